package app.city;

import iptv.draw.PointListener;

class HealConfirmListener implements PointListener {
    final HeroScreen screen;

    HealConfirmListener(HeroScreen heroScreen) {
        this.screen = heroScreen;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        // Press and move are consumed only while the dialog shows.
        return this.screen.dialog.isShowing();
    }

    @Override
    public boolean onTapAt(int x, int y) {
        // Only in mode 1 does confirm close the dialog and start the purchase. In every other mode
        // the tap is not consumed.
        switch (this.screen.mode) {
            case (byte) 1:
                this.screen.dialog.close();
                this.screen.requestPurchase();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return this.screen.dialog.isShowing();
    }
}
