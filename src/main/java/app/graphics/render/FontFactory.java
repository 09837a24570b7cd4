package app.graphics.render;

import app.graphics.Font;

import java.util.Hashtable;

/**
 * Hands out one shared font per face, style and size, so per-frame callers create no Paint.
 */
public class FontFactory {
    private static Hashtable fonts = new Hashtable();

    public static Font create(int face, int style, int size) {
        String key = face + "," + style + "," + size;
        Font font = (Font) fonts.get(key);
        if (font == null) {
            font = new Font(face, style, size);
            fonts.put(key, font);
        }
        return font;
    }
}
