/*
 * Receives taps on the full-screen button of UnitUpgradeScreen: a tap leaves that screen through
 * its returnToMain, presses report true and moves report false.
 */
package app.scene;

import iptv.draw.PointListener;

class UnitUpgradeListener implements PointListener {
    final UnitUpgradeScreen screen;

    UnitUpgradeListener(UnitUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPressAt(int mx, int my) {
        return true;
    }

    @Override
    public boolean onTapAt(int mx, int my) {
        this.screen.returnToMain();
        return true;
    }

    @Override
    public boolean onMoveAt(int mx, int my) {
        return false;
    }
}
