/*
 * Lets the player browse the owned generals, see one's combat stats and healing state, and act on
 * the selected one. Grid cells and action buttons feed listener and onButton: cell codes change
 * selected, and action codes either eat a peach on the spot or request another screen with
 * parameters. Everything drawn is read from SaveData each frame, so a peach's bonus shows at once.
 * selected starts at 0, so at least one general must exist when the screen opens.
 */
package game.city;

import android.graphics.NinePatch;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.sprite.AnimatedSprite;
import iptv.util.BitmapUtil;
import iptv.util.Logger;
import iptv.widget.InfoPanel;
import iptv.widget.SpriteSheet;

import java.util.HashMap;

/**
 * General camp: the owned generals in a five-column grid (the hero pick's layout), the selected
 * one's stats, and the actions peach (item 3, +1 to every stat), fuse (14), treasures (19) and
 * back (7).
 */
public class CampScreen {
	private static final String[] STAT_NAMES = { "力量", "机敏", "根骨", "道行", "统帅" };
	private static final String[] ACTION_NAMES = { "蟠桃", "融合", "法宝", "返回" };
	private MainCanvas canvas;
	private SpriteSheet background;
	private InfoPanel statsPanel;
	/**
	 * One frame panel per rarity, styles 5 to 9; a general's rarity indexes this array, so it must
	 * lie in 0 to 4.
	 */
	private InfoPanel[] frames;
	private AnimatedSprite selectionFrame;
	/**
	 * One face per general, in the same order as SaveData.generals and cellButtons.
	 */
	private AnimatedSprite[] faces;
	private Button[] cellButtons;
	private Button[] actionButtons;
	private NinePatch normalPatch;
	private NinePatch pressedPatch;
	private int selected;

	public CampScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
		background = new SpriteSheet("city/zhu8.png");
		statsPanel = InfoPanel.create(58, 109, 501, 500, (byte) 4);
		frames = new InfoPanel[5];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = InfoPanel.create(0, 0, 120, 120, (byte) (i + 5));
		}
		selectionFrame = new AnimatedSprite("role/xuankuang.role", 1);
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		pressedPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		faces = new AnimatedSprite[SaveData.countGenerals()];
		cellButtons = new Button[faces.length];
		for (int i = 0; i < faces.length; i++) {
			faces[i] = new AnimatedSprite("face/pt" + SaveData.generals[i].getSlot() + ".role", 12);
			// Five cells per row at 133 px steps: general 6 is column 1, row 1, so x = 703 and y =
			// 243.
			cellButtons[i] = new Button((i % 5) * 133 + 570, (i / 5) * 133 + 110, 120, 120, listener(i));
		}
		actionButtons = new Button[ACTION_NAMES.length];
		for (int i = 0; i < actionButtons.length; i++) {
			// Same action bar layout as the treasure screen: three buttons from the left, back at
			// 976.
			actionButtons[i] = new Button(i < 3 ? 58 + i * 240 : 976, 635, 212, 80, listener(100 + i));
		}
		canvas.addClips(cellButtons);
		canvas.addClips(actionButtons);
	}

	/**
	 * Codes below 100 select a general, 100 and up are the actions.
	 */
	private PointListener listener(final int code) {
		return new PointListener() {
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
		HashMap params = new HashMap();
		switch (code) {
		case 100:
			eatPeach();
			break;
		case 101:
			// Fuse receives the selected general's index as a string parameter.
			params.put("index", String.valueOf(selected));
			canvas.setPendingScreen((byte) 14, params);
			break;
		case 102:
			// The treasure screen parses this with Byte.parseByte and goes back to screen 10 on
			// its back action.
			params.put("fromWhere", "10");
			canvas.setPendingScreen((byte) 19, params);
			break;
		case 103:
			canvas.setPendingScreen((byte) 7, params);
			break;
		default:
			selected = code;
			break;
		}
	}

	private void eatPeach() {
		// Peaches are item 3; with none left, only a message is logged.
		if (SaveData.getItemCount(3) <= 0) {
			Logger.log("蟠桃数量不足，可在商人处购买");
			return;
		}
		SaveData.addItemCount(3, -1);
		// The peach is spent first, then the bonus is applied, and both are saved in one write.
		SaveData.generals[selected].addBonusPoint();
		SaveData.saveToPrefs();
		Logger.log(SaveData.generals[selected].getName() + "食用蟠桃，各项属性永久+1");
	}

	public void update() {
	}

	public void handleKey(int key) {
		if (key == 4) {
			onButton(103);
		}
	}

	public void draw(Painter g) {
		background.draw(g);
		PlayerStats general = SaveData.generals[selected];
		statsPanel.draw(g);
		BitmapUtil.drawText(g, general.getName(), 308, 140, 64, 44, general.getRarityColor());
		BitmapUtil.drawText(g, "等级 " + general.getLevel(), 100, 210, 20, 36, 0xFFFFFFFF);
		// The stats shown are the combat values, in STAT_NAMES order.
		int[] stats = { general.getStrengthCombat(), general.getAgilityCombat(), general.getVitalityCombat(),
				general.getIntellectCombat(), general.getWisdomCombat() };
		for (int i = 0; i < stats.length; i++) {
			BitmapUtil.drawText(g, STAT_NAMES[i] + "  " + stats[i], 100, 270 + i * 50, 20, 36, 0xFFFFFFFF);
		}
		BitmapUtil.drawText(g, "蟠桃 x" + SaveData.getItemCount(3), 100, 540, 20, 36, 0xFFFFFF00);
		long now = System.currentTimeMillis();
		for (int i = 0; i < faces.length; i++) {
			// Face centres are the cell origin plus 60: general 6 draws at 763, 303, the centre of
			// its button.
			int x = (i % 5) * 133 + 630;
			int y = (i / 5) * 133 + 170;
			frames[SaveData.generals[i].getRarity()].draw(g, x, y, 96);
			faces[i].drawAt(g, x, y + 56);
			// A general whose end time is still ahead is healing, and the label and remaining time
			// are drawn over the face.
			if (SaveData.generals[i].getEndTime() > now) {
				BitmapUtil.drawText(g, "疗伤中", x, y - 24, -1, 24, true, 0xFF000000);
				BitmapUtil.drawText(g, SaveData.generals[i].getTimeText(), x, y + 16, -1, 24, true, 0xFF000000);
			}
		}
		// The selection frame uses the same centre formula, so it follows the tapped cell with no
		// position of its own.
		selectionFrame.drawAt(g, (selected % 5) * 133 + 630, (selected / 5) * 133 + 170);
		for (int i = 0; i < actionButtons.length; i++) {
			BitmapUtil.drawPatch(g, actionButtons[i].isPressed() ? pressedPatch : normalPatch, actionButtons[i]);
			BitmapUtil.drawText(g, ACTION_NAMES[i], actionButtons[i].x + 106, actionButtons[i].y + 40, 96, 36, 0xFFFFFFFF);
		}
	}

	public void release() {
		canvas.removeClips(cellButtons);
		canvas.removeClips(actionButtons);
		background.release();
		// Face and selection frame bitmaps are freed before the face array is dropped.
		for (int i = 0; i < faces.length; i++) {
			faces[i].releaseBitmaps();
		}
		selectionFrame.releaseBitmaps();
		faces = null;
	}
}
