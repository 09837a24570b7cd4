/*
 * Mutable rectangle with public x, y, width and height, plus a factory sized from Screen and
 * helpers for the center point.
 */
package iptv.draw;

import iptv.player.Screen;

public class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public static Bounds fullScreen() {
        return new Bounds(0, 0, Screen.width, Screen.height);
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int centerX() {
        // Integer division rounds the half width down, so width 5 at x 10 gives center 12.
        return x + width / 2;
    }

    public int centerY() {
        return y + height / 2;
    }
}
