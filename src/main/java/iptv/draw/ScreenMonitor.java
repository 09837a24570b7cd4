package iptv.draw;

/**
 * The owner that ScreenReceiver reports to. screenLocked is true from screen off until the user
 * unlocks.
 */
public class ScreenMonitor {
	public static boolean screenLocked;
	public ScreenStateListener listener;
}
