package iptv.ui;

import app.graphics.Painter;

import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.draw.HitTest;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.util.BitmapUtil;
import iptv.widget.DialogBox;

import java.util.HashMap;
import java.util.Vector;

/**
 * The teaching layer: a teaching page, a hint or the stage dialog in a message box over a dimmed
 * screen. While it shows, its own full-screen clip takes every touch; a tap closes a page or hint,
 * and the stage dialog's first button opens the stage preparation (screen 11).
 */
public class ModalLayer implements PointListener {
	private DialogBox box = new DialogBox();
	private Button cover = new Button(Bounds.fullScreen(), this);
	/** The stage dialog's screen-11 data; null for a page or hint. */
	private HashMap stageData;
	private byte held;

	/**
	 * The teaching texts are not known; the page shows its number.
	 */
	public void show(int id) {
		open("教学" + id, (byte) 1, null);
	}

	/**
	 * The hint texts (ids 17 to 20) are not known either.
	 */
	public void showHint(byte id) {
		open("提示" + id, (byte) 1, null);
	}

	public void showStageDialog(byte build, HashMap data) {
		open("是否进入关卡?", (byte) 2, data);
	}

	private void open(String text, byte buttons, HashMap data) {
		stageData = data;
		held = 0;
		box.show(text, buttons, (byte) 0);
		MainCanvas.getInstance().removeClip(cover);
		MainCanvas.getInstance().addClip(cover);
	}

	public void reset() {
		box.close();
		stageData = null;
		MainCanvas.getInstance().removeClip(cover);
	}

	public boolean isActive() {
		return box.isShowing();
	}

	public void draw(Painter g) {
		// Clips are walked newest first, so the cover is moved back to the end whenever the
		// screen has added clips after it (or a load has cleared it).
		Vector clips = MainCanvas.getInstance().clips;
		if (clips.indexOf(cover) != clips.size() - 1) {
			clips.removeElement(cover);
			clips.addElement(cover);
		}
		BitmapUtil.fillWithAlpha(g, 0x000000, 128);
		box.draw(g, held);
	}

	@Override
	public boolean onPressAt(int x, int y) {
		if (stageData != null && HitTest.isInsideBounds(x, y, box.getOkBounds())) {
			held = 1;
		} else if (stageData != null && HitTest.isInsideBounds(x, y, box.getCancelBounds())) {
			held = 2;
		}
		return true;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		held = 0;
		HashMap data = stageData;
		if (data == null || HitTest.isInsideBounds(x, y, box.getCancelBounds())) {
			reset();
		} else if (HitTest.isInsideBounds(x, y, box.getOkBounds())) {
			reset();
			MainCanvas.getInstance().setPendingScreen((byte) 11, data);
		}
		return true;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return true;
	}
}
