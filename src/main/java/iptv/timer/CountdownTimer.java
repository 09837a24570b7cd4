package iptv.timer;

import iptv.timing.FrameTicker;

/**
 * Finishes a given number of game frames after start, as counted by FrameTicker.
 */
public class CountdownTimer {
	private int endFrame;

	public void start(int frames) {
		endFrame = FrameTicker.frames + frames;
	}

	public boolean isFinished() {
		return FrameTicker.frames >= endFrame;
	}
}
