/*
 * Shows the treasure grid and a detail panel, and lets the player put the selected treasure on a
 * general or take it off. Taps on cell and action buttons all go through listener into onButton,
 * which changes selected or general, or runs equip, unequip or the back request. Treasure state
 * lives in SaveData's treasure rows and in each general's two equipped fields. equip and unequip
 * keep a row's column 6 flag in step with those fields and save at once, and draw reads all of it
 * fresh every frame, so only the names are held locally.
 */
package game.city;

import android.graphics.NinePatch;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.player.Slot;
import iptv.util.BitmapUtil;
import iptv.util.Logger;
import iptv.widget.InfoPanel;
import iptv.widget.SpriteSheet;

import java.util.HashMap;

/**
 * Treasure bag: all 30 treasures, the unowned ones dimmed. Treasure row r of SaveData's task data:
 * column 0 owned, 1 to 5 its stats, 6 equipped. A general wears up to two (equippedA/B hold the
 * row). Back returns to the screen named by "fromWhere".
 */
public class AlbumScreen {
	private static final String[] STAT_NAMES = { "力量", "根骨", "机敏", "道行", "统帅" };
	private static final String[] ACTION_NAMES = { "装备", "卸下", "换武将", "返回" };
	private MainCanvas canvas;
	/**
	 * Screen number to return to, parsed from the string under "fromWhere"; a missing or
	 * non-numeric value makes Byte.parseByte throw in the constructor.
	 */
	private byte fromWhere;
	private SpriteSheet background;
	private InfoPanel panel;
	private NinePatch normalPatch;
	private NinePatch pressedPatch;
	private String[] names;
	private Button[] cellButtons;
	private Button[] actionButtons;
	/**
	 * Treasure row shown in the panel; it stays -1 while nothing is owned, which draw and both
	 * actions check before using it.
	 */
	private int selected = -1;
	/**
	 * Index into SaveData.generals of the general that equip targets and that the panel names.
	 */
	private int general;

