/*
 * Receives the payment result: success grants the rewards of the four unselected cards through
 * collectRewards, and failure shows a message with the given text appended.
 */
package app.scene;

import mm.redeem.PurchaseListener;

class PayResultCallback implements PurchaseListener {
    final LotteryConfirmListener owner;

    PayResultCallback(LotteryConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String message) {
        this.owner.screen.collectRewards();
    }

    @Override
    public void onFailure(String message) {
        MessageOverlay.showText("支付失败" + message);
    }
}
