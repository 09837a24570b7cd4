/*
 * Runs a five-card lottery as a byte-coded state machine that update steps and draw paints. The
 * cards first show their panel bitmaps; a start tap flips them to their icon bitmaps and plays two
 * animate passes, and then each card takes a tap. The tapped card's content is swapped by weight
 * and the other cards are reshuffled, and the tapped card flips back and its reward is granted.
 * After a result pause or a full-screen tap the other cards flip, and the pay and close buttons
 * appear. Listeners and tasks only call setNextState or the protected methods, while changeState
 * adds and removes buttons on the shared MainCanvas at each transition.
 */
package app.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;

import app.graphics.Painter;
import game.battle.BattleScreen;
import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.widget.SpriteSheet;
import iptv.util.BitmapUtil;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.player.Screen;

/**
 * 翻牌抽奖界面
 * 翻转5张牌子，点击选取一张获得对应奖励。
 * 付费后可领取其余4张牌子的奖励。
 */
public class LotteryScreen {

    /**
     * 选中牌子与哪一张交换的权重
     */
    int[] weights = {97, 1, 1, 1, 0};
    /**
     * 当前状态,0为不做任何处理
     */
    private final byte stateReveal = (byte) 1;
    /**
     * These constants are used as switch case labels, so they must stay final with constant
     * initializers.
     */
    private final byte stateSpinStart = (byte) 2;
    private final byte stateSpinMid = (byte) 3;
    private final byte stateSpinEnd = (byte) 4;
    private final byte stateCollect = (byte) 5;
    /**
     * These two are package-visible so that CardSelectTask and RetryListener can pass them to
     * setNextState.
     */
    final byte stateSelect = (byte) 6;
    final byte stateRetry = (byte) 7;
    private final byte stateResult = (byte) 8;
    private final byte stateEnd = (byte) 9;

    /**
     * update runs changeState only when nextState differs from currentState. Both start at 0,
     * which no case handles, so before the first update draw shows only the title.
     */
    private byte nextState = 0;
    private byte currentState = 0;

    /**
     * 动画计数器
     */
    private int progress;

    /**
     * 标题显示精灵
     */
    private SpriteSheet titleBar;
    /**
     * 开始按钮的文字图片
     */
    private Bitmap startLabel;
    /**
     * 按钮边框九宫格
     */
    private NinePatch borderPatch;
    /**
     * 按钮边框九宫格
     */
    private NinePatch shadowPatch;
    /**
     * 开始摇奖按钮
     */
    private Button startButton;
    /**
     * 跳过按钮，返回
     */
    private Button skipButton;
    /**
     * 付费领取其余奖励按钮
     */
    private Button payButton;
    /**
     * 关闭按钮，返回
     */
    private Button closeButton;

    /**
     * 全屏按钮，选择了一张后，点击翻开其余牌子
     */
    private Button retryButton;

    /**
     * 按钮文字图片
     */
    private Bitmap skipLabel;
    private Bitmap payLabel;
    private Bitmap closeLabel;
    /**
     * 5个卡牌组合
     */
    private RewardPanel[] cards;
    /**
     * 选中的牌的位置
     */

    int selectedIndex;

    /**
     * 所属界面
     */
    private BattleScreen host;


    /**
     * init() only queues stateReveal. The start and skip buttons are registered on the first
     * update() call, when changeState runs for that transition.
     */
    public LotteryScreen(BattleScreen host) {
        this.host = host;
        init();
    }

