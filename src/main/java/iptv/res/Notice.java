package iptv.res;

import app.graphics.Painter;

import iptv.player.Screen;
import iptv.util.BitmapUtil;

/**
 * A line of text shown at the top of the screen for about 3 s (66 drawn frames).
 */
public class Notice {
	private String text;
	private int frames;

	public Notice(String text) {
		this.text = text;
	}

	public void draw(Painter g) {
		frames++;
		BitmapUtil.fillRect(g, 0, 20, Screen.width, 60, 0x000000);
		BitmapUtil.drawText(g, text, Screen.width / 2, 50, 96, 32, -1);
	}

	public boolean isDone() {
		return frames >= 66;
	}
}
