/*
 * Hands the canvas and params to BlankScreen; render paints through the inherited draw method.
 */
package game.city;

import app.graphics.Painter;
import iptv.main.MainCanvas;

import java.util.HashMap;

/**
 * Screen 23, requested by nothing.
 */
public class OptionsScreen extends BlankScreen {
	public OptionsScreen(MainCanvas canvas, HashMap params) {
		super(canvas, params);
	}

	public void render(Painter g) {
		draw(g);
	}
}
