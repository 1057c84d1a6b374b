package unnamed;

import android.view.View;

import com.fenmerix.game.Boot;
import com.fenmerix.game.EmotionListView;
import com.fenmerix.game.GameService;
import com.fenmerix.game.HudUpdater;

/**
 * Runs one of several jobs chosen by kind; target is the object that kind works on.
 */
public final class RefreshTask implements Runnable {
    public final byte kind;
    public final Object target;

    public RefreshTask(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Menu invalidation callback of androidx.activity.ComponentActivity (handed to its MenuHostHelper).
                ((androidx.activity.ComponentActivity) this.target).invalidateMenu();
                return;
            case 3: {
                // Icon retry of the emotion list: rebuild reposts this while icons are missing.
                EmotionListView list = (EmotionListView) this.target;
                if (list.getVisibility() == View.VISIBLE) list.rebuild(list.scale);
                return;
            }
            case 5:
                // Google sign-in: shown on the login card before each call to the sign-in service.
                ((ActivityTaskHelper) this.target).callbacks.showStatus("Signing in\u2026", false);
                return;
            case 6:
                // Google sign-in answered with a credential that is not a Google ID token.
                ((ActivityTaskHelper) ((GoogleSignInHelper) this.target).storage).callbacks
                        .showStatus("Google sign-in returned no Google account. Try again.", true);
                return;
            case 7:
                // Once per game entry: ask for the login-gift status; "auto" opens the panel only
                // when a day can be claimed.
                ((HudUpdater) this.target).hud.getLoginGiftPanel().requestClaim("status", "auto");
                return;
            case 4: {
                // Session pump on GameService's thread: ticks the game about every 50 ms while the
                // service runs, also while rendering is paused, and ends when interrupted.
                GameService service = (GameService) this.target;
                while (service.running && !Thread.currentThread().isInterrupted()) {
                    Runnable tick = Boot.serviceTick;
                    if (tick != null) tick.run();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                return;
            }
        }
    }
}
