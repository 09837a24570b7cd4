package iptv.sprite;

import android.graphics.Bitmap;

import iptv.log.DebugLog;
import iptv.draw.Bounds;
import iptv.player.Screen;
import iptv.util.BitmapUtil;
import app.graphics.Painter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sprite built from cached sprite data; advance or advanceTo choose the current frame, and draw
 * renders that frame's parts at the stored origin.
 */
public class AnimatedSprite extends AnimationBase
{
	/**
	 * Static and keyed by image path, so one scaled bitmap is shared by every sprite using that
	 * path.
	 */
	static HashMap bitmapCache = new HashMap();

	/**
	 * number of times the sequence has wrapped
	 */
	public int loops;

	/**
	 * when set, the frame is not advanced
	 */
	public boolean frozen;

	public String[] imagePaths;
	public Bitmap[] bitmaps;
	
	/**
	 * loads the sprite data and the bitmaps of its images
	 */
	public AnimatedSprite (String sprite, int version)
	{
		// loadSprite returns null when loading fails, and the next line then throws
		// NullPointerException.
		SpriteData data = ResourceLoader.loadSprite (sprite, version);
		
		name = data.name;
		partNames = new String[data.partNames.length];

		for (int i = 0; i < data.partNames.length; i++)
		{
			partNames[i] = data.partNames[i];
		}

		imagePaths = new String[data.imagePaths.length];
		bitmaps = new Bitmap[imagePaths.length];

		for (int i = 0; i < imagePaths.length; i++)
		{
			imagePaths[i] = data.imagePaths[i];
			bitmaps[i] = BitmapUtil.loadBitmap (imagePaths[i]);
		}

		// These arrays are taken by reference from the SpriteData, which ResourceLoader caches per
		// name, so sprites of the same name share them; part names and image paths are copied.
		sourceRects = data.sourceRects;

		frameSets = data.frameSets;
		
		frameDefs = data.frameDefs;

		scaleX = 1;
		scaleY = 1;

		pivotX = pivotY = 1;
		hasLoop = false;
		repeat = data.repeat;
	}
	
    /**
     * returns a copy of bmp scaled by 2, cached by path
     */
    public static Bitmap scaleCached (String path, Bitmap bmp)
    {
    	// A copy recycled by recycleCache is rebuilt from bmp instead of being returned.
    	Bitmap scaledBitmap = (Bitmap) bitmapCache.get (path);

    	if (scaledBitmap == null || scaledBitmap.isRecycled ())
    	{
    		scaledBitmap = BitmapUtil.scaleBitmap (bmp, 2.0F, 2.0F);

    		bitmapCache.put (path, scaledBitmap);
    	}
    	return scaledBitmap;
    }
    
    public static void clearCache ()
    {
    	bitmapCache.clear ();
    }
    
    public static void recycleCache ()
    {
    	// Sprites that scaled through the cache still hold these bitmaps after they are recycled
    	// here.
    	for (Map.Entry entry : (Set<Map.Entry>) bitmapCache.entrySet ())
    	{
    		((Bitmap) entry.getValue ()).recycle ();
    	}
    	
    	AnimatedSprite.clearCache ();
    }
    
    /**
     * Set by scaleBitmaps; from then on bitmaps holds cache-owned copies, which releaseBitmaps
     * leaves to recycleCache.
     */
    private boolean scaled;

    public void releaseBitmaps ()
    {
    	// scaled bitmaps are shared through the cache and are not recycled here
    	if (!scaled)
    		for (int i = 0; i < bitmaps.length; i++)
    		{
    			bitmaps[i].recycle ();
    			bitmaps[i] = null;
    		}

    	for (int i = 0; i < imagePaths.length; i++)
    		imagePaths[i] = null;
    	
    	imagePaths = null;
    }
    
    /**
     * Runs once per sprite: each bitmap is swapped for the cached 2x copy of its path, whatever
     * value is passed.
     */
    public void scaleBitmaps (float value)
    {
    	if (!scaled)
    	{
    		scaled = true;

    		for (int i = 0; i < bitmaps.length; i++)
    		{
    			if (bitmaps[i] != null)
    			{
    				Bitmap prev = bitmaps[i];
    				bitmaps[i] = scaleCached (imagePaths[i], prev);

    				// The original is recycled only after scaleCached returns, because scaleCached
    				// may read it to build the copy.
    				prev.recycle ();
    			}
    		}
    	}
    }
    
    /**
     * whether the given rectangle overlaps the screen
     */
    public boolean isOnScreen(int x, int y, int w, int h)
    {
        // The comparisons are strict, so a rectangle that only touches an edge is off screen: x
        // -10 and w 10 gives x + w = 0.
        return x < Screen.width && x + w > 0 && y < Screen.height && y + h > 0;
    }
    
