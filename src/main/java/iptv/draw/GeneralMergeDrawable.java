/*
 * Collects generals that merge into existing ones and announces them. addEntry records each name
 * with a color taken from the rarity of the original stats and another from the merged stats. When
 * several entries exist, showGainNotice shows one joined text line. For a single entry, it clears
 * the overlay text and adds itself as a drawable, and draw then paints a fixed Chinese message
 * with the name colored twice. draw reads only the first entry, so at least one entry must have
 * been added before it runs.
 */
package iptv.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.scene.MessageOverlay;

import iptv.player.PlayerStats;

import java.util.Stack;

public class GeneralMergeDrawable extends Drawable {

    /**
     * Used as a list through Vector methods; nothing in this class removes or clears entries.
     */
    private Stack entries = new Stack();

    /**
     * Rarity 1 to 4 maps to green, blue, magenta and orange; any other value, including 0, gives
     * white.
     */
    private int rarityColor(PlayerStats player) {
        switch (player.getRarity()) {
            case 1:
                return Color.GREEN;
            case 2:
                return Color.BLUE;
            case 3:
                return Color.rgb(255, 0, 255);
            case 4:
                return Color.rgb(255, 124, 3);
            default:
                return Color.WHITE;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A new Paint is built on every call, and all positions are fixed pixel coordinates rather
        // than values scaled from Screen.
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(36);
        paint.setColor(Color.WHITE);
        canvas.drawText("获得新的武将", 400, 300, paint);
        canvas.drawText("将自", 770, 300, paint);
        canvas.drawText("动与现有同名武将", 400, 350, paint);
        canvas.drawText("融合。", 400, 400, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // The first entry's name is centered at 686 on the first row in the original's color, and
        // again at 764 on the second row in the merged color; an empty stack makes elementAt(0)
        // throw.
        paint.setColor(((MergeEntry) entries.elementAt(0)).leftColor);
        canvas.drawText(((MergeEntry) entries.elementAt(0)).name, 686, 300, paint);
        paint.setColor(((MergeEntry) entries.elementAt(0)).rightColor);
        canvas.drawText(((MergeEntry) entries.elementAt(0)).name, 764, 350, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void addEntry(PlayerStats original, PlayerStats merged) {
        entries.addElement(new MergeEntry(original.getName(), rarityColor(original), rarityColor(merged)));
    }

    public void showGainNotice() {
        // Does nothing with no entries. With names A and B, the text is the prefix, then A、B, then
        // the suffix: the separator goes between names but not after the last.
        if (entries.size() > 0) {
            if (entries.size() > 1) {
                StringBuffer sb = new StringBuffer();
                sb.append("获得");
                for (int i = 0; i < entries.size(); ++i) {
                    sb.append(((MergeEntry) entries.elementAt(i)).name);
                    if (i != entries.size() - 1) {
                        sb.append("、");
                    }
                }
                sb.append("将自动与已有武将融合。");
                MessageOverlay.showText(sb.toString());
            } else {
                // With exactly one entry, the text is blanked and this drawable's own draw shows
                // the message instead.
                MessageOverlay.showText("");
                MessageOverlay.addDrawable(this);
            }
        }
    }
}
