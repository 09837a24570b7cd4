package iptv.draw;

import app.graphics.Painter;

import iptv.widget.NumberDisplay;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

public class Projectile {
    public double x;
    public double y;
    public double targetX;
    public double targetY;
    public boolean finished;
    public int color;
    public double stepX;
    public double stepY;

    public Projectile(int sourceX, int sourceY, int targetX, int targetY, int color) {
        this.x = sourceX;
        this.y = sourceY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.color = color;
        // The step vector has length 10 toward the target. From (0,0) to (30,40), distanceSquared
        // is 2500, so stepX is 6 and stepY is 8. A source on the target gets no step and finishes
        // at once.
        int distanceSquared = (targetX - sourceX) * (targetX - sourceX) + (targetY - sourceY) * (targetY - sourceY);
        this.stepX = (targetX - sourceX) * 10 / Math.max(1, Math.sqrt(distanceSquared));
        this.stepY = (targetY - sourceY) * 10 / Math.max(1, Math.sqrt(distanceSquared));
    }

    public void onUpdate() {
    }

    private void step() {
        if (!finished) {
            // Snaps to the target as soon as either axis is within one step.
            if (!(Math.abs(targetX - x) <= Math.abs(stepX)) && !(Math.abs(targetY - y) <= Math.abs(stepY))) {
                x += stepX;
                y += stepY;
            } else {
                x = targetX;
                y = targetY;
                finished = true;
            }
        }
    }

    public void drawTexts(Painter canvas, String label, String valueStr, NumberDisplay numberImage) {
        // Label, value string and number are placed left to right using ImageCache widths. The
        // number is drawn in color.
        BitmapUtil.drawImage(canvas, label, (int) x, (int) y, 0x24);
        BitmapUtil.drawImage(canvas, valueStr, (int) x + ImageCache.getWidth(label), (int) y, 0x24);
        numberImage.draw(canvas, (int) x + ImageCache.getWidth(label) + ImageCache.getWidth(valueStr), (int) y, color, 0x24);
    }

    /**
     * Moves one step per call.
     */
    public void update() {
        step();
    }
}