    private int drawX, drawY, drawW, drawH;
    private int hitX, hitY, hitW, hitH;

    /** position to draw the frame to which was last advanced */
    private int originX, originY;

    /** bounding box sizes */
    private int boundTop, boundLeft, boundBottom, boundRight;

    /** hit box sizes */
    private int hitTop, hitLeft, hitBottom, hitRight;

    /**
     * advances to the next frame and computes the image and hit boxes for the
     * given origin<br>
     * {@code drawX, drawY, drawW, drawH} image bounds<br>
     * {@code hitX, hitY, hitW, hitH} hit bounds<br>
     */
    public void advanceTo(int x, int y)
    {
        // The origin is stored even while frozen, so a frozen sprite still follows its position.
        originX = x;
        originY = y;

	if (!frozen)
	{
		currentCell = null;

		// frameShift slows playback: with count 4 and frameShift 1 the index runs 0 to 6, showing
		// frames 0,0,1,1,2,2,3 before wrapping.
		if ((frameIndex >> frameShift) < (frameSets[(direction * 4) + sequenceId].count - 1))
			++frameIndex;
		else
		{
			// With holdLastFrame and frameShift 0 the index stays at count - 1, so the last frame
			// holds and loops grows on every later advance.
			frameIndex = (holdLastFrame) ? frameSets[(direction * 4) + sequenceId].count - 1 : 0;
			wrapped = true;
			++loops;
		}

		if ((frameIndex >> frameShift) >= frameSets[(direction * 4) + sequenceId].count)
			currentCell = frameSets[(direction * 4) + sequenceId].frames[0];
		else
			currentCell = frameSets[(direction * 4) + sequenceId].frames[frameIndex >> frameShift];
	}
	// While frozen the frame chosen earlier is reused; a sprite frozen before any advance holds
	// the first frame of its sequence.
	else if (currentCell == null)
		currentCell = frameSets[(direction * 4) + sequenceId].frames[0];

	boundBottom = frameDefs[currentCell.defIndex].boundBox[3];
	boundLeft = frameDefs[currentCell.defIndex].boundBox[0];
	boundRight = frameDefs[currentCell.defIndex].boundBox[2];
	boundTop = frameDefs[currentCell.defIndex].boundBox[1];

	// Boxes are left, top, right, bottom relative to the origin: boundBox {-8,-16,8,0} at (100,50)
	// gives x 92, y 34, 16 by 16.
	drawX = boundLeft + originX;
	drawY = boundTop + originY;
	drawW = boundRight - boundLeft;
	drawH = boundBottom - boundTop;
	
	hitBottom = frameDefs[currentCell.defIndex].hitBox[3];
	hitLeft = frameDefs[currentCell.defIndex].hitBox[0];
	hitRight = frameDefs[currentCell.defIndex].hitBox[2];
	hitTop = frameDefs[currentCell.defIndex].hitBox[1];
	
	hitX = hitLeft + originX;
	hitY = hitTop + originY;
	hitW = hitRight - hitLeft;
	hitH = hitBottom - hitTop;
    }
	
	public Frame currentCell = null;
    
    public void draw(Painter g)
    {
    	// Nothing is drawn until advance or advanceTo has chosen a frame.
    	if (currentCell != null)
    	{
		int baseX, baseY;
		// offsetX and offsetY move only the drawn image, not the draw and hit boxes.
		baseX = originX + offsetX;
		baseY = originY + offsetY;

		int i = 0;
		
		while (i < frameDefs[currentCell.defIndex].parts.length)
		{
			/*
			 * find the region of the source image that corresponds to the
			 * current part being drawn
			 */

			short[] region = sourceRects[frameDefs[currentCell.defIndex].parts[i].sourceIndex];

			int partX = baseX + frameDefs[currentCell.defIndex].parts[i].offsetX;

			int partY = baseY + frameDefs[currentCell.defIndex].parts[i].offsetY;

			short transform = frameDefs[currentCell.defIndex].parts[i].flip;

			// A region holds the bitmap index, then x, y, width and height within that bitmap.
			short rx = region[1];
			short ry = region[2];
			int rw = region[3];
			int rh = region[4];

			// shift the position for transformed parts
			switch (transform)
			{
			case 1:
				partY -= rh;
			break;

			case 2:
				partX -= rw;
			break;

			case 3:
				partX -= rw;
				partY -= rh;
			break;

			case 5:
				partX -= rh;
			break;

			case 6:
				partY -= rw;
			break;

			case 7:
				partX -= rh;
				partY -= rw;
			break;
			default:
			break;
			}
			
			// A negative start moves to 0 without shortening the size; the end is then cut at the
			// bitmap edge.
			if (rx < 0)
				rx = 0;
			if (ry < 0)
				ry = 0;
			if (rw + rx > bitmaps[region[0]].getWidth())
				rw = bitmaps[region[0]].getWidth() - rx;
			if (rh + ry > bitmaps[region[0]].getHeight ())
				rh = bitmaps[region[0]].getHeight() - ry;

			// drawing the part
			if (isOnScreen (partX, partY, rw, rh))
			{
				// The whole bitmap with no transform is drawn directly; anything else goes through
				// drawTransformed.
				if (rx == 0 && ry == 0 && rw == bitmaps[region[0]].getWidth() && rh == bitmaps[region[0]].getHeight() && transform == 0)
				{
					g.drawImageAligned (bitmaps[region[0]], partX, partY, 20);
				}
				else
				{
					g.drawTransformed (bitmaps[region[0]], rx, ry, rw, rh, transform, partX, partY, 20);
				}
			}
				// Runs for every part, whether or not the part was on screen.
				if (DebugLog.enabled)
				{
					drawDebug (g);
				}

			i++;
		}
    }
    }
    
