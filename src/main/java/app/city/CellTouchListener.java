/*
 * Handles touches on one cell of a troop-skill grid, addressed by column and row. A press selects
 * the cell and refreshes the owner's activatable state. A tap checks, in order, canUnlock, the
 * saved invalid-data flag for the cell, the remaining rating against the skill cost, and
 * isUnlockable. Only when every check passes does it unlock the skill. Taps consumed without
 * acting return true. Taps that show tip 16 and those that find the skill not unlockable return
 * false. Move is never consumed.
 */
package app.city;

import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.SaveData;

class CellTouchListener implements PointListener {
    final TroopSkillScene owner;
    private final int column;
    private final int row;

    CellTouchListener(TroopSkillScene troopSkillScene, int column, int row) {
        this.owner = troopSkillScene;
        this.column = column;
        this.row = row;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        // The column is stored as the selected troop and the row as the selected skill.
        this.owner.selectedTroop = this.column;
        this.owner.selectedSkill = this.row;
        this.owner.updateActivatable();
        return true;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        if (this.owner.canUnlock(this.column, this.row)) {
            // A nonzero flag blocks the unlock. The tip and refresh run, and the tap is left
            // unconsumed.
            if (SaveData.getInvalidData(this.column, this.row) != (byte) 0) {
                MainCanvas.getInstance().tipView.showTip(16);
                this.owner.updateActivatable();
                return false;
            } else if (this.owner.remainingRating < this.owner.skillCost(this.column, this.row)) {
                return true;
            } else {
                if (this.owner.isUnlockable(this.column, this.row)) {
                    this.owner.unlockSkill(this.column, this.row);
                    MainCanvas.getInstance().tipView.showTip(15);
                    return true;
                }
                return false;
            }
        } else if (SaveData.getInvalidData(this.column, this.row) == (byte) 0) {
            return true;
        } else {
            MainCanvas.getInstance().tipView.showTip(16);
            this.owner.updateActivatable();
            return false;
        }
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return false;
    }
}
