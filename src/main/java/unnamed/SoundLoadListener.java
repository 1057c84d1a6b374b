package unnamed;

import android.media.SoundPool;

import com.fenmerix.game.SoundManager;

/**
 * A sound is loaded the first time it is asked for; this plays it once the load has finished, at
 * the volume it was asked with. Removing its volume marks it loaded, so later requests play it
 * at once.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
        Float volume = (Float) SoundManager.volumes.remove(sampleId);
        // Status 0 means the load succeeded.
        if (status == 0 && volume != null) {
            pool.play(sampleId, volume, volume, 1, 0, 1);
        }
    }
}
