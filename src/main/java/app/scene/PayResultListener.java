/*
 * Result of the coin purchase. Success adds 10000 coins with a log entry. On success or failure
 * the recruit dialog, reached through PayRunnable and PayCallback, goes back to state 0.
 */
package app.scene;

import carrier.billing.SimCarrier;
import iptv.player.SaveData;
import iptv.util.Logger;
import mm.redeem.PurchaseListener;

class PayResultListener implements PurchaseListener {
    final PayRunnable owner;

    PayResultListener(PayRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void onSuccess(String result) {
        SaveData.addCoinsWithLog(10000, "多宝阁购买");
        Logger.log("订购成功!获得10000金币");
        owner.owner.owner.setNextState((byte)0);
    }

    @Override
    public void onFailure(String result) {
        Logger.log("订购失败!" + SimCarrier.message);
        owner.owner.owner.setNextState((byte)0);
    }
}
