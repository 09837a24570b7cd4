package iptv.util;

import app.graphics.SpriteImage;
import iptv.log.DebugLog;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Decoded images by asset path. get loads on demand; preload queues a path for the next flush,
 * which MainCanvas runs before a screen update. A path that does not decode (missing, or not an
 * image such as a .role file) is not cached, and get returns null for it.
 */
public class ImageCache {
    static Hashtable images = new Hashtable();

    public static Vector pending = new Vector();

    /** Set while flush runs; MainCanvas holds input and screen drawing meanwhile. */
    public static boolean loading;

    /** When set, MainCanvas draws its overlay layer over the screen. */
    public static boolean showOverlay;

    public static SpriteImage get(String path) {
        SpriteImage image = (SpriteImage) images.get(path);
        if (image == null) {
            load(path);
            image = (SpriteImage) images.get(path);
        }
        return image;
    }

    public static int getWidth(String path) {
        SpriteImage image = get(path);
        return image == null ? 0 : image.getWidth();
    }

    public static int getHeight(String path) {
        SpriteImage image = get(path);
        return image == null ? 0 : image.getHeight();
    }

    public static void load(String path) {
        if (!images.containsKey(path)) {
            try {
                SpriteImage image = SpriteImage.load(path);
                if (image.getBitmap() != null) {
                    images.put(path, image);
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    public static void preload(String path) {
        if (!images.containsKey(path) && !pending.contains(path)) {
            pending.addElement(path);
        }
    }

    /**
     * Drops the image; one still drawn elsewhere stays valid, as it is not recycled.
     */
    public static void unload(String path) {
        images.remove(path);
        pending.removeElement(path);
    }

    /**
     * Loads every queued path. The only caller passes (false, false); neither flag changes
     * anything here.
     */
    public static void flush(boolean overlay, boolean wait) {
        loading = true;
        try {
            while (!pending.isEmpty()) {
                load((String) pending.remove(0));
            }
        } finally {
            loading = false;
        }
    }
}
