/*
 * Callbacks for a press, a tap and a move at x, y, each returning a boolean.
 */
package iptv.draw;

public interface PointListener {
    boolean onPressAt(int x, int y);

    boolean onTapAt(int x, int y);

    boolean onMoveAt(int x, int y);
}
