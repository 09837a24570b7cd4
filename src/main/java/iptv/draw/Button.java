package iptv.draw;

import app.graphics.Painter;

/**
 * A touch rectangle driven by MainCanvas: the press, the tap (the action) and a move while held
 * go on to the listener's onPressAt, onTapAt and onMoveAt.
 */
public class Button {
    public int x;
    public int y;
    public int width;
    public int height;

    private PointListener listener;
    private boolean pressed;
    private boolean enabled = true;

    public Button(int x, int y, int width, int height, PointListener listener) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public Button(Bounds bounds, PointListener listener) {
        this(bounds.x, bounds.y, bounds.width, bounds.height, listener);
    }

    /** The centre, where callers draw labels and point the tutorial. */
    public int getX() {
        return x + width / 2;
    }

    public int getY() {
        return y + height / 2;
    }

    public int getHeight() {
        return height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public PointListener getListener() {
        return listener;
    }

    /**
     * Debug outline: red while held, green otherwise.
     */
    public void draw(Painter g) {
        g.setColor(pressed ? 0xFF0000 : 0x00FF00);
        g.drawRectOutline(x, y, width, height);
    }

    public boolean hasPressAt(int px, int py) {
        return enabled && px >= x && px < x + width && py >= y && py < y + height;
    }

    public void onPress() {
        pressed = true;
    }

    /**
     * Passes the press on to the listener; true ends MainCanvas's press walk.
     */
    public boolean pressAt(int px, int py) {
        return listener.onPressAt(px, py);
    }

    /**
     * The click action. No bounds check here: MainCanvas checks first, and the BACK key presses
     * a cancel button with (0, 0).
     */
    public boolean tapAt(int px, int py) {
        return listener.onTapAt(px, py);
    }

    /**
     * A move reaches the listener only while this button is held.
     */
    public boolean moveAt(int px, int py) {
        return pressed && listener.onMoveAt(px, py);
    }

    public void release() {
        pressed = false;
    }

    public void onPointerUp(int px, int py) {
        pressed = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True between the press and the release, also while the click action runs.
     */
    public boolean isPressed() {
        return pressed;
    }
}