    /**
     * 把牌子的前景图片按进度 p 透视变形后绘制在牌子位置
     */
    private void drawCardSkewLeft(Canvas canvas, RewardPanel card, int p) {

        Bitmap bitmap = card.panelBitmap;
        int x = card.currentX;
        int y = card.centerY;
        //进行处理：把一个方块图像，看成一个倾斜的平行四边形。
        Matrix matrix = new Matrix();
        //得到图片的宽度
        int pw = bitmap.getWidth();
        int ph = bitmap.getHeight();
        //得到正方型的坐标数据
        //     0 或 0   pw 或 0
        //     0 或 ph  pw 或 ph
        float[] srcPoints = new float[]{0, 0, pw, 0, pw, ph, 0, ph};
        //得到变形后的四边形的坐标数据
        float[] dstPoints = new float[8];
        // The half-width shrinks linearly: at p = 0 the card keeps its full width, and at p = 100
        // it collapses to a vertical line. All terms use int arithmetic, so fractions are
        // truncated before the values become floats. For pw = 200 and p = 60, (100 - 60) * 200 / 2
        // / 100 gives x from -40 to 40.
        dstPoints[0] = -(100 - p) * pw / 2 / 100;
        // The left edge is stretched and the right edge squeezed by ph * p / 800 at each end, up
        // to ph / 8 at p = 100. With ph = 300 and p = 60 the integer result is 22, so the top
        // corners sit at y = -172 and y = -128.
        dstPoints[1] = -ph / 2 - ph * p / 800;
        dstPoints[2] = (100 - p) * pw / 2 / 100;
        dstPoints[3] = -ph / 2 + ph * p / 800;
        dstPoints[4] = (100 - p) * pw / 2 / 100;
        dstPoints[5] = ph / 2 - ph * p / 800;
        dstPoints[6] = -(100 - p) * pw / 2 / 100;
        dstPoints[7] = ph / 2 + ph * p / 800;
        // The corners are built around (0, 0), so the four-point mapping centres the bitmap on the
        // origin, and postTranslate then moves that centre to the card's currentX and centerY.
        matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, srcPoints.length / 2);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, new Paint());
    }

    /**
     * 把牌子的背面图片按进度 p 向另一侧透视变形后绘制在牌子位置
     */
    private void drawCardSkewRight(Canvas canvas, RewardPanel card, int p) {

        Bitmap bitmap = card.iconBitmap;
        int x = card.currentX;
        int y = card.centerY;
        //进行处理：把一个方块图像，看成一个倾斜的平行四边形。
        Matrix matrix = new Matrix();
        //得到图片的宽度
        int pw = bitmap.getWidth();
        int ph = bitmap.getHeight();
        //得到正方型的坐标数据
        //0或0   pw或0
        //0或ph  pw或ph
        float[] srcPoints = new float[]{0, 0, pw, 0, pw, ph, 0, ph};
        //得到变形后的四边形的坐标数据
        float[] dstPoints = new float[8];
        dstPoints[0] = -(100 - p) * pw / 2 / 100;
        // This mirrors the tilt of drawCardSkewLeft: here the right edge grows and the left edge
        // shrinks by ph * p / 800, with the same width formula.
        dstPoints[1] = -ph / 2 + ph * p / 800;
        dstPoints[2] = (100 - p) * pw / 2 / 100;
        dstPoints[3] = -ph / 2 - ph * p / 800;
        dstPoints[4] = (100 - p) * pw / 2 / 100;
        dstPoints[5] = ph / 2 + ph * p / 800;
        dstPoints[6] = -(100 - p) * pw / 2 / 100;
        dstPoints[7] = ph / 2 - ph * p / 800;
        matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, srcPoints.length / 2);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, new Paint());
    }

    /**
     * 按当前状态绘制牌子
     */
    private void drawCards(Painter p) {
        // Each case picks panelBitmap or iconBitmap for each card and centres it on (currentX,
        // centerY) by subtracting half the bitmap's size.
        switch (currentState) {
            case stateReveal:
                for (int i = 0; i < cards.length; i++) {
                    BitmapUtil.drawBitmap(p, cards[i].panelBitmap, cards[i].currentX - cards[i].panelBitmap.getWidth() / 2, cards[i].centerY - cards[i].panelBitmap.getHeight() / 2);
                }
                break;
            case stateSpinStart:
                for (int i = 0; i < cards.length; i++) {
                    // A flip takes one pass of progress from 0 to 100. Below 50 the outgoing face
                    // narrows with p = progress * 2; above 50 the incoming face widens with p =
                    // (100 - progress) * 2; at exactly 50 nothing is drawn. At progress 30 the
                    // panel is drawn at p = 60, and at progress 80 the icon is drawn at p = 40.
                    if (progress < 50) {
                        drawCardSkewLeft(p.getCanvas(), cards[i], progress * 2);
                    } else if (progress != 50) {
                        drawCardSkewRight(p.getCanvas(), cards[i], (100 - progress) * 2);
                    }
                }
                break;
            case stateSpinMid:
                for (int i = 0; i < cards.length; i++) {
                    BitmapUtil.drawBitmap(p, cards[i].iconBitmap, cards[i].currentX - cards[i].iconBitmap.getWidth() / 2, cards[i].centerY - cards[i].iconBitmap.getHeight() / 2);
                }
                break;
            case stateSpinEnd:
                for (int i = 0; i < cards.length; i++) {
                    BitmapUtil.drawBitmap(p, cards[i].iconBitmap, cards[i].currentX - cards[i].iconBitmap.getWidth() / 2, cards[i].centerY - cards[i].iconBitmap.getHeight() / 2);
                }
                break;
            case stateCollect:
                for (int i = 0; i < cards.length; i++) {
                    BitmapUtil.drawBitmap(p, cards[i].iconBitmap, cards[i].currentX - cards[i].iconBitmap.getWidth() / 2, cards[i].centerY - cards[i].iconBitmap.getHeight() / 2);
                }
                BitmapUtil.drawImage(p, "font/zi_165.png", 638, 577, 96);
                break;
            case stateSelect:
                for (int i = 0; i < cards.length; i++) {
                    if (i == selectedIndex) {
                        // Only the selected card flips, icon first and panel second, which is the
                        // reverse of the stateSpinStart order.
                        if (progress < 50) {
                            drawCardSkewRight(p.getCanvas(), cards[i], progress * 2);
                        } else if (progress != 50) {
                            drawCardSkewLeft(p.getCanvas(), cards[i], (100 - progress) * 2);
                        }
                    } else {
                        BitmapUtil.drawBitmap(p, cards[i].iconBitmap, cards[i].currentX - cards[i].iconBitmap.getWidth() / 2, cards[i].centerY - cards[i].iconBitmap.getHeight() / 2);
                    }
                }
                break;
            case stateRetry:
                for (int i = 0; i < cards.length; i++) {
                    // Every card except the selected one flips the same way, while the selected
                    // card stays on its panel.
                    if (i != selectedIndex) {
                        if (progress < 50) {
                            drawCardSkewRight(p.getCanvas(), cards[i], progress * 2);
                        } else if (progress != 50) {
                            drawCardSkewLeft(p.getCanvas(), cards[i], (100 - progress) * 2);
                        }
                    } else {
                        BitmapUtil.drawBitmap(p, cards[i].panelBitmap, cards[i].currentX - cards[i].panelBitmap.getWidth() / 2, cards[i].centerY - cards[i].panelBitmap.getHeight() / 2);
                    }
                }
                break;
            case stateResult:
                for (int i = 0; i < cards.length; i++) {
                    if (i == selectedIndex) {
                        BitmapUtil.drawBitmap(p, cards[i].panelBitmap, cards[i].currentX - cards[i].panelBitmap.getWidth() / 2, cards[i].centerY - cards[i].panelBitmap.getHeight() / 2);
                    } else {
                        BitmapUtil.drawBitmap(p, cards[i].iconBitmap, cards[i].currentX - cards[i].iconBitmap.getWidth() / 2, cards[i].centerY - cards[i].iconBitmap.getHeight() / 2);
                    }
                }
                // The text is centred on the screen width at y 580 and names the reward of the
                // selected card, which holds whatever content shuffleCards moved into it.
                Paint paint = new Paint();
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(36);
                paint.setColor(0xffffffff);
                p.getCanvas().drawText("恭喜您获得" + cards[selectedIndex].getRewardText(), Screen.width / 2, 580, paint);
                break;
            case stateEnd:
                for (int i = 0; i < cards.length; i++) {
                    BitmapUtil.drawBitmap(p, cards[i].panelBitmap, cards[i].currentX - cards[i].panelBitmap.getWidth() / 2, cards[i].centerY - cards[i].panelBitmap.getHeight() / 2);
                }
                break;
        }
    }

    private void drawOverlay(Painter painter) {
        // Buttons are drawn only in the two states where changeState has registered them, so what
        // is visible matches what takes taps.
        switch (currentState) {
            case stateReveal:
                BitmapUtil.drawButton(painter, this.startButton, this.startLabel, this.borderPatch, this.shadowPatch);
                BitmapUtil.drawButton(painter, this.skipButton, this.skipLabel, this.borderPatch, this.shadowPatch);
                break;
            case stateEnd:
                BitmapUtil.drawButton(painter, this.payButton, this.payLabel, this.borderPatch, this.shadowPatch);
                BitmapUtil.drawButton(painter, this.closeButton, this.closeLabel, this.borderPatch, this.shadowPatch);
                break;
        }
    }

    /**
     * 处理组件状态的变换，加载，卸载，一次性效果等
     */
    private void changeState() {
        // This runs before currentState is updated. The first switch therefore sees the state
        // being left and tears down its buttons, and the second sees the state being entered and
        // sets up its own. progress restarts at 0 for every new state.
        progress = 0;
        switch (currentState) {
            case stateReveal:
                MainCanvas.getInstance().removeClip(startButton);
                MainCanvas.getInstance().removeClip(skipButton);
                break;
            // The card buttons come off when stateCollect is left, so no second card can be tapped
            // during the flip.
            case stateCollect:
                for (int i = 0; i < cards.length; i++) {
                    cards[i].removeButton();
                }
                break;
            case stateResult:
                MainCanvas.getInstance().removeClip(retryButton);
                break;
            case stateEnd:
                MainCanvas.getInstance().removeClip(payButton);
                MainCanvas.getInstance().removeClip(closeButton);
                break;
        }
        switch (nextState) {
            case stateReveal:
                MainCanvas.getInstance().addClip(startButton);
                MainCanvas.getInstance().addClip(skipButton);
                break;
            case stateCollect:
                // the cards take a tap only while one is to be picked
                for (int i = 0; i < cards.length; i++) {
                    cards[i].addButton();
                }
                RewardPanel.clicked = false;
                break;
            case stateSelect:
                // The shuffle happens once, on entering stateSelect and before its flip starts, so
                // the flip already reveals the swapped content.
                shuffleCards();
                break;
            case stateResult:
                MainCanvas.getInstance().addClip(retryButton);
                //显示奖励粒子
                MainCanvas.getInstance().textEffects.addScaledTextSwapped(cards[selectedIndex].currentX, cards[selectedIndex].centerY, "bullet/bomb1.role", (byte) 2, 1f);
                break;
            case stateEnd:
                MainCanvas.getInstance().addClip(payButton);
                MainCanvas.getInstance().addClip(closeButton);
                break;
        }
    }

    /**
     * Works on card content, not on positions: panelBitmap and type always move together, so the
     * face drawn for a card stays paired with the type that grantReward pays for it.
     */
    private void shuffleCards() {
        //按权重选出一张牌与选中的牌交换
        int picked = BitmapUtil.pickWeighted(weights);
        // pickWeighted receives weights, and its result indexes cards, so weights needs one entry
        // per card. The selected card ends up holding what position picked held before; if picked
        // equals selectedIndex, nothing is swapped.
        if (picked != selectedIndex) {
            Bitmap tmp = cards[picked].panelBitmap;
            cards[picked].panelBitmap = cards[selectedIndex].panelBitmap;
            cards[selectedIndex].panelBitmap = tmp;

            int tmpType = cards[picked].type;
            cards[picked].type = cards[selectedIndex].type;
            cards[selectedIndex].type = tmpType;
        }
        //进行50次随机调整
        for (int i = 0; i < 50; i++) {
            int first = BitmapUtil.randomInt(0, this.cards.length);
            int second = BitmapUtil.randomInt(0, this.cards.length);
            // Any pair that touches the selected card or repeats one index is skipped, so the 50
            // tries only rearrange the other cards and some tries may change nothing.
            if (first != second && first != selectedIndex && second != selectedIndex) {
                Bitmap tmp = cards[first].panelBitmap;
                cards[first].panelBitmap = cards[second].panelBitmap;
                cards[second].panelBitmap = tmp;

                int tmpType = cards[first].type;
                cards[first].type = cards[second].type;
                cards[second].type = tmpType;
            }
        }
    }


    private void createCards() {
        // Each card gets its index and a CardSelectTask bound to that index; when run, the task
        // records the index as selectedIndex and requests stateSelect.
        this.cards = new RewardPanel[5];
        for (int i = 0; i < this.cards.length; i++) {
            this.cards[i] = new RewardPanel(i, new CardSelectTask(this, i));
        }
    }

    protected void returnToMain() {
        this.host.requestState((byte) 11);
    }

    /**
     * 状态切换
     */
    public void setNextState(byte s) {
        // This only records the request; update applies it on its next call. A later call before
        // then overrides it, and requesting the current state does nothing.
        this.nextState = s;
    }

    /**
     * 根据得到的牌的编号发放相应的奖励
     */
    public void grantReward(int type) {
        // type is the value a card carries after shuffleCards, and values outside 0..4 grant
        // nothing.
        switch (type) {
            case 0:
                SaveData.addCoinsWithLog(200, "翻牌抽奖");
                break;
            case 1:
                SaveData.addCoinsWithLog(1500, "翻牌抽奖");
                break;
            case 2:
                SaveData.addCoinsWithLog(2000, "翻牌抽奖");
                break;
            case 3:
                SaveData.addCoinsWithLog(3000, "翻牌抽奖");
                SaveData.addItemCount(4, 1);
                break;
            case 4:
                SaveData.addItemCount(5, 1);
                SaveData.addCoinsWithLog(10000, "翻牌抽奖");
                break;
            default:
                break;
        }
    }

    public void draw(Painter painter) {
        this.titleBar.draw(painter);
        this.drawCards(painter);
        // The overlay buttons are drawn after the cards, so they sit on top.
        this.drawOverlay(painter);
    }

    public void init() {

        this.titleBar = new SpriteSheet("title/biaoti_36.png", 1280, 620);

        this.borderPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
        this.shadowPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");


        // payButton shares its bounds with startButton, and closeButton shares skipButton's
        // bounds. changeState registers only the Reveal pair or only the End pair at any one time.
        this.payButton = new Button(490, 584, 280, 80,
                new LotteryConfirmListener(this));
        this.startButton = new Button(490, 584, 280, 80,
                new StartSpinListener(this));

        this.skipButton = new Button(978, 584, 210, 80,
                new ReturnListener(this));

        this.closeButton = new Button(978, 584, 210, 80,
                new CloseListener(this));
        // retryButton covers the whole screen and is registered only during stateResult.
        this.retryButton = new Button(Bounds.fullScreen(), new RetryListener(this));


        this.payLabel = BitmapUtil.loadBitmap("font/zi_164.png");
        this.startLabel = BitmapUtil.loadBitmap("font/zi_163.png");
        this.skipLabel = BitmapUtil.loadBitmap("font/zi_162.png");
        this.closeLabel = BitmapUtil.loadBitmap("font/zi_76.png");
        // The cards must exist before the first draw, since the stateReveal case reads every card.
        this.createCards();
        this.setNextState(stateReveal);
    }

    protected void collectRewards() {
        // The selected card was already paid when stateSelect ended, so only the other four cards
        // are granted here.
        for (int i = 0; i < this.cards.length; i++) {
            if (i != selectedIndex) {
                this.grantReward(this.cards[i].type);
            }
        }
        // ReturnTask is handed over so that the screen is left through returnToMain when
        // MessageOverlay runs it.
        MessageOverlay.showTextThen("领取成功!\n已获得所有物品", new ReturnTask(this));
    }

    protected void startSpin() {
        this.setNextState(stateSpinStart);
    }

    public void dispose() {
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        // This needs the cards that init created; each card is released and then the array is
        // dropped.
        for (int i = 0; i < this.cards.length; i++) {
            this.cards[i].release();
            this.cards[i] = null;
        }
        this.cards = null;

        this.shadowPatch = null;
        this.borderPatch = null;

        this.host = null;
    }

    /**
     * 更新状态，刷新动画
     */
    public void update() {
        // A state requested during a step is applied at the start of the next call, which also
        // takes that state's first step.
        if (this.nextState != this.currentState) {
            this.changeState();
            this.currentState = this.nextState;
        }
        switch (this.currentState) {
            case stateReveal:
                break;
            case stateSpinStart:
                //翻牌动画
                if (progress < 100) {
                    // Steps of 6 reach 100 after 17 calls (6 * 17 = 102, clamped to 100); the same
                    // rate drives stateSpinMid and stateSpinEnd.
                    progress += 6;
                    if (progress >= 100) {
                        progress = 100;
                        //进入下一次循环
                        this.setNextState(stateSpinMid);
                    }
                }
                break;
            case stateSpinMid:
                for (int i = 0; i < this.cards.length; i++) {
                    // animate receives progress before it is increased, so it sees 0, 6, ..., 96
                    // here; in stateSpinEnd, 100 - progress gives 100, 94, ..., 4.
                    this.cards[i].animate(progress);
                }

                if (progress < 100) {
                    progress += 6;
                    if (progress >= 100) {
                        progress = 100;
                        //进入下一次循环
                        this.setNextState(stateSpinEnd);
                    }
                }
                break;
            case stateSpinEnd:
                for (int i = 0; i < this.cards.length; i++) {
                    this.cards[i].animate(100 - progress);
                }
                if (progress < 100) {
                    progress += 6;
                    if (progress >= 100) {
                        progress = 100;
                        //进入选牌
                        this.setNextState(stateCollect);
                    }
                }
                break;
            case stateCollect:
                break;
            case stateSelect:
                // Steps of 7 take 15 calls. The reward is granted only once, when the flip
                // completes, for the type that shuffleCards left in the selected card.
                if (progress < 100) {
                    progress += 7;
                    if (progress >= 100) {
                        progress = 100;
                        //发放选中牌子的奖励
                        this.grantReward(this.cards[selectedIndex].type);
                        this.setNextState(stateResult);
                    }
                }
                break;
            case stateRetry:
                if (progress < 100) {
                    progress += 7;
                    if (progress >= 100) {
                        progress = 100;
                        //进入领取为止
                        this.setNextState(stateEnd);
                    }
                }
                break;
            case stateResult:
                //出现粒子效果
                if (progress < 100) {
                    // Steps of 3 take 34 calls before stateRetry is requested automatically; a tap
                    // on retryButton requests it sooner.
                    progress += 3;
                    if (progress >= 100) {
                        progress = 100;
                        this.setNextState(stateRetry);
                    }
                }
                break;
            case stateEnd:
                // stateEnd only waits for the pay or close button.
                break;
        }
    }
}
