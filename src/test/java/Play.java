/*
 * Runs the game under Robolectric as a scripted session. start sets the SIM and builds the
 * Activity, then gives MainCanvas a FrameHolder so every drawn frame lands in one bitmap, and
 * calls surfaceCreated to start the game thread. step turns each command into touches, key presses
 * or dialog actions, then waits on the frame counter so the game has drawn their result. status
 * prints one line per step. The other tests reuse start, waitFrames, waitForScreen, step and stop,
 * and each start is paired with a stop so the game thread ends.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.player.SaveData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a start: builds MainMIDlet, gives MainCanvas a surface that draws into a
 * 1280x720 bitmap, runs the real frame loop and applies the steps of -Dplay, separated by ';':
 * wait N, tap X Y, drag X1 Y1 X2 Y2, key CODE, type TEXT, press ok|cancel|neutral, shot NAME.
 * -Dplay.sim=MCCMNC sets the SIM operator first. Run: mvn -q test -Dtest=Play -Dplay="..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/** A surface that draws each frame into one bitmap and counts the frames. */
	static class FrameHolder implements SurfaceHolder {
		/**
		 * Same size as getSurfaceFrame and the configured screen; every lockCanvas draws into this
		 * bitmap, so it holds the most recent drawing.
		 */
		final Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		/**
		 * Incremented on the game thread in unlockCanvasAndPost and read on the test thread in
		 * waitFrames, hence volatile.
		 */
		volatile int frames;

		/**
		 * A fresh Canvas per lock with no locking or clipping; the dirty rect overload below
		 * ignores its rect.
		 */
		public Canvas lockCanvas() { return new Canvas(frame); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		/**
		 * Posting only counts; the bitmap already holds the drawing.
		 */
		public void unlockCanvasAndPost(Canvas canvas) { frames++; }
		/**
		 * Callbacks are dropped, so start calls surfaceCreated itself.
		 */
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public boolean isCreating() { return false; }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 1280, 720); }
		public Surface getSurface() { return null; }
	}

	MainMIDlet activity;
	MainCanvas canvas;
	FrameHolder holder;
	/**
	 * The toast and dialog text last printed; starts empty so the first toast or showing dialog is
	 * always reported.
	 */
	String said = "";

	/**
	 * Builds the Activity with the SIM operator given (or none) and starts the frame loop. The
	 * shadow media player, the device's here, plays every track, too long ever to end or loop.
	 */
	void start(String sim) {
		// Each data source reports a duration of Integer.MAX_VALUE ms and a preparation delay of
		// 0.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0);
			}
		});
		// Set before the Activity is built so its setup sees the operator; null or empty leaves
		// the SIM unset.
		if (sim != null && sim.length() > 0) {
			TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(tm).setSimOperator(sim);
		}
		activity = Robolectric.buildActivity(MainMIDlet.class).setup().get();
		canvas = MainCanvas.getInstance();
		holder = new FrameHolder();
		// The holder and the scale of 1 must be in place before surfaceCreated starts the loop,
		// since the bitmap is the 1280x720 space the steps' coordinates use.
		canvas.surfaceHolder = holder;
		MainMIDlet.scaleX = 1f;
		MainMIDlet.scaleY = 1f;
		canvas.surfaceCreated(holder);
	}

	void stop() throws InterruptedException {
		// The loop reads this flag; join gives up after 5 s even if the thread is still alive.
		canvas.stopped = true;
		canvas.gameThread.join(5000);
	}

	void waitFrames(int n) {
		// The target is relative to the count now, e.g. 40 frames drawn and n = 2 waits until 42;
		// the loop also ends if the game thread has died, so it cannot spin forever.
		int target = holder.frames + n;
		while (holder.frames < target && canvas.gameThread.isAlive()) {
			// Idling the main looper each pass runs work the game posts there, such as dialogs and
			// toasts; the last idle flushes what the final frame posted.
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs frames until the screen is id, at most 400 of them. */
	void waitForScreen(int id) {
		// The assertion fails the test if screen id is not reached within 400 frames.
		for (int i = 0; i < 400 && canvas.currentScreenId != id; i++) {
			waitFrames(1);
		}
		assertEquals(id, canvas.currentScreenId);
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time equals event time and meta state is 0; the event goes straight to the
		// Activity's onTouchEvent and is recycled after.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.onTouchEvent(event);
		event.recycle();
	}

	/**
	 * Depth-first search in child order; returns the first EditText found, or null if the tree has
	 * none.
	 */
	static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Applies one step and returns the line that tells what the game shows after it. */
	String step(String step) throws Exception {
		// The limit of 2 keeps the rest of the step whole, so "type hello world" sets the text
		// "hello world" while args still holds the split words.
		String[] parts = step.trim().split("\\s+", 2);
		String[] args = parts.length > 1 ? parts[1].split("\\s+") : new String[0];
		if (parts[0].equals("wait")) {
			waitFrames(Integer.parseInt(args[0]));
		} else if (parts[0].equals("tap")) {
			touch(MotionEvent.ACTION_DOWN, Integer.parseInt(args[0]), Integer.parseInt(args[1]));
			touch(MotionEvent.ACTION_UP, Integer.parseInt(args[0]), Integer.parseInt(args[1]));
			waitFrames(2);
		} else if (parts[0].equals("drag")) {
			int x1 = Integer.parseInt(args[0]), y1 = Integer.parseInt(args[1]), x2 = Integer.parseInt(args[2]), y2 = Integer.parseInt(args[3]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			// Eight moves at eighths of the way, one frame apart; e.g. x from 100 to 500 goes 150,
			// 200, ... 500, with integer division.
			for (int i = 1; i <= 8; i++) {
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
				waitFrames(1);
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			waitFrames(2);
		} else if (parts[0].equals("key")) {
			int code = Integer.parseInt(args[0]);
			// Only a key-down is sent, with no key-up.
			activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			waitFrames(2);
		} else if (parts[0].equals("type")) {
			// A bare "type" sets the empty text; no frames are waited.
			editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(parts.length > 1 ? parts[1] : "");
		} else if (parts[0].equals("press")) {
			// Any word other than ok or cancel selects the neutral button.
			int which = args[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : args[0].equals("cancel") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
			waitFrames(2);
		} else if (parts[0].equals("shot")) {
			// Written to target/play/NAME.png relative to the working directory; the quality
			// argument has no effect for PNG.
			File dir = new File("target/play");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, args[0] + ".png"));
			synchronized (holder) {
				holder.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.close();
		}
		return status(step.trim());
	}

	String status(String step) {
		StringBuilder line = new StringBuilder(step + ": frame " + holder.frames + " screen " + canvas.currentScreenId
				+ " coins " + SaveData.getCoins());
		String toast = ShadowToast.getTextOfLatestToast();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog title is included only while the latest dialog is showing.
		String shown = (toast != null ? " toast: " + toast : "") + (dialog != null && dialog.isShowing()
				? " dialog: " + shadowOf(dialog).getTitle() : "");
		if (!shown.equals(said)) {
			line.append(shown);
			said = shown;
		}
		return line.toString();
	}

	@Test
	public void play() throws Exception {
		// With no play.sim property the value is null and no SIM is set; blank steps between
		// semicolons are skipped.
		start(System.getProperty("play.sim"));
		System.out.println(status("start"));
		String steps = System.getProperty("play", "");
		for (String step : steps.split(";")) {
			if (step.trim().length() > 0) {
				System.out.println(step(step));
			}
		}
		stop();
	}
}
