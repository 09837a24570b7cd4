package app.scene;

import iptv.draw.PointListener;
import iptv.main.MainMIDlet;

/**
 * 付费领取其余奖励按钮
 */
class LotteryConfirmListener implements PointListener {

    final LotteryScreen screen;

    LotteryConfirmListener(LotteryScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPressAt(int mx, int my) {
        return true;
    }

    /**
     * Every call starts a new payment request. Rewards are granted only from
     * PayResultCallback.onSuccess.
     */
    @Override
    public boolean onTapAt(int mx, int my) {
        //发起支付
        MainMIDlet.getInstance().pay(12, new PayResultCallback(this));
        return true;
    }

    @Override
    public boolean onMoveAt(int mx, int my) {
        return false;
    }
}
