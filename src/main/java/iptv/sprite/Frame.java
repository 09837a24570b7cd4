package iptv.sprite;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One frame of a FrameSet: which FrameDef it shows, and how many frames it stands for.
 */
public class Frame
{
	/**
	 * index into the sprite's frameDefs
	 */
	public short defIndex;

	/**
	 * with copies > 0 FrameSet repeats this frame that many times
	 */
	public short copies;

	public Frame(DataInputStream in) throws IOException
	{
		defIndex = in.readShort ();
		copies = in.readShort ();
	}

	public Frame(Frame frame)
	{
		defIndex = frame.defIndex;
		copies = frame.copies;
	}
}
