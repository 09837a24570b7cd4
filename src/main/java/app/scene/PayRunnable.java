/*
 * OK action of the coin purchase prompt: it starts payment 7 and hands the result to
 * PayResultListener.
 */
package app.scene;

import iptv.main.MainMIDlet;

class PayRunnable implements Runnable {
    final PayCallback owner;

    PayRunnable(PayCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        MainMIDlet.getInstance().pay(7, new PayResultListener(this));
    }
}
