package iptv.sprite;

import java.io.DataInputStream;
import java.io.IOException;

public class ShortList
{

	/**
	 * a list of short integers
	 */
	public short[] values;

	/**
	 * reads a length-prefixed list of shorts
	 */
	public ShortList(DataInputStream in) throws IOException
	{
		// The length prefix is a signed short, so a list holds at most 32767 values and a negative
		// prefix throws NegativeArraySizeException.
		values = new short[in.readShort ()];

		for (int i = 0; i < values.length; i++)
			values[i] = in.readShort ();
	}
}
