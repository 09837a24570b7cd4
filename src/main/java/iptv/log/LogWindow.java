package iptv.log;

import android.util.Log;

/**
 * The debug log window: lines go to logcat, highlighted ones as errors.
 */
public class LogWindow {
    public static void showLines(String text, boolean highlight) {
        if (highlight) {
            Log.e("LogWindow", text);
        } else {
            Log.i("LogWindow", text);
        }
    }
}
