package app.scene;

import iptv.draw.PointListener;

/**
 * 跳过按纽
 */
class ReturnListener implements PointListener {
    final LotteryScreen screen;
    
    ReturnListener(LotteryScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean hasPressAt(int mx, int my) {
        return true;
    }

    /**
     * This leaves from the reveal screen before any card is turned, so no reward is granted.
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
