/*
 * Plays a centred intro for gui/ui_32.png, one step per draw call. The image shrinks from nine
 * times its size to normal while fading in, holds, then fades out. phase and timer carry the
 * progress between calls, isFinished turns true after the last step, and init restarts the
 * sequence.
 */
package app.scene;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.graphics.Painter;
import iptv.player.Screen;
import iptv.util.BitmapUtil;

public class FadeBitmap {

    private byte phase;
    private Bitmap image;
    private Paint paint;
    private byte timer;
    private final int centerX = Screen.width / 2;
    private final int centerY = Screen.height / 2;

    public FadeBitmap() {
        init();
    }

    private void drawScaled(Painter painter) {
        // timer runs 90, 86 and so on down to 14 here. At 90 alpha is 0 and scale 9; at 50 alpha
        // is 128 and scale 5. The offsets keep the scaled image centred.
        paint.setAlpha(255 - (timer - 10) * 255 / 80);
        float scale = timer / 10.0f;
        int x = (int)(centerX - (image.getWidth() * scale) / 2.0f);
        int y = (int)(centerY - (image.getHeight() * scale) / 2.0f);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        painter.getCanvas().drawBitmap(image, matrix, paint);
    }

    private void drawFading(Painter painter) {
        // Alpha falls from 255 at timer 20 to 12 at timer 1.
        paint.setAlpha(timer * 255 / 20);
        int x = centerX - image.getWidth() / 2;
        int y = centerY - image.getHeight() / 2;
        painter.getCanvas().drawBitmap(image, x, y, paint);
    }

    public void init() {
        image = BitmapUtil.loadBitmap("gui/ui_32.png");
        paint = new Paint();
        phase = 0;
        timer = 90;
    }

    public void draw(Painter painter) {
        switch (phase) {
        case 0:
            drawScaled(painter);
            timer = (byte)(timer - 4);
            if (timer <= 10) {
                phase = 1;
            }
            break;
        case 1:
            // The image holds at full size for timer 10 down to 0, eleven frames. Then timer is
            // reloaded to 20 for the fade.
            BitmapUtil.drawBitmap(painter, image, centerX - image.getWidth() / 2, centerY - image.getHeight() / 2);
            timer = (byte)(timer - 1);
            if (timer < 0) {
                phase = 2;
                timer = 20;
            }
            break;
        case 2:
            drawFading(painter);
            timer = (byte)(timer - 1);
            if (timer <= 0) {
                phase = 3;
            }
            break;
        }
    }

    public boolean isFinished() {
        return phase == 3;
    }
}
