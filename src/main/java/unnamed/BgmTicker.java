/*
 * Refreshes background music about once a second, logging runtime failures instead of letting them
 * propagate.
 */
package unnamed;

import android.util.Log;

public final class BgmTicker implements Runnable {

    @Override
    public final void run() {

        try {
            com.fenmerix.game.BgmPlayer.update();
        } catch (RuntimeException t) {
            Log.w("FenmeRix", "bgm: " + t);
        }
        // Reposts itself even after a failure, so the loop keeps running.
        com.fenmerix.game.BgmPlayer.handler.postDelayed(this, 1_000L);
    }
}
