package app.graphics.render;

import app.graphics.TaskHelper;

import java.util.Hashtable;

/**
 * Hands out one shared font per face, style and size, so per-frame callers create no Paint.
 */
public class FontFactory {
    private static Hashtable fonts = new Hashtable();

    public static TaskHelper create(int face, int style, int size) {
        String key = face + "," + style + "," + size;
        TaskHelper font = (TaskHelper) fonts.get(key);
        if (font == null) {
            font = new TaskHelper(face, style, size);
            fonts.put(key, font);
        }
        return font;
    }
}
