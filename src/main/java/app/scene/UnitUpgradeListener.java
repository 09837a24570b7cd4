package app.scene;

import iptv.draw.PointListener;

class UnitUpgradeListener implements PointListener {
    final UnitUpgradeScreen screen;

    UnitUpgradeListener(UnitUpgradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean hasPressAt(int mx, int my) {
        return true;
    }

    /**
     * Any tap on the full-screen button requests host state 11.
     */
    @Override
    public boolean hasMoveAt(int mx, int my) {
        this.screen.returnToMain();
        return true;
    }

    @Override
    public boolean hasReleaseAt(int mx, int my) {
        return false;
    }
}
