package iptv.sprite;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A parsed .role file (big-endian):
 * <pre>
 * u16 n, n x UTF      partNames
 * u16 n, n x UTF      imagePaths (assets)
 * u16 n, n x ShortList sourceRects, each {image, x, y, w, h}
 * u16 n, n x FrameDef
 * u16 n, n x FrameSet  indexed direction * 4 + sequence
 * s16                  repeat
 * </pre>
 */
public class SpriteData
{
	public String name;

	/**
	 * the second argument of AnimatedSprite, kept as given
	 */
	public int version;

	public String[] partNames;

	public String[] imagePaths;

	public short[][] sourceRects;

	public FrameDef[] frameDefs;

	public FrameSet[] frameSets;

	public int repeat;

	public SpriteData(DataInputStream in, String name, int version) throws IOException
	{
		this.name = name;
		this.version = version;

		partNames = new String [in.readUnsignedShort ()];
		for (int i = 0; i < partNames.length; i++)
			partNames[i] = in.readUTF ();

		imagePaths = new String [in.readUnsignedShort ()];
		for (int i = 0; i < imagePaths.length; i++)
			imagePaths[i] = in.readUTF ();

		sourceRects = new short [in.readUnsignedShort ()][];
		for (int i = 0; i < sourceRects.length; i++)
			sourceRects[i] = new ShortList (in).values;

		frameDefs = new FrameDef [in.readUnsignedShort ()];
		for (int i = 0; i < frameDefs.length; i++)
			frameDefs[i] = new FrameDef (in);

		frameSets = new FrameSet [in.readUnsignedShort ()];
		for (int i = 0; i < frameSets.length; i++)
			frameSets[i] = new FrameSet (in);

		repeat = in.readShort ();
	}
}
