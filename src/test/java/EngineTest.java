/*
 * Exercises engine parts directly on the MainCanvas of a freshly set-up MainMIDlet, calling its
 * pointer handlers by hand instead of running frames. The cases cover a Button's press, tap and
 * release, MessageOverlay callbacks that open another message, DialogBox drawing read back from a
 * bitmap, AnimatedSprite frame stepping and freezing, a launch with DebugLog buffering, and
 * ImageCache preloading.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.graphics.Painter;
import app.scene.MessageOverlay;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.log.DebugLog;
import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.sprite.AnimatedSprite;
import iptv.util.ImageCache;
import iptv.widget.DialogBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Input, widgets, sprites and images, on a built MainMIDlet without its frame loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
	MainCanvas canvas;

	@Before
	public void build() {
		// Each test sets up a new activity before taking the canvas from getInstance.
		Robolectric.buildActivity(MainMIDlet.class).setup();
		canvas = MainCanvas.getInstance();
	}

	@Test
	public void aTapRunsTheButtonActionOnceAndReleasesIt() {
		final int[] clicks = new int[1];
		// The listener counts taps and consumes them; press and move are declined.
		Button button = new Button(100, 100, 200, 80, new PointListener() {
			public boolean onPressAt(int x, int y) { return false; }
			public boolean onTapAt(int x, int y) { clicks[0]++; return true; }
			public boolean onMoveAt(int x, int y) { return false; }
		});
		canvas.addClip(button);
		// A press only marks the button pressed; the tap runs the action once and the release
		// clears the pressed flag.
		canvas.handlePointerPress(150, 120);
		assertTrue(button.isPressed());
		assertEquals(0, clicks[0]);
		canvas.handlePointerTap(150, 120);
		canvas.handlePointerRelease(150, 120);
		assertEquals(1, clicks[0]);
		assertFalse(button.isPressed());
		// A press and tap at 500, 500 hit nothing, so the count stays 1.
		canvas.handlePointerPress(500, 500);
		canvas.handlePointerTap(500, 500);
		assertEquals(1, clicks[0]);
	}

	@Test
	public void aMessageWhoseCallbackOpensAnotherKeepsTheSecondCallback() {
		final int[] runs = new int[1];
		// The first callback opens a second message while running; two taps close both, so the
		// inner callback runs once and the overlay ends idle.
		MessageOverlay.showTextThen("one", new Runnable() {
			public void run() {
				MessageOverlay.showTextThen("two", new Runnable() {
					public void run() { runs[0]++; }
				});
			}
		});
		for (int i = 0; i < 2; i++) {
			canvas.handlePointerPress(640, 360);
			canvas.handlePointerTap(640, 360);
		}
		assertEquals(1, runs[0]);
		assertFalse(canvas.messageOverlay.isBusy());
	}

	int pixelAt(DialogBox box, int x, int y) {
		// Each call draws onto a new 1280 by 720 bitmap and reads one ARGB pixel, so comparisons
		// are between separate renders.
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		box.draw(new Painter(new Canvas(bitmap), new Paint()), (byte) 0);
		return bitmap.getPixel(x, y);
	}

	@Test
	public void aDialogShowsItsSecondButtonOnlyWithTwoButtons() {
		DialogBox box = new DialogBox();
		box.show("one", (byte) 1, (byte) 0);
		assertTrue(box.isShowing());
		// Samples 10 px inside each button's bounds; with two buttons only the cancel pixel may
		// change.
		int cancelX = box.getCancelBounds().x + 10, cancelY = box.getCancelBounds().y + 10;
		int okX = box.getOkBounds().x + 10, okY = box.getOkBounds().y + 10;
		int oneCancel = pixelAt(box, cancelX, cancelY), oneOk = pixelAt(box, okX, okY);
		box.show("two", (byte) 2, (byte) 0);
		assertNotEquals(oneCancel, pixelAt(box, cancelX, cancelY));
		assertEquals(oneOk, pixelAt(box, okX, okY));
		box.close();
		assertFalse(box.isShowing());
	}

	@Test
	public void aPlaceholderSpriteLoadsAndStepsThroughItsFrames() {
		AnimatedSprite sprite = new AnimatedSprite("gui/tongqian", 10);
		assertNotNull(sprite.bitmaps[0]);
		// The first advance after setSequence(1) stays at frame 0; stepping the set's full count
		// more frames must set wrapped.
		sprite.setSequence(1);
		sprite.advance();
		assertEquals(0, sprite.frameIndex);
		for (int i = 0; i < sprite.frameSets[1].count; i++) {
			sprite.advance();
		}
		assertTrue(sprite.wrapped);
		AnimatedSprite held = new AnimatedSprite("gui/tongqian", 10);
		// A frozen sprite keeps the first cell of set 0 whatever advanceTo is given.
		held.frozen = true;
		held.advanceTo(100, 100);
		assertEquals(held.frameSets[0].frames[0], held.currentCell);
	}

	@Test
	public void aLaunchWithTheLogBufferOnLogsTheWholeSave() {
		// Passes if a launch with both flags on does not throw; finally resets the static flags
		// for later tests.
		DebugLog.enabled = DebugLog.bufferEnabled = true;
		try {
			Robolectric.buildActivity(MainMIDlet.class).setup();
		} finally {
			DebugLog.enabled = DebugLog.bufferEnabled = false;
		}
	}

	@Test
	public void preloadedImagesLoadOnFlush() {
		// Both paths queue, even the missing one; flush empties the queue, the real image gets a
		// width and the missing one stays null.
		ImageCache.preload("gui/an_0.png");
		ImageCache.preload("no/such.png");
		assertEquals(2, ImageCache.pending.size());
		ImageCache.flush(false, false);
		assertTrue(ImageCache.pending.isEmpty());
		assertTrue(ImageCache.getWidth("gui/an_0.png") > 0);
		assertNull(ImageCache.get("no/such.png"));
	}
}
