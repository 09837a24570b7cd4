/*
 * Wraps an Android Canvas and Paint behind integer-coordinate drawing calls. Their anchor argument
 * is a bit mask that picks which edge or centre of the image or text lands on the given point. The
 * one Paint serves fills, outlines and text, so setColor, setAlpha and setFont affect every later
 * call that uses it. The clip calls pop the canvas's last saved state and push a new one, so they
 * need a save already on the canvas.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import iptv.draw.Bounds;
import iptv.player.Screen;

public class Painter {
    public Paint paint;
    
    private Canvas canvas;
    private Font font;
    private int translateX;
    private int translateY;

    float alpha = 0.0F;
    boolean clipped = false;

    public Painter(Canvas canvas, Paint paint) {
        this.canvas = canvas;
        this.paint = paint;
    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    public void setColor(int color) {
        // ORs in a full alpha byte, so a plain 0xRRGGBB colour draws opaque whatever its top byte
        // held.
        paint.setColor(-16777216 | color);
    }

    public void fillRect(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawImage(Bitmap image, int dx, int dy) {
        if (image != null) {
            canvas.drawBitmap(image, dx, dy, null);
        }
    }

    public void drawImageAligned(Bitmap image, int x, int y, int anchor) {
        int anchoredX = x;
        int anchoredY = y;
        // With anchor 0 the point is the top-left corner. Otherwise bit 4 keeps x, bit 64 centres
        // the image on x and any other value puts its right edge at x; bit 16, bit 32 or neither
        // do the same for y.
        if (anchor != 0) {
            if ((anchor & 4) != 0) {

            } else if ((anchor & 64) != 0) {
                anchoredX -= image.getWidth() / 2;
            } else {
                anchoredX -= image.getWidth();
            }
            if ((anchor & 16) != 0) {

            } else if ((anchor & 32) != 0) {
                anchoredY -= image.getHeight() / 2;
            } else {
                anchoredY -= image.getHeight();
            }
        }
        float scaleX = (float) Screen.width / image.getWidth();
        float scaleY = (float) Screen.height / image.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(anchoredX, anchoredY);
        // The matrix is not applied: the image is drawn unscaled at the anchored point.
        canvas.drawBitmap(image, anchoredX, anchoredY, null);
    }

    public void drawTransformed(Bitmap image, int srcX, int srcY, int width, int height, int transform, int dx, int dy, int anchor) {
        int offsetX = 0;
        int offsetY = 0;
        // Here the bits are read differently: bit 2 or 32 raises dy by half or all of height, and
        // bit 8 or 1 moves dx left by all or half of width.
        if ((anchor & 2) != 0) {
            dy -= height / 2;
        } else if ((anchor & 32) != 0) {
            dy -= height;
        }
        if ((anchor & 8) != 0) {
            dx -= width;
        } else if ((anchor & 1) != 0) {
            dx -= width / 2;
        }
        // Each case mirrors or rotates the canvas about (dx, dy) and sets offsets that move the
        // clip box back onto the screen. save and restore keep the transform local to this one
        // draw.
        canvas.save();
        switch (transform) {
            case 0:
                break;
                
            case 1:
                offsetY = height;
                canvas.scale(-1.0f, 1.0f, dx, dy);
                canvas.rotate(180.0f, dx, dy);
                break;
                
            case 2:
                offsetX = width;
                canvas.scale(-1.0f, 1.0f, dx, dy);
                break;
                
            case 3:
                offsetX = width;
                offsetY = height;
                canvas.rotate(180.0f, dx, dy);
                break;
                
            case 4:
                canvas.scale(-1.0f, 1.0f, dx, dy);
                canvas.rotate(90.0f, dx, dy);
                break;
                
            case 5:
                offsetY = height;
                canvas.rotate(90.0f, dx, dy);
                break;
                
            case 6:
                offsetX = width;
                canvas.rotate(270.0f, dx, dy);
                break;
                
            case 7:
                offsetX = width;
                offsetY = height;
                canvas.scale(-1.0f, 1.0f, dx, dy);
                canvas.rotate(270.0f, dx, dy);
                break;
                
            default:
                canvas.rotate(transform, dx, dy);
                break;
        }
        // The clip is set in the transformed space and the bitmap is shifted by the source origin,
        // so only the width by height region at (srcX, srcY) shows. With transform 3, width 40 and
        // height 20 at (100, 50), the clip (60, 30)-(100, 50) rotates 180 degrees onto the screen
        // box (100, 50)-(140, 70), drawn upside down.
        int clipLeft = dx - offsetX;
        int clipTop = dy - offsetY;
        int clipRight = clipLeft + width;
        int clipBottom = clipTop + height;
        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        canvas.drawBitmap(image, dx - offsetX - srcX, dy - offsetY - srcY, null);
        canvas.restore();
    }

    public void setFont(Font font) {
        Paint fontPaint = font.getPaint();
        // With no Paint yet, one is copied from the font's. Either way typeface, underline and
        // size come from the font, and the font is kept for drawString.
        if (this.paint != null) {
            paint.setTypeface(fontPaint.getTypeface());
            paint.setUnderlineText(fontPaint.isUnderlineText());
            paint.setTextSize(font.getSize());
        } else {
            paint = new Paint(fontPaint);
            paint.setTypeface(fontPaint.getTypeface());
            paint.setUnderlineText(fontPaint.isUnderlineText());
            paint.setTextSize(font.getSize());
        }
        this.font = font;
    }

    public void drawSprite(SpriteImage image, int x, int y, int anchor) {
        if (anchor != 0) {
            if ((anchor & 4) != 0) {

            } else if ((anchor & 64) != 0) {
                x -= image.getWidth() / 2;
            } else {
                x -= image.getWidth();
            }
            if ((anchor & 16) != 0) {

            } else if ((anchor & 32) != 0) {
                y -= image.getHeight() / 2;
            } else {
                y -= image.getHeight();
            }
        }
        canvas.drawBitmap(image.getBitmap(), x, y, null);
    }

    public void setClipRegion(Bounds bounds) {
        // restore then save replaces the previous clip instead of intersecting with it. The
        // translation is applied again because restore dropped it; setClipRect and resetClip work
        // the same way.
        canvas.restore();
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
    }

    public void drawString(String text, int x, int y, int anchor) {
        Paint.Align alignment;
        if ((anchor & 64) != 0) {
            alignment = Paint.Align.CENTER;
        } else if ((anchor & 8) != 0) {
            alignment = Paint.Align.RIGHT;
        } else {
            alignment = Paint.Align.LEFT;
        }
        // Text is placed by its top edge: the baseline goes at y plus the font size, and bit 32
        // lifts it by half the font height. A font must be set first, because both offsets read
        // it.
        if ((anchor & 32) != 0) {
            y -= getFont().getHeight() / 2;
        }
        paint.setTextAlign(alignment);
        canvas.drawText(text, x, getFont().getSize() + y, paint);
    }

    public Font getFont() {
        return this.font;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void drawRectOutline(int x, int y, int width, int height) {
        // Strokes with a copy so that the shared Paint keeps its fill style.
        Paint outlinePaint = new Paint(paint);
        outlinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, outlinePaint);
    }

    public void resetClip() {
        setClipRect(0, 0, Screen.width, Screen.height);
    }

    public void setClipRect(int x, int y, int width, int height) {
        canvas.restore();
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.clipRect(x, y, x + width, y + height);
    }
}
