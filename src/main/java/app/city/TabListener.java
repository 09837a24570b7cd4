/*
 * Listener for one hero-screen tab, chosen by tabIndex. Every touch phase is consumed.
 */
package app.city;

import iptv.draw.PointListener;
import iptv.player.SaveData;

class TabListener implements PointListener {
    private final byte tabIndex;
    final HeroScreen screen;

    TabListener(HeroScreen subject, byte tabIndex) {
        this.screen = subject;
        this.tabIndex = tabIndex;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        return true;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        // Taps that arrive while setMode is running are swallowed.
        if (this.screen.switching) {
            return true;
        }
        switch (this.tabIndex) {
            case 0:
                // an injured hero can only go to battle during the tutorial
                if (SaveData.getTeachStep(0) == 1 || SaveData.generals[this.screen.heroIndex].getEndTime() <= System.currentTimeMillis()) {
                    try {
                        this.screen.params.put("heroIndex", new StringBuilder(String.valueOf(this.screen.heroIndex)).toString());
                        this.screen.canvas.setPendingScreenWithTransition((byte) 1, this.screen.params);
                        break;
                    } catch (Exception e) {
                        // If storing the index or starting the transition throws, the screen goes
                        // back instead of staying put.
                        this.screen.goBack();
                        break;
                    }
                }
                this.screen.setPendingMode((byte) 1);
                break;
            case 1:
                // Tab 1 leaves the screen just as the back key does.
                this.screen.goBack();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return true;
    }
}
