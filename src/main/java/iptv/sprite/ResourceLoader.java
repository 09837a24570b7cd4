/*
 * Caches parsed sprite data by name and open asset streams by file name, so repeated loads reuse
 * both. loadSprite parses through openRole and openStream only on a cache miss. A failure prints
 * the stack trace, returns null and caches nothing.
 */
package iptv.sprite;

import iptv.main.MainMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class ResourceLoader
{
	public static Hashtable spriteCache = new Hashtable();
	public static Hashtable streamCache = new Hashtable();
	
    
    public static SpriteData loadSprite(String name, int version)
    {
	    SpriteData data = null;
	    
	try
	{
	    // The key ignores version, so a later load of the same name with another version gets the
	    // first parse.
	    if (!spriteCache.containsKey(name))
	    {
		data = new SpriteData(openRole(name), name, version);
		spriteCache.put(name, data);
	    }
	    else
	    {
		data = (SpriteData) spriteCache.get(name);
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    
	    data = null;
	}
	return data;
    }
    
    public static InputStream openStream(String name) throws IOException
    {
	if (!streamCache.containsKey(name))
	{
		// One stream is kept per file and rewound with reset before each use, so every reader of
		// that name shares it.
		streamCache.put(name, MainMIDlet.getInstance().getAssets().open(name));
	}
	((InputStream) streamCache.get(name)).reset();
	return (InputStream) streamCache.get(name);
    }
    
    public static void clearSprites()
    {
	spriteCache.clear();
    }
    
    public static DataInputStream openRole(String sprite) throws IOException
    {
	if (sprite.indexOf (".role") < 0)
		sprite += ".role";
	return new DataInputStream(openStream(sprite));
    }
    
    public static void clearStreams()
    {
	// Closes the cached streams, then drops them.
	for (Enumeration e = streamCache.elements(); e.hasMoreElements();)
	{
		try { ((InputStream) e.nextElement()).close(); } catch (IOException ioe) { }
	}
	streamCache.clear();
    }
}
