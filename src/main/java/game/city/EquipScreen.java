/*
 * Screen 15 is BlankScreen's empty black page; back returns to screen 7.
 */
package game.city;

import iptv.main.MainCanvas;

import java.util.HashMap;

/**
 * Screen 15, requested by nothing.
 */
public class EquipScreen extends BlankScreen {
	public EquipScreen(MainCanvas canvas, HashMap params) {
		super(canvas, params);
	}
}
