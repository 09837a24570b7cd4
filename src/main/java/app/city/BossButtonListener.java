package app.city;

import android.util.Log;

import java.util.HashMap;

import iptv.draw.PointListener;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;

/**
 * Listener for the boss button on the world map. Only the tap callback acts. Press and move
 * are never consumed.
 */
class BossButtonListener implements PointListener {
    final WorldMapScene screen;

    BossButtonListener(WorldMapScene subject) {
        this.screen = subject;
    }

    @Override
    public boolean onPressAt(int x, int y) {
        Log.v("Edwater", "tc_msgY onTouch");
        return false;
    }

    @Override
    public boolean onTapAt(int x, int y) {
        Log.v("Edwater", "tc_msgY onReleased");
        this.screen.infoPanel.close();
        // The info panel is hidden on every tap. The boss stage only starts while the scene's
        // state is 6.
        if (this.screen.state != 6) {
            return false;
        }
        this.screen.stageIndex = 0;
        this.screen.stageType = 1;
        HashMap bundle = new HashMap<>();
        bundle.put("stage", "0");
        bundle.put("type", new StringBuilder(String.valueOf(this.screen.stageType)).toString());
        // All bundle values are strings. For example, buildIndex 2 plus 3 towers gives "5".
        bundle.put("build", new StringBuilder(String.valueOf(this.screen.buildIndex + SaveData.getTowers())).toString());
        // boss index is picked at random, shifted to start at 1
        bundle.put("wujinbossindex", new StringBuilder(String.valueOf(BitmapUtil.randomInt(5, 27) + 1)).toString());
        Log.v("Edwater", "bundle.build = " + (this.screen.buildIndex + SaveData.getTowers()));
        // Screen 11 reads "stage", "type", "build" and "wujinbossindex" from this bundle.
        this.screen.mainCanvas.setPendingScreen((byte) 11, bundle);
        return true;
    }

    @Override
    public boolean onMoveAt(int x, int y) {
        return false;
    }
}
