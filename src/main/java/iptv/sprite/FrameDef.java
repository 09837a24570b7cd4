package iptv.sprite;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The picture of one frame: its boxes and the image regions drawn for it.
 */
public class FrameDef
{
	/**
	 * left, top, right, bottom relative to the sprite origin
	 */
	public short[] boundBox = new short[4];

	public short[] hitBox = new short[4];

	public Part[] parts;

	/**
	 * One region (an index into sourceRects) drawn at an offset from the origin, flipped or
	 * rotated by flip 0 to 7 as Painter.drawTransformed.
	 */
	public static class Part
	{
		public short sourceIndex;
		public short offsetX;
		public short offsetY;
		public short flip;

		Part(DataInputStream in) throws IOException
		{
			sourceIndex = in.readShort ();
			offsetX = in.readShort ();
			offsetY = in.readShort ();
			flip = in.readShort ();
		}
	}

	/**
	 * reads s16 boundBox[4], s16 hitBox[4], u16 part count, then the parts
	 */
	public FrameDef(DataInputStream in) throws IOException
	{
		for (int i = 0; i < 4; i++)
			boundBox[i] = in.readShort ();

		for (int i = 0; i < 4; i++)
			hitBox[i] = in.readShort ();

		parts = new Part [in.readUnsignedShort ()];

		for (int i = 0; i < parts.length; i++)
			parts[i] = new Part (in);
	}
}
