package media.audio.player;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import iptv.main.MainMIDlet;
import iptv.player.Screen;

/**
 * Short sound effects by id, from the asset "sound/e<id>.ogg"; an id with no such file plays
 * nothing. Silent while Screen.soundOn is off.
 */
public class EffectPlayer implements MediaPlayer.OnCompletionListener {

    public void play(int id) {
        if (!Screen.soundOn) {
            return;
        }
        MediaPlayer player = null;
        try {
            AssetFileDescriptor fd = MainMIDlet.getContext().getAssets().openFd("sound/e" + id + ".ogg");
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
        } catch (Exception e) {
            if (player != null) {
                player.release();
            }
        }
    }

    public void onCompletion(MediaPlayer player) {
        player.release();
    }
}
