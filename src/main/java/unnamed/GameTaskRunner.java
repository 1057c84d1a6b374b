/*
 * Runnable whose run calls SoundManager.pollSounds once per invocation.
 */
package unnamed;

import com.fenmerix.game.SoundManager;

public final class GameTaskRunner implements Runnable {
    @Override
    public final void run() {
        SoundManager.pollSounds();
    }
}
