/*
 * Debug log routed by static flags: each call sends text to logcat, LogWindow and an in-memory set
 * of screen rows, according to logcatEnabled, windowEnabled and bufferEnabled. The rows are the
 * parallel arrays lines and highlighted, given 20 slots by drawOverlay or resetBuffer; buffered
 * appends before that are dropped. Every buffered append resets a 100-frame countdown, and
 * drawOverlay paints the rows over the bottom of the screen while it runs. logMessagePaused makes
 * the next buffered append join the newest row instead of starting a new one.
 */
package iptv.log;

import android.util.Log;

import app.graphics.Painter;

import iptv.util.BitmapUtil;
import iptv.player.Screen;

import java.util.Calendar;
import java.util.Vector;

public class DebugLog {
    public static boolean traceEnabled = false;
    public static boolean fileEnabled = false;
    public static boolean bufferEnabled = false;
    public static boolean windowEnabled = false;
    public static boolean logcatEnabled = false;
    public static boolean verboseEnabled = false;
    public static boolean buildEnabled = false;
    public static boolean releaseLogging = false;
    public static boolean gameLogging = false;
    public static boolean showTimestamps = true;
    public static boolean enabled = false;
    public static boolean overlayOn = false;
    public static boolean showFps = false;
    public static boolean showFlash = false;
    public static boolean limitedMode = false;
    public static boolean showExtraTab = false;
    /**
     * Rows logged as exceptions use highlightColor; all other rows use normalColor.
     */
    public static int normalColor = 0;
    public static int highlightColor = 0xFF0000;

    /**
     * Index 0 holds the newest row, and higher indices hold older ones.
     */
    static String[] lines;
    static boolean[] highlighted;
    /**
     * Frames left to show the overlay; each drawOverlay call while it is positive takes one off.
     */
    static int overlayCountdown = 0;
    /**
     * When false, the next buffered append is joined onto lines[0] instead of being pushed as a
     * new entry; appendLines sets it back to true afterward.
     */
    static boolean appendMode = true;
    /**
     * Number of filled rows, capped at the buffer length; drawOverlay uses it to position rows and
     * size the backing box.
     */
    static int scrollOffset = 0;
    /**
     * Runs from 0 to 5; the cursor underscore shows in phases 0 to 2, giving three frames on and
     * three off.
     */
    static int blinkPhase = 0;

    public static String timestamp() {
        Calendar cal = Calendar.getInstance();
        // Fields are not zero-padded, so 9:05:03.007 reads >>[9:5:3.7]. stripTimestamp depends on
        // the >>[ prefix and the first ].
        return ">>[" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + "." + cal.get(Calendar.MILLISECOND) + "]";
    }

    public static void logInt(int value) {
        logMessage(new StringBuilder().append(value).toString());
    }

    public static void drawOverlay(Painter canvas) {
        // The buffer is created with 20 slots on the first draw; until then appendLines keeps
        // nothing.
        if (lines == null) {
            allocateBuffer(20);
        }
        if (overlayCountdown > 0) {
            overlayCountdown--;
            canvas.setFont(BitmapUtil.defaultFont);
            canvas.setColor(0x000000);
            canvas.setAlpha(51);
            // A black box at alpha 51 starts 20 font lines above the bottom, and its height grows
            // with scrollOffset.
            canvas.fillRect(0, Screen.height - highlighted.length * canvas.getFont().getHeight(), Screen.width - 1, scrollOffset * canvas.getFont().getHeight() + 4);
            canvas.setAlpha(255);
            canvas.setColor(0x000000);
            BitmapUtil.drawText(canvas, "DeBug->show:                      (" + overlayCountdown + ")", 0, Screen.height - (highlighted.length + 1) * canvas.getFont().getHeight(), 0, 24, true, 0xffffff);
            for (int i = 0; i < lines.length; i++) {
                int color = highlighted[i] ? highlightColor : normalColor;
                if (i == 0 && blinkPhase < 3) {
                    // Row i sits (len + i - scrollOffset + 1) lines above the bottom. With 20
                    // slots full, row 0 is one line up and row 19 is twenty lines up. With only 2
                    // rows, they sit at 19 and 20 lines up, just under the header at 21.
                    BitmapUtil.drawText(canvas, lines[i] + "_", 0, Screen.height - (highlighted.length + i - scrollOffset + 1) * canvas.getFont().getHeight(), color, 24, true, 0xffffff);
                } else {
                    BitmapUtil.drawText(canvas, lines[i], 0, Screen.height - (highlighted.length + i - scrollOffset + 1) * canvas.getFont().getHeight(), color, 24, true, 0xffffff);
                }
            }
            // The blink advances only on frames where the overlay is shown.
            advanceBlink();
        }
    }

    /**
     * The exception goes out as its toString text and is highlighted in the row buffer.
     */
    public static void logException(Exception exception) {
        if (logcatEnabled) {
            Log.e("Exception", exception.toString());
        }
        if (windowEnabled) {
            LogWindow.showLines(exception.toString(), true);
        }
        if (bufferEnabled) {
            appendLines(exception.toString(), true);
        }
    }

    public static void logMessage(String message) {
        if (logcatEnabled) {
            Log.d("str", message);
        }
        if (windowEnabled) {
            LogWindow.showLines(message, false);
        }
        if (bufferEnabled) {
            appendLines(message, false);
        }
    }

