package app.scene;

import app.graphics.Painter;

import game.battle.Battlefield;

import iptv.draw.Button;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.player.Screen;
import iptv.util.BitmapUtil;

/**
 * The fight's controls: the two item skills (九转真魂丹, 五雷轰顶), the sound toggle, and the
 * hero's life. pendingItem is the shop product the battle offers next in state 20.
 */
public class BattleHud {
	public MainCanvas canvas;
	public int pendingItem;
	private Button[] buttons;

	public BattleHud(MainCanvas canvas) {
		this.canvas = canvas;
		buttons = new Button[] { new Button(960, 590, 120, 120, new UseItemListener(this)),
				new Button(1120, 590, 120, 120, new FightSkillListener(this)),
				new Button(1180, 10, 90, 60, new MusicToggleListener(this)) };
	}

	/**
	 * The buttons take touches only while the fight is shown.
	 */
	public void show() {
		canvas.addClips(buttons);
	}

	public void hide() {
		canvas.removeClips(buttons);
	}

	private void drawSkill(Painter painter, Button button, String icon, int item, Battlefield.SkillSlot slot) {
		BitmapUtil.drawImage(painter, icon, button.x + button.width / 2, button.y + button.height / 2, 96);
		if (!slot.isReady()) {
			painter.setColor(0);
			painter.setAlpha(150);
			int h = button.height * slot.getRemaining() / 100;
			painter.fillRect(button.x, button.y + button.height - h, button.width, h);
			painter.setAlpha(255);
		}
		BitmapUtil.drawText(painter, "x" + SaveData.getItemCount(item), button.x + button.width, button.y + button.height - 30, 24, 28, -1);
	}

	public void draw(Painter painter) {
		Battlefield field = canvas.battleScreen.battlefield;
		drawSkill(painter, buttons[0], "gui/ui_14.png", 1, field.firstSkill);
		drawSkill(painter, buttons[1], "gui/ui_15.png", 2, field.secondSkill);
		BitmapUtil.drawText(painter, Screen.soundOn ? "音乐:开" : "音乐:关", 1225, 25, 80, 28, -1);
		// the hero's life, top left
		painter.setColor(0x400000);
		painter.fillRect(20, 20, 400, 24);
		painter.setColor(0x30d030);
		painter.fillRect(20, 20, 400 * field.playerSide.hp / field.playerSide.maxHp, 24);
		BitmapUtil.drawText(painter, field.playerSide.hero.getName() + " " + field.playerSide.hp + "/" + field.playerSide.maxHp, 24, 50, 20, 24, -1);
	}

	public void release() {
		hide();
		buttons = null;
		canvas = null;
	}
}