	public AlbumScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
		fromWhere = Byte.parseByte((String) params.get("fromWhere"));
		background = new SpriteSheet("title/biaoti_6.png");
		panel = InfoPanel.create(700, 109, 520, 500, (byte) 4);
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		pressedPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		Bag.load();
		// Names are copied out while the bag is loaded and the bag is released right after;
		// names[i] is read as the name of treasure row i.
		names = new String[Bag.list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Slot) Bag.list.elementAt(i)).getName();
		}
		Bag.release();
		cellButtons = new Button[SaveData.getTreasureCount()];
		for (int i = 0; i < cellButtons.length; i++) {
			// Six cells per row at 100 px steps: cell 7 is column 1, row 1, so x = 160 and y =
			// 220.
			cellButtons[i] = new Button((i % 6) * 100 + 60, (i / 6) * 100 + 120, 90, 90, listener(i));
		}
		// The first owned treasure starts selected.
		for (int i = cellButtons.length - 1; i >= 0; i--) {
			// Scanning downward leaves the lowest owned index as the last assignment; with nothing
			// owned, selected stays -1.
			if (SaveData.getTreasureData(i, 0) != 0) {
				selected = i;
			}
		}
		actionButtons = new Button[ACTION_NAMES.length];
		for (int i = 0; i < actionButtons.length; i++) {
			// The first three actions sit at x 58, 298 and 538, and back is set apart at 976.
			actionButtons[i] = new Button(i < 3 ? 58 + i * 240 : 976, 635, 212, 80, listener(100 + i));
		}
		canvas.addClips(cellButtons);
		canvas.addClips(actionButtons);
	}

	/**
	 * Codes below 100 select a treasure, 100 and up are the actions.
	 */
	private PointListener listener(final int code) {
		return new PointListener() {
			// Press and move are consumed with no effect; only a tap acts.
			public boolean onPressAt(int x, int y) {
				return true;
			}

			public boolean onTapAt(int x, int y) {
				onButton(code);
				return true;
			}

			public boolean onMoveAt(int x, int y) {
				return true;
			}
		};
	}

	private void onButton(int code) {
		switch (code) {
		case 100:
			equip();
			break;
		case 101:
			unequip();
			break;
		case 102:
			// Cycles through the generals, wrapping from the last back to 0.
			general = (general + 1) % SaveData.countGenerals();
			break;
		case 103:
			canvas.setPendingScreen(fromWhere, new HashMap());
			break;
		default:
			selected = code;
			break;
		}
	}

	private void equip() {
		int row = selected;
		// Nothing happens without a selection or for an unowned treasure.
		if (row < 0 || SaveData.getTreasureData(row, 0) == 0) {
			return;
		}
		PlayerStats target = SaveData.generals[general];
		// Column 6 set means some general already wears this treasure, so it is not handed to a
		// second one.
		if (SaveData.getTreasureData(row, 6) != 0) {
			Logger.log("该法宝已被装备，请先卸下");
			return;
		}
		// A negative slot counts as empty; slot A fills first, then B.
		if (target.getEquippedA() < 0) {
			target.setEquippedA(row);
		} else if (target.getEquippedB() < 0) {
			target.setEquippedB(row);
		} else {
			Logger.log(target.getName() + "已装备两件法宝");
			return;
		}
		// Flag and slot are saved in the same write, so the row and the general agree after a
		// reload.
		SaveData.setTreasureData(row, 6, 1);
		SaveData.saveToPrefs();
	}

	/**
	 * Takes the selected treasure off whoever wears it and puts it back in the bag.
	 */
	private void unequip() {
		int row = selected;
		if (row < 0) {
			return;
		}
		// Every general is checked, so the treasure comes off whoever wears it; MIN_VALUE is
		// negative, which is what equip reads as an empty slot.
		for (int i = 0; i < SaveData.countGenerals(); i++) {
			if (SaveData.generals[i].getEquippedA() == row) {
				SaveData.generals[i].setEquippedA(Integer.MIN_VALUE);
			}
			if (SaveData.generals[i].getEquippedB() == row) {
				SaveData.generals[i].setEquippedB(Integer.MIN_VALUE);
			}
		}
		SaveData.setTreasureData(row, 6, 0);
		SaveData.saveToPrefs();
	}

	public void update() {
	}

	public void handleKey(int key) {
		// Key 4 acts like the back button.
		if (key == 4) {
			onButton(103);
		}
	}

	public void draw(Painter g) {
		background.draw(g);
		for (int i = 0; i < cellButtons.length; i++) {
			BitmapUtil.drawImage(g, "buff/fa" + (i + 1) + ".png", cellButtons[i].x + 45, cellButtons[i].y + 45, 96);
			if (SaveData.getTreasureData(i, 0) == 0) {
				g.setColor(0x000000);
				// Unowned cells get a black wash at alpha 160; alpha goes back to 255 so later
				// drawing is not faded.
				g.setAlpha(160);
				g.fillRect(cellButtons[i].x, cellButtons[i].y, 90, 90);
				g.setAlpha(255);
			}
			if (i == selected) {
				g.setColor(0xFFFF00);
				g.drawRectOutline(cellButtons[i].x, cellButtons[i].y, 90, 90);
			}
		}
		panel.draw(g);
		BitmapUtil.drawText(g, "武将：" + SaveData.generals[general].getName(), 740, 130, 20, 36, 0xFFFFFF00);
		int row = selected;
		if (row >= 0) {
			BitmapUtil.drawText(g, names[row], 960, 200, 64, 40, 0xFFFFFFFF);
		}
		if (row >= 0 && SaveData.getTreasureData(row, 0) == 0) {
			BitmapUtil.drawText(g, "未获得，去多宝阁寻宝吧", 740, 270, 20, 32, 0xFFFFFFFF);
		} else if (row >= 0) {
			for (int i = 0; i < STAT_NAMES.length; i++) {
				BitmapUtil.drawText(g, STAT_NAMES[i] + " +" + SaveData.getTreasureData(row, i + 1), 740, 270 + i * 50, 20, 32, 0xFF00FFFF);
			}
			for (int i = 0; i < SaveData.countGenerals(); i++) {
				// The wearer is found by asking each general, since column 6 only says whether
				// anyone wears the treasure.
				if (SaveData.generals[i].isEquipped(row)) {
					BitmapUtil.drawText(g, "装备者：" + SaveData.generals[i].getName(), 740, 540, 20, 32, 0xFFFFFFFF);
				}
			}
		}
		for (int i = 0; i < actionButtons.length; i++) {
			BitmapUtil.drawPatch(g, actionButtons[i].isPressed() ? pressedPatch : normalPatch, actionButtons[i]);
			// Labels are centred on the 212 by 80 buttons at +106, +40.
			BitmapUtil.drawText(g, ACTION_NAMES[i], actionButtons[i].x + 106, actionButtons[i].y + 40, 96, 36, 0xFFFFFFFF);
		}
	}

	public void release() {
		canvas.removeClips(cellButtons);
		canvas.removeClips(actionButtons);
		background.release();
		background = null;
	}
}
