/*
 * Handles taps on the second-skill button of the battle HUD. In state 2 it spends one of item 2 to
 * cast the ready skill, or, when none is left, sets pendingItem and requests state 20. In state 18
 * it casts without spending and goes back to state 2.
 */
package app.scene;

import app.city.Loader;
import app.skill.SkillPlayer;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import mm.redeem.PayManager;

class FightSkillListener implements PointListener {
    final BattleHud owner;

    FightSkillListener(BattleHud hud) {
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
        // Taps are dropped while SkillPlayer.active is set.
        if (SkillPlayer.active) {
            return false;
        }
        if (owner.canvas.battleScreen.currentState == 2) {
            if (owner.canvas.battleScreen.battlefield.secondSkill.isReady()) {
                int itemCount = SaveData.getItemCount(2);
                if (itemCount > 0) {
                    SaveData.addItemCount(2, -1);
                    PayManager.reportItemUse(2);
                    owner.canvas.battleScreen.battlefield.secondSkill.reset();
                    Loader.markDone((byte)17);
                    owner.canvas.battleScreen.battlefield.castSecondSkill();
                } else {
                    owner.pendingItem = 2;
                    owner.canvas.battleScreen.requestState((byte)20);
                }
                return true;
            }
        } else if (owner.canvas.battleScreen.currentState == 18) {
            owner.canvas.battleScreen.battlefield.secondSkill.reset();
            owner.canvas.battleScreen.battlefield.castSecondSkill();
            PayManager.reportEvent("new4_fightskillpay");
            owner.canvas.battleScreen.requestState((byte)2);
            return true;
        }
        // Reached when the skill is not ready in state 2, or in any other state: plays effect 16
        // and leaves the tap unhandled.
        MainCanvas.instance.effectPlayer.play(16);
        return false;
    }
}
