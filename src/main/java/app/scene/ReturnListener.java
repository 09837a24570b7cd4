/*
 * Handles the skip button shown before the cards spin: a tap leaves the lottery through
 * returnToMain without granting anything, presses report true and moves report false.
 */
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
