/*
 * Adds nothing to BlankScreen; canvas and params pass straight to it.
 */
package game.city;

import iptv.main.MainCanvas;

import java.util.HashMap;

/**
 * Screen 4, requested by nothing.
 */
public class StageScreen extends BlankScreen {
	public StageScreen(MainCanvas canvas, HashMap params) {
		super(canvas, params);
	}
}
