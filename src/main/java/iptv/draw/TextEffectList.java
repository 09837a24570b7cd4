/*
 * Holds FloatText items, drawing the visible ones each frame and removing finished ones after
 * calling onFinish. The add methods differ only in which FloatText constructor they use and
 * whether setScale is applied. The value returned by setScale is what gets stored.
 */
package iptv.draw;

import app.graphics.Painter;

import game.entity.FloatText;

import java.util.Vector;

public class TextEffectList {
    public Vector items = new Vector();

    public void addText(int x, int y, byte direction, String text) {
        items.addElement(new FloatText(x, y, direction, text));
    }

    public void addScaledText(int x, int y, byte direction, String text, float scale) {
        items.addElement(new FloatText(x, y, direction, text).setScale(scale));
    }

    public void addScaledTextSwapped(int x, int y, String text, byte direction, float scale) {
        items.addElement(new FloatText(x, y, text, direction).setScale(scale));
    }

    public void addFloatText(int x, int y, String text, float scale) {
        items.addElement(new FloatText(x, y, text).setScale(scale));
    }

    public void updateAndDraw(Painter canvas) {
        // Stepping i back after a removal keeps the next item from being skipped. Items that are
        // not visible stay in the list undrawn.
        for (int i = 0; i < items.size(); ++i) {
            FloatText ft = (FloatText) items.elementAt(i);
            if (ft.isDone()) {
                ft.onFinish();
                items.removeElementAt(i);
                --i;
            } else if (ft.isVisible()) {
                ft.draw(canvas);
            }
        }
    }
}
