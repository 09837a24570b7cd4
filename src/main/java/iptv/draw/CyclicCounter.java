/*
 * Byte counter that steps from 0 through 7 and then wraps back to 0.
 */
package iptv.draw;

public class CyclicCounter {
    byte value;

    public CyclicCounter() {
        reset();
    }

    public void advance() {
        value++;
        // From 7, the increment gives 8, which is reset to 0.
        if (value > 7) {
            value = 0;
        }
    }

    public void reset() {
        value = 0;
    }
}
