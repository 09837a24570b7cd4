/*
 * Counts remainingTicks down by one per tick and runs the callback when the count reaches zero;
 * isDone reports a count of zero or below.
 */
package iptv.draw;

public class DelayedAction {
    private long remainingTicks;
    private Runnable callback;

    public void tick() {
        if (remainingTicks > 0) {
            remainingTicks--;
            if (remainingTicks <= 0 && callback != null) {
                try {
                    callback.run();
                    // The callback is cleared only after run returns normally, so a later tick at
                    // zero cannot call it again.
                    callback = null;
                } catch (Exception ex) {
                }
            }
        }
    }

    public boolean isDone() {
        return remainingTicks <= 0;
    }
}
