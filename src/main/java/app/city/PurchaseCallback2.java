/*
 * Receives the result of the quick-heal purchase. Success continues through
 * HeroScreen.onPurchaseSuccess. Failure shows a message and requests mode 5.
 */
package app.city;

import carrier.billing.SimCarrier;

import mm.redeem.PurchaseListener;

class PurchaseCallback2 implements PurchaseListener {
    final HeroScreen screen;

    PurchaseCallback2(HeroScreen heroScreen) {
        this.screen = heroScreen;
    }

    @Override
    public void onSuccess(String str) {
        this.screen.onPurchaseSuccess();
    }

    @Override
    public void onFailure(String str) {
        // The text is set before mode 5 is requested, because entering that mode only reopens the
        // dialog.
        this.screen.showMessage("订购失败!" + SimCarrier.message);
        this.screen.setPendingMode((byte) 5);
    }
}
