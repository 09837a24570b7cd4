/*
 * Plays the startup logo sequence and then asks mainCanvas to switch to the screen with code -4.
 * For SimCarrier.carrierType 0, 1 or 2, the constructor prepares a full-screen picture in the
 * static logoBitmap and starts in state -1; for any other type it caches the luckybird image and
 * starts in state 0. update advances the ticker and, on each update where the ticker's value is
 * 100, moves the state on and resets it, while draw renders the current state from the same ticker
 * value. For other carriers the states run from 0 fade in, to 1 hold, to 2 zoom and whiten, and
 * after that the next screen is requested.
 */
package app.city;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import app.graphics.Painter;

import carrier.billing.SimCarrier;
import iptv.player.Screen;
import iptv.draw.PingPongCounter;
import iptv.main.MainCanvas;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

import java.util.HashMap;

public class LogoScreen {

    
    private MainCanvas mainCanvas;

    /**
     * 中间定时器
     */
    private PingPongCounter ticker;

    /**
     * -1 shows the carrier picture, 0 fades the cached logo in, 1 holds it, and 2 zooms it and
     * turns the screen white.
     */
    private byte state = -1;
    
    /**
     * 遮罩画笔
     */
    private Paint paint;
    
    /**
     * 运营商Logo图片
     */
    public static Bitmap logoBitmap;
    
    public LogoScreen(MainCanvas mainCanvas, HashMap params) {
        this.mainCanvas = mainCanvas;
        switch (SimCarrier.carrierType) {
        case 0: //yd
            state = -1;
            logoBitmap = BitmapUtil.loadBitmap("logo/ydmm.jpg");
            break;
        case 1: //wo
            state = -1;
            // Builds a screen-sized, opaque white bitmap with wo.png centered on it; the source
            // image is recycled once it has been copied.
            logoBitmap = BitmapUtil.createBitmap(Screen.width, Screen.height);
            Canvas canvas = new Canvas(logoBitmap);
            Paint paint = new Paint();
            paint.setColor(0xff<<24|0xffffff);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, Screen.width, Screen.height, paint);
            
            Bitmap logo = BitmapUtil.loadBitmap("logo/wo.png");
            canvas.drawBitmap(logo, (Screen.width - logo.getWidth()) >> 1, (Screen.height - logo.getHeight()) >> 1, paint);
            logo.recycle();
            break;
        case 2: //js
            state = -1;
            logoBitmap = BitmapUtil.loadBitmap("logo/logo1.jpg");
            break;
        default:
            ImageCache.load("logo/luckybird.png");
            state = 0;
            break;
        }
        

        ticker = new PingPongCounter((byte)2);
    }
    
    /**
     * logoBitmap is static, so the picture outlives this screen until recycleLogo runs; a second
     * call does nothing.
     */
    public static void recycleLogo() {
        if (logoBitmap != null) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
    }

    public void onEnter() {
    }

    public void onKey(int keycode) {
    }

    public void draw(Painter g) {
        BitmapUtil.fillScreen(g, 0xff000000);
        switch (state) {
        case -1:
            BitmapUtil.drawImage(g, logoBitmap, 0, 0, 20);
            break;
        case 0:
            BitmapUtil.drawImage(g, "logo/luckybird.png", Screen.width / 2, Screen.height / 2 - 100, 96);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0);
            // Black overlay whose alpha is 307 minus 307 percent of the ticker value: value 0
            // gives 307, clamped to 255, value 50 gives 154 and value 100 gives 0, so the screen
            // stays fully black up to value 17 before the logo shows through.
            int fadeAlpha = 307 - (ticker.getValue() * (255 + 52)) / 100;
            fadeAlpha = fadeAlpha > 255 ? 255 : fadeAlpha;
            paint.setAlpha(fadeAlpha);
            g.getCanvas().drawRect(0, 0, Screen.width, Screen.height, paint);
            break;
        case 1:
            BitmapUtil.drawImage(g, "logo/luckybird.png", Screen.width / 2, Screen.height / 2 - 100, 96);
            break;
        case 2:
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            // Color 0xffffff has zero alpha, so setAlpha makes it opaque white, and the logo is
            // drawn with this paint at full alpha.
            paint.setColor(0xffffff);
            paint.setAlpha(0xff);
            //放大Scale(1->1.1)
            float scale = ticker.getValue() * 10.0f / 100.0f + 1.0f;
            // Centers the scaled logo horizontally and places it 100 pixels above the vertical
            // center.
            int x = (int) ((Screen.width - ImageCache.getWidth("logo/luckybird.png") * scale) / 2);
            int y = (int) ((Screen.height - ImageCache.getHeight("logo/luckybird.png") * scale) / 2) - 100;
            Matrix matrix = new Matrix();
            // Scale comes first and translate second, so x and y are the scaled image's top-left
            // corner.
            matrix.postScale(scale, scale);
            matrix.postTranslate(x, y);
            paint.setAntiAlias(true);
            g.getCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG));
            
            g.getCanvas().drawBitmap(ImageCache.get("logo/luckybird.png").getBitmap(), matrix, paint);
            
            //渐变为白色(0->255)
            int whiteAlpha = (ticker.getValue() * 352) / 100;
            whiteAlpha = whiteAlpha > 255 ? 255 : whiteAlpha;
            paint.setAlpha(whiteAlpha);
            g.getCanvas().drawRect(0, 0, Screen.width, Screen.height, paint);
            break;
        }
        
        
    }

    public void update() {
        ticker.advance();
        // Transitions fire only on the update where the value equals 100, and each one resets the
        // ticker so the next phase starts again.
        if(ticker.getValue() == 100){
            switch (state) {
            case -1:
                SimCarrier.matchesCarrier(2);
                switch (SimCarrier.carrierType) {
                case 0:
                    //yd
                case 1:
                    //wo
                case 2:
                    //js
                      mainCanvas.setPendingScreen((byte) -4, new HashMap());
                    break;
                default:
                    //其他
                    state++;
                    ticker.reset();
                    break;
                }
                break;
            case 0:// Logo淡入,等待到100
                state++;
                ticker.reset();
                break;
            case 1:// 显示Logo,等待到100，接着放大、变白
                state++;
                ticker.reset();
                break;
            case 2:// 放大Logo并变白
                // This is the last state; the screen switch is requested here and the state stays
                // at 2.
                mainCanvas.setPendingScreen((byte) -4, new HashMap());
                break;
                default:
                    break;
            }
        }
    }
}
