/*
 * Flips Screen.soundOn on each tap and resumes or pauses the shared player to match. playTrack
 * loads nothing while sound is off, and every tap counts as handled, so presses and moves alone
 * never act.
 */
package app.scene;

import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.Screen;

class MusicToggleListener implements PointListener {
    final BattleHud owner;

    MusicToggleListener(BattleHud hud) {
        owner = hud;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        return false;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return false;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        Screen.soundOn = !Screen.soundOn;
        if (Screen.soundOn) {
            MainCanvas.getInstance().soundPlayer.player.start();
        } else if (MainCanvas.getInstance().soundPlayer.player.isPlaying()) {
            MainCanvas.getInstance().soundPlayer.player.pause();
        }
        return true;
    }
}
