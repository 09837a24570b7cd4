package iptv.widget;

import android.graphics.NinePatch;

import app.graphics.Painter;

import iptv.draw.Bounds;
import iptv.util.BitmapUtil;

/**
 * A centred message box with one or two buttons. Callers put their own Buttons on the button
 * rectangles: the primary one (left) is the only button of a one-button box, the secondary one
 * (right) appears only in a two-button box.
 */
public class DialogBox {
	/** Free for the owner to keep the held state it passes to draw. */
	public byte highlight;

	private Bounds bounds = new Bounds(240, 150, 800, 420);
	private Bounds okBounds = new Bounds(410, 470, 200, 80);
	private Bounds cancelBounds = new Bounds(670, 470, 200, 80);
	private NinePatch buttonNormal;
	private NinePatch buttonHeld;
	private String text;
	private byte buttons;
	private String preparedText;
	private byte preparedButtons;
	private boolean showing;

	public DialogBox() {
		buttonNormal = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		buttonHeld = BitmapUtil.loadNinePatch("gui/an_0.9.png");
	}

	/**
	 * buttons is 1 or 2. tag is the caller's own state code; the box does not use it.
	 */
	public void show(String text, byte buttons, byte tag) {
		this.text = text;
		this.buttons = buttons;
		showing = true;
	}

	/**
	 * Keeps a message for showPrepared without touching the box now showing.
	 */
	public void prepare(String text, byte buttons, byte tag) {
		preparedText = text;
		preparedButtons = buttons;
	}

	public void showPrepared() {
		show(preparedText, preparedButtons, (byte) 0);
	}

	/**
	 * Shows the last text again.
	 */
	public void open() {
		showing = true;
	}

	public void close() {
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * held: 1 the primary button is held, 2 the secondary one, 0 neither. A one-button box shows
	 * any held value on its only button.
	 */
	public void draw(Painter g, byte held) {
		// A dark panel: callers draw their own white and coloured text over the box.
		BitmapUtil.fillRect(g, bounds.x, bounds.y, bounds.width, bounds.height, 0xFF283048);
		if (text != null) {
			BitmapUtil.drawWrappedText(g, text, bounds.x + 40, bounds.y + 40, bounds.width - 80, 44, -1, 36, false, 0);
		}
		drawButton(g, okBounds, "确定", held == 1 || (buttons == 1 && held != 0));
		if (buttons == 2) {
			drawButton(g, cancelBounds, "取消", held == 2);
		}
	}

	private void drawButton(Painter g, Bounds b, String label, boolean held) {
		BitmapUtil.drawNinePatch(g, held ? buttonHeld : buttonNormal, b.x, b.y, b.width, b.height);
		BitmapUtil.drawText(g, label, b.centerX(), b.centerY(), 96, 36, -1);
	}

	public Bounds getOkBounds() {
		return okBounds;
	}

	public Bounds getCancelBounds() {
		return cancelBounds;
	}

	public Bounds getBounds() {
		return bounds;
	}
}
