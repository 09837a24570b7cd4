/*
 * Holds one Bitmap decoded from a stream that ResourceLoader opens. load is the public way to
 * build one, and the size getters read the bitmap directly.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import iptv.sprite.ResourceLoader;

import java.io.IOException;

public class SpriteImage {

    private Bitmap bitmap;

    protected SpriteImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static SpriteImage load(String path) throws IOException {
        return new SpriteImage(BitmapFactory.decodeStream(ResourceLoader.openStream(path)));
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }
}
