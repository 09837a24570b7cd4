/*
 * Each call returns a separate CountdownTimer, and callers must call start themselves.
 */
package iptv.timer;

public class TimerFactory {
	public static CountdownTimer create() {
		return new CountdownTimer();
	}
}
