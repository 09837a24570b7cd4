package iptv.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import iptv.log.DebugLog;
import iptv.main.MainMIDlet;

/**
 * Messages the player sees: each goes to the debug log and shows as a Toast, posted to the main
 * thread so any thread may call.
 */
public class Logger {
    public static void log(final String message) {
        DebugLog.logMessage(message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(MainMIDlet.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(String title, String message) {
        log(title + ": " + message);
    }
}
