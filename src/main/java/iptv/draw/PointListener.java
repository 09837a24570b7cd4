package iptv.draw;

/**
 * Each method takes a pointer position x, y and returns a boolean.
 */
public interface PointListener {
    boolean hasPressAt(int x, int y);

    boolean hasMoveAt(int x, int y);

    boolean hasReleaseAt(int x, int y);
}
