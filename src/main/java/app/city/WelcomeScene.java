/*
 * Shows an intro screen in three phases: -1 fades a white layer or a carrier logo over the
 * background, 0 slides two images into place, and 1 bobs one image and blinks another until the
 * player taps. fadeStep moves the shared fade and phase fields on by one step per call, and
 * drawScene paints whatever they describe.
 */
package app.city;

import android.graphics.Paint;

import carrier.billing.SimCarrier;
import app.graphics.Painter;
import iptv.draw.PingPongCounter;
import iptv.draw.PointListener;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.player.Screen;

import java.util.HashMap;

public class WelcomeScene implements PointListener {
	private PingPongCounter blinkCounter;
	private PingPongCounter bobCounter;
	/**
	 * Phase -1 counts fade down from 47 to this value, 32 steps, and phase 0 then counts from here
	 * down to 0.
	 */
	private final byte fadeStart = 15;
	private byte fade;
	private byte phase;
	private MainCanvas mainCanvas;
	 
	 Paint paint;
	public WelcomeScene(MainCanvas parent, HashMap data) {
		mainCanvas = parent;
		init();
	}

	public void init() {
		ImageCache.preload("welcome/f0.png");
		ImageCache.preload("welcome/f1.png");
		ImageCache.preload("welcome/f2.png");
		ImageCache.preload("welcome/f3.jpg");
		mainCanvas.addClipRegion(0, 0, Screen.width, Screen.height, this);
		blinkCounter = new PingPongCounter((byte) 8);
		fade = 47;
		phase = -1;
	}

	/**
	 * Any key leaves for screen 7 in any phase, skipping the rest of the intro.
	 */
	public void onKey(int keyCode) {
		mainCanvas.setPendingScreen((byte) 7, null);
	}

	public void drawScene(Painter g) {
		BitmapUtil.drawImage(g, "welcome/f3.jpg", 0, 0);
		
		switch (phase) {
		case -1:
			// Example: fade 47 gives 32 * 255 / 32 = 255, fade 31 gives 16 * 255 / 32 = 127, so
			// the layer fades out as fade drops.
			int alpha=(fade - fadeStart) * 255 / 32;
			 paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFFFFF);
			paint.setAlpha(alpha>255?255:alpha);
			// Carrier 2 fades the logo bitmap in place of the filled rectangle.
			if(SimCarrier.matchesCarrier(2)){
				 paint = new Paint();
				paint.setAlpha(alpha>255?255:alpha);				
				g.getCanvas().drawBitmap(LogoScreen.logoBitmap, 0, 0, paint);
			}else{
			g.getCanvas().drawRect(0,0, Screen.width, Screen.height, paint);
				   }

			break;
		case 0:
			// At fade 15 the offset is the full image width, so f0 starts just off the left edge
			// and reaches x 0 when fade hits 0; f1 moves in from the right the same way.
			BitmapUtil.drawImage(g, "welcome/f0.png", 0 - fade * ImageCache.get("welcome/f0.png").getWidth() / 15, 0);			
			BitmapUtil.drawImage(g, "welcome/f1.png", Screen.width + fade
					* ImageCache.get("welcome/f1.png").getWidth() / 15,
					Screen.height, 10);
			break;

		case 1:
			BitmapUtil.drawImage(g, "welcome/f0.png", 0 - fade * ImageCache.get("welcome/f0.png").getWidth() / 15, 0);				
			BitmapUtil.drawImage(g, "welcome/f1.png", Screen.width + fade
					* ImageCache.get("welcome/f1.png").getWidth() / 15,
					Screen.height - (bobCounter.getValue() / 2), 10);
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAlpha(blinkCounter.getValue() * 255 / 100);
			g.getCanvas().drawBitmap(ImageCache.get("welcome/f2.png").getBitmap(), Screen.width
					- ImageCache.getWidth("welcome/f2.png"), 10, paint);
			
		
		}
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	public void release() {
		blinkCounter = null;
		bobCounter = null;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		boolean result = false;

		// Taps count only in phase 1: tutorial step 0 still at 0 goes to screen 20, otherwise to
		// screen 7.
		if (phase == 1) {
			if (SaveData.getTeachStep(0) == 0) {
				mainCanvas.setPendingScreen((byte) 20, new HashMap());
			} else {
				mainCanvas.setPendingScreen((byte) 7, new HashMap());
			}
			result = true;
		}
		return result;
	}

	public void fadeStep() {
		switch (phase) {
		case -1:
			fade--;
			// The logo is recycled once phase -1 ends, the only phase that draws it.
			if (fade <= fadeStart) {
				phase = 0;
			    LogoScreen.recycleLogo();
			}
			break;
		case 0:
			fade--;
			if (fade <= 0) {
				phase = 1;
				// The bob counter exists only from phase 1 on, which is the only phase that reads it.
				bobCounter = new PingPongCounter((byte) 5);
			}
			break;
		case 1:

			blinkCounter.advance();
			bobCounter.advance();
			break;
		
		}
	}
     
	
	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
