/*
 * Handles taps on the full-screen button registered during stateResult. A tap asks the lottery
 * screen to enter stateRetry on its next update, which flips the remaining cards; presses report
 * true and moves report false.
 */
package app.scene;

import iptv.draw.PointListener;

class RetryListener implements PointListener {
    final LotteryScreen screen;
    
    RetryListener(LotteryScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPressAt(int mx, int my) {
        return true;
    }

    /**
     * This is sent from the full-screen result button.
     */
    @Override
    public boolean onTapAt(int mx, int my) {
        //翻开其余牌子
        screen.setNextState(screen.stateRetry);
        return true;
    }

    @Override
    public boolean onMoveAt(int mx, int my) {
        return false;
    }
}
