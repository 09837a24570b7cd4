/*
 * Answer from the gift popup. A yes opens the coin purchase confirm, whose actions are PayRunnable
 * and CancelRunnable; a no returns the recruit dialog to state 0.
 */
package app.scene;

import iptv.draw.ToggleListener;

class PayCallback implements ToggleListener {
    final RecruitDialog owner;

    PayCallback(RecruitDialog instance) {
        owner = instance;
    }

    @Override
    public void onToggle(boolean purchaseConfirmed) {
        if (purchaseConfirmed) {
            ScreenController.showConfirm("您的金币不足,是否花费10元购买10000金币?", new PayRunnable(this), new CancelRunnable(this));
        } else {
            owner.setNextState((byte)0);
        }
    }
}
