package iptv.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import app.graphics.Painter;
import app.graphics.SpriteImage;
import app.graphics.Font;
import app.graphics.render.FontFactory;
import iptv.draw.Button;
import iptv.log.DebugLog;
import iptv.main.MainMIDlet;
import iptv.player.Screen;
import iptv.sprite.ResourceLoader;

import java.util.Random;
import java.util.Vector;

/**
 * Static drawing, loading and small helpers. Image anchors follow Painter.drawSprite (4 left, 64
 * centre, else right; 16 top, 32 centre, else bottom; 0 top-left), text anchors
 * Painter.drawString. A missing image (null bitmap) draws nothing.
 */
public class BitmapUtil {
    public static Font defaultFont = FontFactory.create(0, 0, 24);
    public static Font font = FontFactory.create(0, 0, 30);
    public static Font boldFont = FontFactory.create(0, 1, 40);
    public static Font normalFont = FontFactory.create(0, 0, 36);
    public static Font hintFont = FontFactory.create(0, 0, 28);

    private static Random random = new Random();

    /**
     * Returns null, never throws, when the asset is missing or does not decode.
     */
    public static Bitmap loadBitmap(String path) {
        try {
            return BitmapFactory.decodeStream(ResourceLoader.openStream(path));
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    public static Bitmap loadScaledBitmap(String path, float scaleX, float scaleY) {
        return scaleBitmap(loadBitmap(path), scaleX, scaleY);
    }

    /**
     * The stretch areas come from the image's compiled npTc chunk; without one (or without the
     * image) the result is null, which drawNinePatch skips.
     */
    public static NinePatch loadNinePatch(String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null || bitmap.getNinePatchChunk() == null) {
            return null;
        }
        return new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
    }

    public static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap copyImage(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Scales by factors: 2, 2 doubles both sides.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scaleX)), Math.max(1, (int) (bitmap.getHeight() * scaleY)), true);
    }

    /**
     * Scales to the given size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap mirrorHorizontal(Bitmap bitmap) {
        return transform(bitmap, -1, 1);
    }

    public static Bitmap mirrorVertical(Bitmap bitmap) {
        return transform(bitmap, 1, -1);
    }

    private static Bitmap transform(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    private static int anchorX(int x, int width, int anchor) {
        if (anchor == 0 || (anchor & 4) != 0) {
            return x;
        }
        return (anchor & 64) != 0 ? x - width / 2 : x - width;
    }

    private static int anchorY(int y, int height, int anchor) {
        if (anchor == 0 || (anchor & 16) != 0) {
            return y;
        }
        return (anchor & 32) != 0 ? y - height / 2 : y - height;
    }

    public static void drawImage(Painter g, String path, int x, int y, int anchor) {
        SpriteImage image = ImageCache.get(path);
        if (image != null) {
            g.drawSprite(image, x, y, anchor);
        }
    }

    public static void drawImage(Painter g, String path, int x, int y) {
        drawImage(g, path, x, y, 20);
    }

    public static void drawImage(Painter g, Bitmap bitmap, int x, int y, int anchor) {
        drawBitmap(g, bitmap, x, y, anchor);
    }

    public static void drawBitmap(Painter g, Bitmap bitmap, int x, int y) {
        g.drawImage(bitmap, x, y);
    }

    public static void drawBitmap(Painter g, Bitmap bitmap, int x, int y, int anchor) {
        if (bitmap != null) {
            g.drawImage(bitmap, anchorX(x, bitmap.getWidth(), anchor), anchorY(y, bitmap.getHeight(), anchor));
        }
    }

    /**
     * alpha 0 (clear) to 255 (opaque), top-left at x, y.
     */
    public static void drawBitmapAlpha(Painter g, Bitmap bitmap, int x, int y, int alpha) {
        if (bitmap != null) {
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            g.getCanvas().drawBitmap(bitmap, x, y, paint);
        }
    }

    public static void drawNinePatch(Painter g, NinePatch patch, int x, int y, int width, int height) {
        if (patch != null) {
            patch.draw(g.getCanvas(), new Rect(x, y, x + width, y + height));
        }
    }

    public static void drawPatch(Painter g, NinePatch patch, Button button) {
        drawNinePatch(g, patch, button.x, button.y, button.width, button.height);
    }

    /**
     * Digits cut from a strip of ten equal cells "0" to "9", e.g. 57 on a 200-wide strip draws
     * cells 5 and 7, 20 px each, as one 40 px block placed by anchor.
     */
    public static void drawNumber(Painter g, Bitmap digits, int value, int x, int y, int anchor) {
        if (digits == null) {
            return;
        }
        String text = String.valueOf(Math.abs(value));
        int cellWidth = digits.getWidth() / 10;
        int left = anchorX(x, cellWidth * text.length(), anchor);
        int top = anchorY(y, digits.getHeight(), anchor);
        for (int i = 0; i < text.length(); i++) {
            g.drawTransformed(digits, (text.charAt(i) - '0') * cellWidth, 0, cellWidth, digits.getHeight(), 0, left + i * cellWidth, top, 0);
        }
    }

    /**
     * The first patch normally, the second while the button is held, stretched over the
     * button; the label image centred on it.
     */
    public static void drawButton(Painter g, Button button, String label, NinePatch normal, NinePatch held) {
        drawPatch(g, button.isPressed() ? held : normal, button);
        drawImage(g, label, button.x + button.width / 2, button.y + button.height / 2, 96);
    }

    public static void drawButton(Painter g, Button button, Bitmap label, NinePatch normal, NinePatch held) {
        drawPatch(g, button.isPressed() ? held : normal, button);
        drawBitmap(g, label, button.x + button.width / 2, button.y + button.height / 2, 96);
    }

    public static void drawButtons(Painter g, Button[] buttons, String[] labels, NinePatch normal, NinePatch held) {
        for (int i = 0; i < buttons.length; i++) {
            drawButton(g, buttons[i], labels[i], normal, held);
        }
    }

    public static void drawButtonAt(Painter g, Button[] buttons, String[] labels, NinePatch normal, NinePatch held, int index) {
        drawButton(g, buttons[index], labels[index], normal, held);
    }

    /**
     * In the painter's current font (the 30 px one when none is set yet).
     */
    public static void drawText(Painter g, String text, int x, int y, int color, int anchor) {
        if (g.getFont() == null) {
            g.setFont(font);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public static void drawText(Painter g, String text, int x, int y, int anchor, int size, int color) {
        drawSized(g, text, x, y, anchor, size, color, false, 0);
    }

    /**
     * Top-left at x, y; with outline set, a 3 px rim in outlineColor goes under the text.
     */
    public static void drawText(Painter g, String text, int x, int y, int color, int size, boolean outline, int outlineColor) {
        drawSized(g, text, x, y, 20, size, color, outline, outlineColor);
    }

    /**
     * Breaks at '\n' and wherever a line would pass width; one line every lineHeight px.
     */
    public static void drawWrappedText(Painter g, String text, int x, int y, int width, int lineHeight, int color, int size, boolean outline, int outlineColor) {
        Vector lines = wrapText(FontFactory.create(0, 0, size), text, width);
        for (int i = 0; i < lines.size(); i++) {
            drawSized(g, (String) lines.elementAt(i), x, y + i * lineHeight, 20, size, color, outline, outlineColor);
        }
    }

    /**
     * Draws in a font of the given size, then gives the painter back its previous font.
     */
    private static void drawSized(Painter g, String text, int x, int y, int anchor, int size, int color, boolean outline, int outlineColor) {
        Font previous = g.getFont();
        g.setFont(FontFactory.create(0, 0, size));
        if (outline) {
            g.paint.setStyle(Paint.Style.STROKE);
            g.paint.setStrokeWidth(3);
            g.setColor(outlineColor);
            g.drawString(text, x, y, anchor);
            g.paint.setStyle(Paint.Style.FILL);
            g.paint.setStrokeWidth(0);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
        if (previous != null) {
            g.setFont(previous);
        }
    }

    /**
     * Splits text into lines no wider than width in the given font, also at each '\n'.
     */
    public static Vector wrapText(Font font, String text, int width) {
        Vector lines = new Vector();
        Paint paint = font.getPaint();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            if (line.length() > 0 && paint.measureText(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        return lines;
    }

    public static void fillScreen(Painter g, int argb) {
        g.getCanvas().drawColor(argb);
    }

    public static void fillBackground(Painter g, int rgb) {
        fillRect(g, 0, 0, Screen.width, Screen.height, rgb);
    }

    public static void fillRect(Painter g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void fillWithAlpha(Painter g, int color, int alpha) {
        g.setColor(color);
        g.setAlpha(alpha);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setAlpha(255);
    }

    /**
     * From a up to but not including b; a when the range is empty.
     */
    public static int random(int a, int b) {
        return b <= a ? a : a + random.nextInt(b - a);
    }

    /**
     * Same range as random: LotteryScreen indexes an array of length b with the result.
     */
    public static int randomInt(int a, int b) {
        return random(a, b);
    }

    /**
     * Index i comes with chance weights[i] / sum: {40, 25, 10, 4, 1} gives 0 half the time.
     */
    public static int pickWeighted(int[] weights) {
        int total = 0;
        for (int i = 0; i < weights.length; i++) {
            total += weights[i];
        }
        int r = random(0, total);
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) {
                return i;
            }
        }
        return weights.length - 1;
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static void refresh() {
    }

    private static final String SAVE_MARK = "mjxy:";

    /**
     * Save text as Base64 of the UTF-8 bytes of SAVE_MARK + text, each byte XORed with 0x5A.
     */
    public static String encode(String text) {
        try {
            return Base64.encodeToString(flip((SAVE_MARK + text).getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses encode; null when the text is not such a save.
     */
    public static String decode(String text) {
        try {
            String plain = new String(flip(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
            return plain.startsWith(SAVE_MARK) ? plain.substring(SAVE_MARK.length()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] flip(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x5A;
        }
        return bytes;
    }

    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) MainMIDlet.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
