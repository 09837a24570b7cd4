package iptv.res;

import app.graphics.Painter;

import iptv.player.Screen;
import iptv.util.BitmapUtil;

/**
 * The "please wait" layer: MainCanvas draws it during every screen load, and a screen shows it
 * while it waits (for a payment answer). Between show and hide, Screen.busy holds all input.
 */
public class OverlayLayer {
	private int frames;

	public void show() {
		Screen.busy = true;
	}

	public void hide() {
		Screen.busy = false;
	}

	public void draw(Painter g) {
		frames++;
		BitmapUtil.fillWithAlpha(g, 0x000000, 160);
		// Zero to three dots, one more every 5 frames.
		BitmapUtil.drawText(g, "请稍候" + "...".substring(0, frames / 5 % 4), Screen.width / 2, Screen.height / 2, 96, 36, -1);
	}
}
