package app.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font in the J2ME manner: one Paint holding typeface, style and size. Painter.setFont copies
 * these into the paint it draws with.
 */
public class Font {
    private Paint paint;
    private int size;

    /**
     * face 32 is monospace, any other the default typeface; style bit 1 bold, 2 italic, 4
     * underlined.
     */
    public Font(int face, int style, int size) {
        this.size = size;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(face == 32 ? Typeface.MONOSPACE : Typeface.DEFAULT, style & 3));
        paint.setUnderlineText((style & 4) != 0);
        paint.setTextSize(size);
    }

    public Paint getPaint() {
        return paint;
    }

    public int getSize() {
        return size;
    }

    /**
     * Line height: the size plus a quarter for descenders, e.g. 24 gives 30.
     */
    public int getHeight() {
        return size + size / 4;
    }
}
