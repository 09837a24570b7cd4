/*
 * Adds nothing to BlankScreen: its constructor passes the canvas and params straight through.
 */
package game.city;

import iptv.main.MainCanvas;

import java.util.HashMap;

/**
 * Screen 18, requested by nothing.
 */
public class RecordScreen extends BlankScreen {
	public RecordScreen(MainCanvas canvas, HashMap params) {
		super(canvas, params);
	}
}