    /**
     * Logcat gets the pair at error level, and both the buffer and the window receive tag:message.
     */
    public static void logTagged(String tag, String message) {
        if (logcatEnabled) {
            Log.e(tag, message);
        }
        if (bufferEnabled) {
            appendLines(tag + ":" + message, false);
        }
        if (windowEnabled) {
            LogWindow.showLines(tag + ":" + message, false);
        }
    }

    static void appendLines(String text, boolean highlight) {
        if (lines != null) {
            // Every buffered append keeps the overlay up for another 100 frames.
            resetCountdown();
            if (appendMode) {
                String line = timestamp() + text;
                Vector wrapped = BitmapUtil.wrapText(BitmapUtil.defaultFont, line, Screen.width);
                // Rows move down by the wrapped count, and the oldest rows fall off. With 20 slots
                // and 3 wrapped rows, lines[19] takes lines[16], and so on down to lines[3] taking
                // lines[0].
                for (int i = lines.length - 1; i > 0 && i - wrapped.size() >= 0; --i) {
                    lines[i] = lines[i - wrapped.size()];
                    highlighted[i] = highlighted[i - wrapped.size()];
                }
                // scrollOffset grows by the number of wrapped rows but never goes past the buffer
                // length.
                if (scrollOffset < highlighted.length) {
                    scrollOffset += wrapped.size();
                    if (scrollOffset > highlighted.length) {
                        scrollOffset = highlighted.length;
                    }
                }
                for (int i = 0; i < wrapped.size() && i < lines.length; ++i) {
                    // Wrapped rows are stored reversed, so the last row sits at index 0 and is
                    // drawn lowest; rows past the buffer's length are dropped.
                    lines[i] = (String) wrapped.elementAt(wrapped.size() - 1 - i);
                    highlighted[i] = highlight;
                }
            } else {
                // Paused mode joins only this one message onto the head, then turns normal
                // appending back on.
                appendLinesFromHead(text, highlight);
                appendMode = true;
            }
        }
    }

    static void advanceBlink() {
        ++blinkPhase;
        if (blinkPhase > 5) {
            blinkPhase = 0;
        }
    }

    static void allocateBuffer(int count) {
        // Replacing both arrays discards every earlier row and leaves 20 empty, unhighlighted
        // slots.
        lines = new String[count];
        highlighted = new boolean[count];
        for (int i = 0; i < lines.length; ++i) {
            lines[i] = "";
            highlighted[i] = false;
        }
    }

    /**
     * Appends normally, then clears appendMode so the next buffered message extends this line;
     * without bufferEnabled the mode is left alone.
     */
    public static void logMessagePaused(String message) {
        if (logcatEnabled) {
            Log.d("str", message);
        }
        if (windowEnabled) {
            LogWindow.showLines(message, false);
        }
        if (bufferEnabled) {
            appendLines(message, false);
            appendMode = false;
        }
    }

    /**
     * Same routing and order as logTagged.
     */
    public static void logTaggedAlt(String tag, String message) {
        if (logcatEnabled) {
            Log.e(tag, message);
        }
        if (bufferEnabled) {
            appendLines(tag + ":" + message, false);
        }
        if (windowEnabled) {
            LogWindow.showLines(tag + ":" + message, false);
        }
    }

    /**
     * Joins text onto the current head line under a single new timestamp. The joined rows take
     * the head row's place: with 20 slots and 2 wrapped rows, lines[i] takes lines[i-1] for i
     * from 19 down to 1, then rows 0 and 1 are rewritten.
     */
    static void appendLinesFromHead(String text, boolean highlight) {
        // If the previous message wrapped, lines[0] holds only its last row, which has no >>[
        // prefix and is kept whole; its earlier rows stay above.
        String line = timestamp() + stripTimestamp(lines[0]) + text;
        Vector wrapped = BitmapUtil.wrapText(BitmapUtil.defaultFont, line, Screen.width);
        for (int i = lines.length - 1; i > 0 && i - wrapped.size() + 1 >= 0; --i) {
            lines[i] = lines[i - wrapped.size() + 1];
            highlighted[i] = highlighted[i - wrapped.size() + 1];
        }
        if (scrollOffset < highlighted.length) {
            scrollOffset += wrapped.size();
            if (scrollOffset > highlighted.length) {
                scrollOffset = highlighted.length;
            }
        }
        for (int i = 0; i < wrapped.size() && i < lines.length; ++i) {
            lines[i] = (String) wrapped.elementAt(wrapped.size() - 1 - i);
            highlighted[i] = highlight;
        }
    }

    /**
     * Returns the text after the first ] when the line starts with >>[, so >>[9:5:3.7]abc gives
     * abc. Lines with that prefix but no ] give an empty string. Other lines, including those
     * shorter than 3 characters where substring throws, come back unchanged.
     */
    private static String stripTimestamp(String line) {
        String result;
        try {
            String first3 = line.substring(0, 3);
            result = line;
            if (first3.equals(">>[")) {
                result = "";
                char[] chars = line.toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    if (chars[i] == ']') {
                        for (int j = i + 1; j < chars.length; ++j) {
                            result = result + chars[j];
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            return line;
        }
        return result;
    }

    /**
     * Starts a fresh buffer of 20 empty rows.
     */
    public static void resetBuffer() {
        allocateBuffer(20);
    }

    private static void resetCountdown() {
        // Keeps the overlay visible for the next 100 drawOverlay calls.
        overlayCountdown = 100;
    }
}
