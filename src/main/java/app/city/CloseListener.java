/*
 * On the world map, a tap closes the info panel and requests scene state 0. Press and move are
 * never consumed.
 */
package app.city;

import iptv.draw.PointListener;

class CloseListener implements PointListener {
    final WorldMapScene screen;

    CloseListener(WorldMapScene subject) {
        this.screen = subject;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        return false;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        this.screen.infoPanel.close();
        this.screen.setPendingState((byte) 0);
        return true;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return false;
    }
}
