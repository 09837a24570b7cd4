/*
 * Counter that climbs by step up to 100 and falls back to 0, flipping direction at each end. It
 * reuses CyclicCounter's byte value but replaces both advance and reset, so the 0 to 7 wrap never
 * applies. reset starts it at 0 and rising.
 */
package iptv.draw;

public class PingPongCounter extends CyclicCounter {
    boolean rising;
    private byte step;

    @Override
    public void advance() {
        if (rising) {
            // Summed as an int, so 96 + 32 clamps at 100 instead of wrapping the byte negative.
            value = (byte) Math.min(100, value + step);
            if (value >= 100) {
                value = 100;
                rising = !rising;
            }
        } else {
            // With step 30 and value 10, the result is -20, which is clamped to 0 and turns the
            // counter upward.
            value -= step;
            if (value <= 0) {
                value = 0;
                rising = !rising;
            }
        }
    }

    public PingPongCounter(byte step) {
        // A negative step is made positive; a step of 0 or 100 and above only prints a stack
        // trace, and construction carries on.
        this.step = (byte) Math.abs(step);
        if (step == 0 || step >= 100) {
            new IllegalArgumentException().printStackTrace();
        }
        reset();
    }

    @Override
    public void reset() {
        rising = true;
        value = 0;
    }

    public byte getValue() {
        return value;
    }
}
