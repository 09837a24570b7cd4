/*
 * Handles the two recruit dialog buttons by index: 0 recruits the captured general for getGoldCost
 * coins, and 1 declines through tryRecruit. Presses are taken so that the tap can follow, moves
 * are not, and every tap counts as handled.
 */
package app.scene;

import iptv.draw.PointListener;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;
import iptv.util.Logger;

class RecruitButtonListener implements PointListener {
   final RecruitDialog owner;
   private final int index;

    RecruitButtonListener(RecruitDialog recruitDialog, int buttonIndex) {
        this.owner = recruitDialog;
        this.index = buttonIndex;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        // Every press is accepted; the action runs in onTapAt.
        return true;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        boolean handled = true;
            switch(this.index) {
            case 0:
                // Without enough coins, for example 20000 against a rarity 2 price of 30000, the
                // dialog moves to state 1, the coin purchase popup.
                if (SaveData.getCoins() >= this.owner.getGoldCost()) {
                    if (this.owner.getGoldCost() <= this.owner.getRefundCost()) {
                        BitmapUtil.refresh();
                    }

                    // A general already on the roster is not added again: its slot goes to
                    // duplicateIndex and state 17 is requested, with no coins spent.
                    for(int i = 0; i < SaveData.generals.length; ++i) {
                        if (SaveData.generals[i] != null && this.owner.host.battlefield.capturedUnit.general.getSlot() == SaveData.generals[i].getSlot()) {
                            this.owner.host.duplicateIndex = i;
                            this.owner.host.requestState((byte)17);
                            return true;
                        }
                    }

                    // Coins are taken only when addGeneral accepts the general. A full roster logs
                    // a message and leaves coins and screen as they were. On success host.running
                    // is set and screen 10 is requested.
                    if (SaveData.addGeneral(this.owner.host.battlefield.capturedUnit.general)) {
                        SaveData.addCoinsWithLog(-this.owner.getGoldCost(), "攻城战结束招募英雄");
                        Logger.log("恭喜！[" + this.owner.host.battlefield.capturedUnit.general.getName() + "]招募成功");
                        this.owner.host.running = true;
                        this.owner.host.canvas.setPendingScreen((byte)10, null);
                    } else {
                        Logger.log("武将营已满,招募失败!");
                    }
                } else {
                    this.owner.setNextState((byte)1);
                }
                break;
            case 1:
                // Declining takes the same path as a type 1 battle: main task progress, or screen
                // 13.
                this.owner.tryRecruit();
            }

        return handled;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return false;
    }
}
