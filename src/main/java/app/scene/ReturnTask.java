/*
 * Runnable for MessageOverlay after a paid collection; running it leaves the lottery through
 * returnToMain.
 */
package app.scene;

class ReturnTask implements Runnable {
    final LotteryScreen screen;
    
    ReturnTask(LotteryScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.returnToMain();
    }
}
