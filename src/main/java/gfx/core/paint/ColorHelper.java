package gfx.core.paint;

public class ColorHelper {
    /**
     * Packs 0-255 components into 0xRRGGBB, e.g. rgb(0, 0, 36) is 0x000024.
     */
    public static int rgb(int red, int green, int blue) {
        return (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }
}
