/*
 * Handles the start button shown in stateReveal: a tap requests stateSpinStart through startSpin,
 * presses report true and moves report false.
 */
package app.scene;

import iptv.draw.PointListener;

/**
 * 开始翻牌按纽
 */
class StartSpinListener implements PointListener {
    final LotteryScreen screen;
    
    StartSpinListener(LotteryScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPressAt(int mx, int my) {
        return true;
    }

    @Override
    public boolean onTapAt(int mx, int my) {
        screen.startSpin();
        return true;
    }

    @Override
    public boolean onMoveAt(int mx, int my) {
        return false;
    }
}
