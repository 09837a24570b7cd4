/*
 * In the hero screen's message dialog, a tap always closes the dialog and requests mode 0, whether
 * or not it was showing. Press and move are never consumed.
 */
package app.city;

import iptv.draw.PointListener;

class MessageCloseListener implements PointListener {
    final HeroScreen screen;

    MessageCloseListener(HeroScreen heroScreen) {
        this.screen = heroScreen;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        return false;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        this.screen.dialog.close();
        this.screen.setPendingMode((byte) 0);
        return true;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return false;
    }
}
