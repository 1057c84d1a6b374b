package unnamed;

import android.media.MediaPlayer;

import com.fenmerix.game.BgmPlayer;

/**
 * Starts a prepared music track, unless another track has replaced it meanwhile or the game is
 * paused; resuming the game starts a paused one.
 */
public final class TrackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final String track;

    public TrackPreparedListener(String track) {
        this.track = track;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (track.equals(BgmPlayer.currentTrack) && BgmPlayer.inForeground) {
            mp.start();
        }
    }
}
