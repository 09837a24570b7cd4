package app.city;

import iptv.draw.PointListener;

class DialogCloseListener implements PointListener {
    final HeroScreen screen;

    DialogCloseListener(HeroScreen heroScreen) {
        this.screen = heroScreen;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        // Press and move are consumed only while the dialog shows.
        return this.screen.dialog.isShowing();
    }

    @Override
    public boolean onTapAt(int x, int y) {
        // With the dialog hidden, the tap does nothing, so the mode is left unchanged.
        if (!this.screen.dialog.isShowing()) {
            return false;
        }
        this.screen.dialog.close();
        this.screen.setPendingMode((byte) 0);
        return true;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return this.screen.dialog.isShowing();
    }
}
