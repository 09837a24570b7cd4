/*
 * Queues floating battle numbers and signs in screen coordinates and draws them each frame.
 * addEffect and addSimpleEffect convert world positions by subtracting BattleScreen.scrollPos and
 * raising y by 88. drawEffects removes items whose life has run out, ticks the rest, and then
 * chooses a digit strip and a sign image by type. Every effect shares the three NumberDisplay
 * instances, so each draw sets the value just before drawing.
 */
package iptv.draw;

import app.graphics.Painter;

import game.battle.BattleScreen;

import iptv.widget.NumberDisplay;
import iptv.util.ImageCache;

import java.util.Vector;

public class EffectManager {
    public Vector effects = new Vector();
    private NumberDisplay numberImage3 = new NumberDisplay("game/num3.png");
    private NumberDisplay numberImage4 = new NumberDisplay("game/num4.png");
    private NumberDisplay m1Image = new NumberDisplay("game/m1.png");

    /**
     * Preloads the three sign images that drawEffects later draws from ImageCache.
     */
    public EffectManager() {
        ImageCache.preload("game/jia.png");
        ImageCache.preload("game/jian.png");
        ImageCache.preload("game/shanbi.png");
    }

    public void addEffect(int value, int x, int y, byte type, boolean animate) {
        // As in addSimpleEffect, x is shifted by BattleScreen.scrollPos and y raised by 88.
        effects.addElement(new EffectItem(value, x - BattleScreen.scrollPos, y - 88, type, animate));
    }

    public void addSimpleEffect(int x, int y, boolean animate) {
        effects.addElement(new EffectItem(x - BattleScreen.scrollPos, y - 88, animate));
    }

    public void drawEffects(Painter canvas) {
        for (int i = 0; i < effects.size(); ++i) {
            EffectItem effect = (EffectItem) effects.elementAt(i);
            // Removing at i and stepping i back stops the next element, which slides into slot i,
            // from being skipped. An item whose life reaches zero during its tick is still drawn
            // that frame and is removed on the next call.
            if (effect.life <= 0) {
                effects.removeElementAt(i);
                --i;
            } else {
                // Each effect is ticked before it is drawn, so it advances exactly once per
                // drawEffects call.
                effect.tick();
                switch (effect.type) {
                    case 0: // gain
                        numberImage4.setValue(effect.getValue());
                        // The sign image sits to the left of the number: its x is effect.x minus
                        // the image width, and it uses the same Paint as the digits.
                        numberImage4.draw(canvas, effect.x, effect.y, effect.value, 20);
                        canvas.getCanvas().drawBitmap(ImageCache.get("game/jia.png").getBitmap(), effect.x - ImageCache.getWidth("game/jia.png"), effect.y, numberImage4.getPaint());
                        break;
                    case 1: // loss
                        numberImage3.setValue(effect.getValue());
                        numberImage3.draw(canvas, effect.x, effect.y, effect.value, 20);
                        canvas.getCanvas().drawBitmap(ImageCache.get("game/jian.png").getBitmap(), effect.x - ImageCache.getWidth("game/jian.png"), effect.y, numberImage3.getPaint());
                        break;
                    case 2: // loss with the m1 digits
                        m1Image.setValue(effect.getValue());
                        m1Image.draw(canvas, effect.x, effect.y, effect.value, 20);
                        canvas.getCanvas().drawBitmap(ImageCache.get("game/jian.png").getBitmap(), effect.x - ImageCache.getWidth("game/jian.png"), effect.y, m1Image.getPaint());
                        break;
                    // Type 3 draws no digits, only the image left of effect.x with the m1
                    // display's Paint; types outside 0 to 3 draw nothing.
                    case 3: // dodge
                        m1Image.setValue(effect.getValue());
                        canvas.getCanvas().drawBitmap(ImageCache.get("game/shanbi.png").getBitmap(), effect.x - ImageCache.getWidth("game/shanbi.png"), effect.y, m1Image.getPaint());
                        break;
                }
            }
        }
    }
}
