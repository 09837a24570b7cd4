/*
 * Receives screen on, screen off and user present events, which ScreenReceiver forwards from
 * system broadcasts.
 */
package iptv.draw;

public interface ScreenStateListener {
    void onScreenOn();

    void onScreenOff();

    void onUserPresent();
}
