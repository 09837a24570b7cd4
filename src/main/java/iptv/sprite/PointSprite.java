/*
 * Adds a fixed set of reusable positions to an animated sprite and draws its current frame at any
 * of them without advancing the animation.
 */
package iptv.sprite;

import android.graphics.Point;

import app.graphics.Painter;

public class PointSprite extends AnimatedSprite
{
    private Point[] points;
    
    public PointSprite(String sprite, int version, int pointCount)
    {
        super(sprite, version);
        
 	points = new Point[pointCount];
 	
 	for (int i = 0; i < points.length; i++)
 	    points[i] = new Point();
    }
    
    @Override
    public void releaseBitmaps ()
    {
    	super.releaseBitmaps ();

    	// Points are dropped along with the bitmaps, so any later point call fails on the null
    	// array.
    	points = null;
    }
    
    public void setPoint(int index, int x, int y)
    {
	points[index].set(x, y);
    }
    
    public void drawPoint(Painter g, int index)
    {
	drawFrameAt(g, getPoint(index).x, getPoint(index).y);
    }
    
    public Point getPoint(int index)
    {
	return points[index];
    }
    
    public int getPointCount()
    {
	return points.length;
    }
}
