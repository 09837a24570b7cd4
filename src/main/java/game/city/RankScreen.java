/*
 * Adds nothing to BlankScreen; the constructor passes canvas and params straight on.
 */
package game.city;

import iptv.main.MainCanvas;

import java.util.HashMap;

/**
 * Screen 16, requested by nothing.
 */
public class RankScreen extends BlankScreen {
	public RankScreen(MainCanvas canvas, HashMap params) {
		super(canvas, params);
	}
}
