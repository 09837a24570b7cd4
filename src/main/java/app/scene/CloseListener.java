/*
 * Handles the close button shown in the lottery's end state: a tap leaves through
 * LotteryScreen.returnToMain, presses report true and moves report false.
 */
package app.scene;

import iptv.draw.PointListener;

/**
 * 关闭按纽
 */
class CloseListener implements PointListener {
    final LotteryScreen screen;
    
    CloseListener(LotteryScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPressAt(int mx, int my) {
        return true;
    }

    @Override
    public boolean onTapAt(int mx, int my) {
        screen.returnToMain();
        return true;
    }

    @Override
    public boolean onMoveAt(int mx, int my) {
        return false;
    }
}