    public void drawAt(Painter g, int x, int y)
    {
	advanceTo (x, y);
	draw (g);
    }
    
    /**
     * Steps frames like advanceTo but keeps the origin and the draw and hit positions; placeAt
     * recomputes those from the sizes stored here.
     */
    public void advance()
    {
		if (!frozen)
		{
			currentCell = null;

			if ((frameIndex >> frameShift) < (frameSets[(direction * 4) + sequenceId].count - 1))
				++frameIndex;
			else
			{
				frameIndex = (holdLastFrame) ? frameSets[(direction * 4) + sequenceId].count - 1 : 0;
				wrapped = true;
				++loops;
			}

			if ((frameIndex >> frameShift) >= frameSets[(direction * 4) + sequenceId].count)
				currentCell = frameSets[(direction * 4) + sequenceId].frames[0];
			else
				currentCell = frameSets[(direction * 4) + sequenceId].frames[frameIndex >> frameShift];
		}
		else if (currentCell == null)
			currentCell = frameSets[(direction * 4) + sequenceId].frames[0];

		hitBottom = frameDefs[currentCell.defIndex].hitBox[3];
		hitLeft = frameDefs[currentCell.defIndex].hitBox[0];
		hitRight = frameDefs[currentCell.defIndex].hitBox[2];
		hitTop = frameDefs[currentCell.defIndex].hitBox[1];
		
		boundBottom = frameDefs[currentCell.defIndex].boundBox[3];
		boundLeft = frameDefs[currentCell.defIndex].boundBox[0];
		boundRight = frameDefs[currentCell.defIndex].boundBox[2];
		boundTop = frameDefs[currentCell.defIndex].boundBox[1];
    }

	public void drawDebug(Painter g)
	{
		//drawable
			g.setColor (0x00FF00);
			g.drawRectOutline (drawX, drawY, drawW, drawH);
		
		//hittable
			g.setColor (0xFF0000);
			g.drawRectOutline (hitX, hitY, hitW, hitH);

		//origin
			g.setColor (0xFF0000);
			g.drawRectOutline (originX, originY, 1, 1);
	}
    
  /**
   * Draws the current frame at x, y without advancing it.
   */
  public void drawFrameAt(Painter g, int x, int y)
  {
      placeAt (x, y);
      draw (g);
  }

public void placeAt(int x, int y)
{
    this.originX = x;
    this.originY = y;
    
    drawX = boundLeft + originX;
    drawY = boundTop + originY;
    drawW = boundRight - boundLeft;
    drawH = boundBottom - boundTop;
    
    hitX = hitLeft + originX;
    hitY = hitTop + originY;
    hitW = hitRight - hitLeft;
    hitH = hitBottom - hitTop;
}

  
/**
 * When true this also sets wrapped, and wrapped is never cleared here.
 */
public boolean isLastFrame()
{
    boolean retVal = false;

    if ((frameIndex >> frameShift) >= frameSets[(direction * 4) + sequenceId].count - 1)
    {
	retVal = true;
	wrapped = true;
    }
    return retVal;
}

public int getDrawX()
{
    return drawX;
}

public int getDrawY()
{
    return drawY;
}

public int getDrawW()
{
    return drawW;
}

public int getDrawH()
{
    return drawH;
}

public int getHitX()
{
    return hitX;
}

public int getHitY()
{
    return hitY;
}

public int getHitW()
{
    return hitW;
}

public int getHitH()
{
    return hitH;
}

public int getOriginX()
{
	return originX;
}

public int getOriginY()
{
	return originY;
}
/**
 * Uses the box from the last advanceTo or placeAt call.
 */
public Bounds getBounds()
{
    return new Bounds (drawX, drawY, drawW, drawH);
}

}
