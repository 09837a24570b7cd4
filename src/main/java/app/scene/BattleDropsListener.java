package app.scene;

import iptv.draw.PointListener;

class BattleDropsListener implements PointListener {
    final BattleDropsScreen screen;

    BattleDropsListener(BattleDropsScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean hasPressAt(int mx, int my) {
        return true;
    }

    /**
     * Any tap leaves through returnToMain, which requests host state 15.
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
