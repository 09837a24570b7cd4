package iptv.timing;

/**
 * Counts game frames; MainCanvas calls update once per frame while its loop runs.
 */
public class FrameTicker {
	/** Frames since start, read by the countdown timers. */
	public static int frames;

	public void update() {
		frames++;
	}
}
