/*
 * Plays one looping background track at a time from the app's assets, chosen by index into
 * TRACK_PATHS, through the single MediaPlayer made in the constructor. currentTrack holds the
 * index last asked for, or -1 when there is none. playTrack uses it to skip a request for the
 * track already set, and stopPlayback clears it so the same index can load again.
 */
package app.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import iptv.main.MainMIDlet;
import iptv.player.Screen;

public class SoundPlayer {
    public MediaPlayer player;

    private int currentTrack = -1;

    public static final String[] TRACK_PATHS = {
        "sound/fengmian.ogg", "sound/xuanguan.ogg", "sound/zhandou.mp3"
    };

    public SoundPlayer() {
        createPlayer();
    }

    public void createPlayer() {
        player = new MediaPlayer();
    }

    public void setVolume(float volume) {
        try {
            player.setVolume(volume, volume);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void playTrack(int trackIndex) {
        // Nothing loads while Screen.soundOn is false. Calling playTrack(2) twice in a row opens
        // sound/zhandou.mp3 only once.
        if (!Screen.soundOn || getCurrentTrack() == trackIndex) return;
        try {
            setCurrentTrack(trackIndex);
            // reset returns the player to its idle state, the only state in which setDataSource is
            // accepted, whatever was playing before.
            player.reset();
            AssetFileDescriptor assetFd = MainMIDlet.context.getAssets().openFd(TRACK_PATHS[trackIndex]);
            player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
            assetFd.close();
            player.setLooping(true);
            startPlayback();
            setVolume(5.0f);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void startPlayback() {
        try {
            player.prepare();
            player.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setCurrentTrack(int trackIndex) {
        currentTrack = trackIndex;
    }

    public void stopPlayback() {
        // A stopped track must load again, so the next playTrack with its index plays it.
        currentTrack = -1;
        try {
            player.stop();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public int getCurrentTrack() {
        return currentTrack;
    }
}
