package iptv.player;

/**
 * Game-wide screen settings and flags. Everything is drawn in width x height game coordinates.
 */
public class Screen {
    public static final int width = 1280;
    public static final int height = 720;

    /** Device width in pixels; the game size until the surface reports its own. */
    public static int screenWidth = width;

    /** While set, MainCanvas drops all touches and keys. */
    public static boolean busy;

    /** Music and effects setting, toggled in the city and by MusicToggleListener. */
    public static boolean soundOn = true;

    /** Set when an upload failed; the battle result reports it once and clears it. */
    public static boolean networkError;

    /** Cleared when the player leaves the game from the main menu. */
    public static boolean running = true;
}
