package iptv.sprite;

/**
 * shared animation state of a sprite
 */
public class AnimationBase
{
  public static final short[] directionOrder =
  { 0, 6, 3, 5, 2, 1, 7, 4 };

  /**
   * the animation sequence being played from the frame set
   */
  public byte sequenceId;

  /**
   * direction modifier, the frame set played is:
   * 
   * <pre>
   * frameSets[direction * 4 + sequenceId]
   * </pre>
   */
  public byte direction;

  /**
   * whether to hold the last frame when the sequence ends instead of
   * restarting it
   */
  public boolean holdLastFrame = false;

  /**
   * frame counter within the current sequence
   */
  public int frameIndex;

  /**
   * right shift applied to the frame counter to get the frame shown
   */
  public byte frameShift;

  /**
   * set once the sequence has reached its end
   */
  public boolean wrapped;

  /**
   * how much to offset the whole animation when drawing
   */
  public int offsetX = 0, offsetY = 0;

  public int scaleX, scaleY;

  public int pivotX, pivotY;

  public boolean hasLoop;

  public int repeat;

  public String name;

  public short[][] sourceRects;

  public String[] partNames;

  public FrameSet[] frameSets;

  public FrameDef[] frameDefs;

  public int currentFrame = 0;

  public boolean dirty = false;

  public boolean visible = true;

  public boolean enabled = true;

  public static int defaultSpeed = 5, speed = 5;

  public void setSequence(int sequence)
  {
      // Asking for the sequence already playing keeps its frame position and flags; only a
      // different sequence restarts it.
      if (sequenceId != (byte) sequence)
      {
    	  holdLastFrame = false;
    	  wrapped = false;
    	  
    	  sequenceId = (byte) sequence;
    	  // Starting at -1 makes the next advance step to index 0, so the first frame is shown
    	  // first.
    	  frameIndex = -1;
      }
  }
  
  /**
   * Restarts the current sequence with the same state a sequence change gives.
   */
  public void reset()
  {
	  holdLastFrame = false;
	  wrapped = false;
	  frameIndex = -1;
  }
}
