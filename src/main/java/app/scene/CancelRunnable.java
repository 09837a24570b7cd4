/*
 * Cancel action of the coin purchase prompt: it returns the recruit dialog to state 0.
 */
package app.scene;

class CancelRunnable implements Runnable {
    final PayCallback owner;

    CancelRunnable(PayCallback payCallback) {
        owner = payCallback;
    }

    @Override
    public void run() {
        owner.owner.setNextState((byte)0);
    }
}
