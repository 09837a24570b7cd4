package iptv.sprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads one animation from the stream: a header list, a short frame count, then that many frames,
 * each expanded by its copies value into the final frames array.
 */
public class FrameSet
{
	/**
	 * the initial values of the set
	 */
	public ShortList header;

	/**
	 * the total number of frames in the
	 * animation (some are duplicated)
	 */
	public int count;

	/**
	 * the animation itself
	 */
	public Frame[] frames;

	/**
	 * initializes the array of frames within the animation
	 */
	public FrameSet(DataInputStream in) throws IOException
	{
		Vector expanded = new Vector();
		Frame[] readFrames;
		int i;
		
		//initial set of values
		header = new ShortList (in);

		//how many frames are in this animation
		short frameCount = in.readShort ();

		// The count is a signed short, so a negative value throws NegativeArraySizeException here.
		readFrames = new Frame [frameCount];

		for (i = 0; i < frameCount; i++)
			readFrames[i] = new Frame (in);

		// frames with copies > 0 are expanded into that many duplicates
		for (i = 0; i < readFrames.length; i++)
		{
			if (readFrames[i].copies > 0)
			{
				for (int k = 0; k < readFrames[i].copies; k++)
					expanded.addElement (new Frame (readFrames[i]));
			} else
				expanded.addElement (readFrames[i]);
		}

		// count is the expanded length and can exceed frameCount: two frames with copies 3 and 0
		// give a count of 4.
		count = expanded.size ();

		frames = new Frame [count];

		for (i = 0; i < count; i++)
			frames [i] = (Frame) expanded.elementAt (i);
	}
}
