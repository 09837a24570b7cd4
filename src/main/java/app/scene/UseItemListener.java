/*
 * Handles taps on the first-skill button of the battle HUD. When the skill is ready in state 2, it
 * spends one of item 1 to reset and cast the skill. When none is left, it sets pendingItem to 1
 * and requests state 20.
 */
package app.scene;

import app.skill.SkillPlayer;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import mm.redeem.PayManager;

class UseItemListener implements PointListener {
    final BattleHud owner;

    UseItemListener(BattleHud hud) {
        owner = hud;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        return false;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return false;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        // While SkillPlayer.active is set the tap is dropped, and effect 16 is not played.
        if (!SkillPlayer.active) {
            // Acts only in battle state 2 with the first skill ready. Any other case plays effect
            // 16 and reports the tap as unhandled.
            if (owner.canvas.battleScreen.currentState == 2 && owner.canvas.battleScreen.battlefield.firstSkill.isReady()) {
                int itemCount = SaveData.getItemCount(1);
                if (itemCount > 0) {
                    SaveData.addItemCount(1, -1);
                    PayManager.reportItemUse(1);
                    owner.canvas.battleScreen.battlefield.firstSkill.reset();
                    owner.canvas.battleScreen.battlefield.castFirstSkill();
                } else {
                    owner.pendingItem = 1;
                    owner.canvas.battleScreen.requestState((byte)20);
                }
                // The tap counts as handled whether or not an item was spent.
                return true;
            } 
            MainCanvas.instance.effectPlayer.play(16);
        }
        return false;
    }
}
