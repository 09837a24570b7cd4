package iptv.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import app.city.ShopView;
import carrier.billing.SimCarrier;
import com.luckybird.mjxy.R;
import com.valnetec.CCAnalyse;
import iptv.player.SaveData;
import iptv.player.Screen;
import mm.redeem.PurchaseListener;

import java.util.HashMap;

/**
 * The Activity that hosts MainCanvas: it scales the 1280x720 game onto the surface, routes touches
 * and keys into the canvas and hands purchases on to the carrier's billing.
 */
public class MainMIDlet extends Activity {

	/** A carrier's own exit confirmation; none is installed, so exits happen at once. */
	public interface ExitHandler {
		void confirm(Runnable exit, Runnable cancel);
	}

	/** Leaves the city for the main menu (screen 0). */
	public static class Controller {
		public void returnToMenu() {
			MainCanvas.instance.setPendingScreen((byte) 0, new HashMap());
		}
	}

	public static MainMIDlet app;
	public static Context context;
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	public ExitHandler exitHandler;
	public Controller controller = new Controller();
	MainCanvas canvas;

	public static MainMIDlet getInstance() {
		return app;
	}

	public static Context getContext() {
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		context = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SimCarrier.init(this);
		CCAnalyse.init(this);
		setContentView(R.layout.main);
		canvas = (MainCanvas) findViewById(R.id.canvas);
	}

	/** Game coordinates are 1280x720; the surface may be any size. */
	public void onSurfaceChanged() {
		if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
			scaleX = canvas.getWidth() / (float) Screen.width;
			scaleY = canvas.getHeight() / (float) Screen.height;
		}
	}

	/**
	 * Touches take the holder's lock, as the game thread does for each frame, so no frame adds or
	 * removes clips while a touch walks them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) (event.getX() / scaleX);
		int y = (int) (event.getY() / scaleY);
		synchronized (canvas.surfaceHolder) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				canvas.handlePointerPress(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				canvas.handlePointerMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				canvas.handlePointerTap(x, y);
				canvas.handlePointerRelease(x, y);
				break;
			}
		}
		return true;
	}

	/** Every key goes to the game; BACK does not finish the Activity. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		canvas.remapKey(keyCode);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCAnalyse.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SaveData.saveToPrefs();
		CCAnalyse.onPause(this);
	}

	/** Saves and closes; a true flag also ends the process. */
	public void exit(boolean endProcess) {
		SaveData.saveToPrefs();
		canvas.stopped = true;
		finish();
		if (endProcess) {
			Process.killProcess(Process.myPid());
		}
	}

	/** Every purchase in the game: the carrier's billing answers the listener. */
	public void pay(int productId, PurchaseListener listener) {
		SimCarrier.pay(productId, ShopView.productIds[productId], listener);
	}
}
