package app.city;

import iptv.draw.PointListener;

/**
 * Listener for one hero slot. It consumes every touch phase. Selection happens on the tap, which
 * reloads the sprite and avatar.
 */
class HeroSlotListener implements PointListener {
    private final byte heroIndex;
    final HeroScreen screen;

    HeroSlotListener(HeroScreen subject, byte heroIndex) {
        this.screen = subject;
        this.heroIndex = heroIndex;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        return true;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        this.screen.loadHero(this.heroIndex);
        return true;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return true;
    }
}
