/*
 * Forwards screen on, screen off and user present broadcasts to the owning ScreenMonitor's
 * listener. It also keeps ScreenMonitor.screenLocked current: the flag is set on screen off and
 * cleared on user present.
 */
package iptv.draw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
    private String action = null;
    final ScreenMonitor owner;

    ScreenReceiver(ScreenMonitor monitor) {
        this.owner = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        // With the constant first in equals, a null action matches no branch and is ignored.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            owner.listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            owner.listener.onScreenOff();
            // The listener runs before the flag changes, so during the callback it still sees the
            // old locked state.
            ScreenMonitor.screenLocked = true;
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            owner.listener.onUserPresent();
            ScreenMonitor.screenLocked = false;
        }
    }
}
