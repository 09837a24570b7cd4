package iptv.draw;

import iptv.util.BitmapUtil;

public class OffsetInt {
    private int value;
    private int offset;

    public OffsetInt() {
        initOffset();
        set(0);
    }

    public OffsetInt(int value) {
        initOffset();
        set(value);
    }

    /**
     * Each value gets its own instance with its own random offset.
     */
    public static OffsetInt[] createAll(int... values) {
        OffsetInt[] ints = new OffsetInt[values.length];
        for (int i = 0; i < ints.length; ++i) {
            ints[i] = new OffsetInt(values[i]);
        }
        return ints;
    }

    // The value is stored shifted by a random offset so the raw number is not kept in memory.
    private void initOffset() {
        offset = BitmapUtil.randomInt(432, 5432);
    }

    /**
     * With offset 1000, set(5) stores 1005 and get returns 5.
     */
    public int get() {
        return value - offset;
    }

    public void set(int newValue) {
        value = offset + newValue;
    }
}
