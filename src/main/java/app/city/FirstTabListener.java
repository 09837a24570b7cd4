/*
 * Tutorial pointer target for the hero screen's first tab. A tap records tutorial progress, then
 * behaves exactly like a tap on that tab.
 */
package app.city;

import iptv.draw.PointListener;
import iptv.player.SaveData;

class FirstTabListener implements PointListener {
    final HeroScreen screen;

    FirstTabListener(HeroScreen subject) {
        this.screen = subject;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        return false;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        // Step 2 is written before forwarding, so the tab's listener, which reads this step, sees
        // the new value.
        SaveData.setTeachStep(0, 2);
        return this.screen.tabButtons[0].getListener().onTapAt(x, y);
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return false;
    }
}
