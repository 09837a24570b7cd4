package iptv.draw;

import android.graphics.NinePatch;

import app.graphics.render.FontFactory;
import app.graphics.Painter;

import game.entity.Player;
import game.entity.Role;

import game.battle.BattleScreen;

import iptv.timer.CountdownTimer;
import iptv.timer.TimerFactory;
import iptv.util.BitmapUtil;
import iptv.main.MainCanvas;

/**
 * Speech bubble cycle driven by one CountdownTimer. When the timer ends while hidden, update calls
 * show, which picks a random line for 15 timer units. When the timer ends while visible, update
 * calls clear, which hides the bubble and waits 100 units. show displays a line only when target
 * is set and alive; otherwise it falls back to clear. drawFor is independent of this cycle and
 * draws a Player's own speech, with the bubble sized to the measured text. Each show call notifies
 * the battlefield through MainCanvas.
 */
public class SpeechBubble {
    public Role target;
    private final int marginX = 10;
    private final int marginY = 10;
    private final int lineHeight = 24;
    private boolean visible;
    private String text;
    private CountdownTimer timer;
    private int textWidth;
    private NinePatch bubbleImage;

    public SpeechBubble() {
        visible = false;
        timer = TimerFactory.create();
        bubbleImage = BitmapUtil.loadNinePatch("gui/say.9.png");
        clear();
    }

    private void drawBubble(Painter canvas, int x, int y, int w, int h) {
        // For w 264, the bubble is 211 wide and centerX is x + 10, so the left edge lands at x -
        // 105 and the top at y - 12. Its height is h + marginX + lineHeight, which is 58 for h 24.
        int bubbleWidth = w * 80 / 100;
        int centerX = x + bubbleWidth * 5 / 100;
        BitmapUtil.drawNinePatch(canvas, bubbleImage, centerX - bubbleWidth / 2 - marginX, y - h / 2, bubbleWidth, h + marginX + lineHeight);
    }

    private void clear() {
        text = null;
        target = null;
        visible = false;
        // Restarting the timer with 100 sets the wait before the next show attempt.
        timer.start(100);
    }

    private void show() {
        // With no target or a dead target, show behaves as clear, restarting the 100 wait.
        if (isIdle()) {
            clear();
        } else {
            text = randomLine();
            visible = true;
            timer.start(15);
        }
        MainCanvas.instance.battleScreen.battlefield.onBubbleChanged();
    }

    private String randomLine() {
        // Any selector outside 0 to 14 keeps the default, which is the same line as case 0.
        int selector = BitmapUtil.randomInt(0, 15);
        String result = "再往前走会死么";
        switch (selector) {
            case 0:
                result = "再往前走会死么";
                break;
            case 1:
                result = "老子信了你的邪";
                break;
            case 2:
                result = "勇往直前";
                break;
            case 3:
                result = "我想回家";
                break;
            case 4:
                result = "为何放弃治疗";
                break;
            case 5:
                result = "涨姿势了";
                break;
            case 6:
                result = "小伙伴们都惊呆了";
                break;
            case 7:
                result = "一切以生命为重";
                break;
            case 8:
                result = "不抛弃~不放弃~";
                break;
            case 9:
                result = "不要迷恋哥";
                break;
            case 10:
                result = "碉堡了";
                break;
            case 11:
                result = "帅人不计小人过";
                break;
            case 12:
                result = "长得跟闹着玩似的";
                break;
            case 13:
                result = "这事不赖我";
                break;
            case 14:
                result = "大王~再打我一次";
                break;
        }
        return result;
    }

    public void draw(Painter canvas) {
        // A hidden or dead target draws nothing, but the timer keeps cycling through update.
        if (visible && target != null && !target.isDead() && !target.isHidden()) {
            // The bubble is drawn in screen space 118 px above the target's anchor, with a fixed
            // width argument of 264.
            drawBubble(canvas, target.getAnchorX() - BattleScreen.scrollPos, target.getAnchorY() - 88 - 30, 264, 24);
            BitmapUtil.drawText(canvas, text, target.getAnchorX() - BattleScreen.scrollPos, target.getAnchorY() - 88 - 30, 96, 24, -16777216);
        }
    }

    public void drawFor(Painter canvas, Player player) {
        if (player.isSpeaking()) {
            // The size 36 font is set before measuring, so textWidth reflects that size.
            canvas.setFont(FontFactory.create(0, 0, 36));
            textWidth = (int) canvas.paint.measureText(player.getSpeech());
            drawBubble(canvas, player.getAnchorX() - BattleScreen.scrollPos, player.getAnchorY() - 176, textWidth, 24);
            BitmapUtil.drawText(canvas, player.getSpeech(), player.getAnchorX() - BattleScreen.scrollPos, player.getAnchorY() - 176, 96, 24, -16777216);
        }
    }

    public boolean isIdle() {
        return target == null || target.isDead();
    }

    public void update() {
        // While visible, the end of the timer hides the bubble; while hidden, it triggers a show
        // attempt.
        if (visible) {
            if (timer.isFinished()) {
                clear();
            }
        } else if (timer.isFinished()) {
            show();
        }
    }
}
