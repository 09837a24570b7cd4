/*
 * Shows a dialog announcing which enemy type the battle unlocked, with that enemy's animated
 * sprite below it and one OK button. setup picks the text and sprite from owner.unlockedUnit and
 * places the button on the dialog's OK bounds. update copies the button's pressed state into the
 * dialog. A tap calls giveReward, which may grant a general once before the battle screen moves
 * on.
 */
package app.scene;

import game.battle.BattleScreen;
import iptv.draw.Button;
import iptv.sprite.AnimatedSprite;
import iptv.player.SaveData;
import iptv.player.SaveData2;
import app.graphics.Painter;
import iptv.player.Screen;
import iptv.widget.DialogBox;

public class EnemyUnlockPanel {
	BattleScreen owner;
	private DialogBox dialog;
	private Button button;
	private AnimatedSprite enemySprite;
	private byte unlockState;

	public EnemyUnlockPanel(BattleScreen battleScreen) {
		this.owner = battleScreen;
		setup();
		refresh();
	}

	public void refresh() {
		// nothing to do
	}

	private void updateState() {
		// 1 while pressed and 0 otherwise, which draw hands to the dialog.
		if (button.isPressed()) {
			unlockState = 1;
		} else {
			unlockState = 0;
		}
	}

	public void update() {
		updateState();
	}

	public void tick(int elapsedTime) {
	}

	public void draw(Painter painter) {
		dialog.draw(painter, unlockState);
		// Centred horizontally, 128 pixels below the screen's vertical middle.
		enemySprite.drawAt(painter,
				Screen.width >> 1, Screen.height / 2 + 88 + 40);
	}

	public void setup() {
		dialog = new DialogBox();
		switch (owner.unlockedUnit) {
		case 3:
			dialog.show("[弓兵]已解锁。", (byte) 1, (byte) 15);
			enemySprite = new AnimatedSprite("role/enemy_1_3.role", 1);
			break;
		case 4:
			dialog.show("[术士]已解锁。", (byte) 1, (byte) 15);
			enemySprite = new AnimatedSprite("role/enemy_1_4.role", 1);
			break;
		case 5:
			dialog.show("[巨猿]已解锁。", (byte) 1, (byte) 15);
			enemySprite = new AnimatedSprite("role/enemy_1_5.role", 1);
			break;
		}
		button = new Button(dialog.getOkBounds(), new UnlockClickListener(this));
		owner.canvas.addClip(button);
	}

	public void release() {
		if (dialog != null) {
			dialog.close();
			dialog = null;
		}
		if (enemySprite != null) {
			enemySprite.releaseBitmaps();
			enemySprite = null;
		}
		if (button != null) {
			owner.canvas.removeClip(button);
			button = null;
		}
		owner = null;
	}

	public void giveReward() {
		if (owner.buildNo == 0 && owner.battleType == 1) { // 奖励一只黑熊怪（只发一次）
			// The flag is set before the duplicate check and the add, so later calls skip this
			// branch even when no general was added.
			if (!SaveData2.getFlag("giveHeiXiongGuai")) {
				SaveData2.setFlag("giveHeiXiongGuai", true);
				boolean exists = false;
				for (int i = 0; i < SaveData.generals.length; i++) {
					// An owned general with the same slot counts as a duplicate.
					if (SaveData.generals[i] != null && owner.battlefield.capturedUnit.general.getSlot() == SaveData.generals[i].getSlot()) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					owner.battlefield.capturedUnit.general.setRarity(1);
					if (SaveData.addGeneral(owner.battlefield.capturedUnit.general)) {
						MessageOverlay.showTextThen(
								"奖励2星[" + owner.battlefield.capturedUnit.general.getName() + "]一只",
								new UnlockRewardAction(this));
						// Skips the requestState below; UnlockRewardAction runs after the message
						// instead.
						return;
					}
				}
			}
		}
		owner.requestState((byte) 12);
	}
}
