/*
 * Touch handler for the full-screen button of the battle drops screen. It keeps no state beyond
 * the screen it calls, consumes presses and taps, and passes moves on.
 */
package app.scene;

import iptv.draw.PointListener;

class BattleDropsListener implements PointListener {
    final BattleDropsScreen screen;

    BattleDropsListener(BattleDropsScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPressAt(int mx, int my) {
        return true;
    }

    /**
     * Any tap leaves through returnToMain, which requests host state 15.
     */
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
