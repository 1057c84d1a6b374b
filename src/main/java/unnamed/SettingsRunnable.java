/*
 * Runs a deferred action for the options dialog. Ids 0 to 2 show a coming-soon notice for a named
 * feature, and any other id hides the game's respawn dialog.
 */
package unnamed;

import android.view.View;

public final class SettingsRunnable implements Runnable {
    public final byte id;
    public final GameOptionsDialog owner;

    public SettingsRunnable(GameOptionsDialog owner, byte id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte b = this.id;
        GameOptionsDialog owner = this.owner;
        switch (b) {
            case 0:
                owner.game.showComingSoon("Settings");
                return;
            case 1:
                owner.game.showComingSoon("Sound");
                return;
            case 2:
                owner.game.showComingSoon("BM/Shortcut Settings");
                return;
            default:
                // If respawnDialog is null nothing happens. Otherwise it is set to GONE, so it
                // also takes no layout space.
                View view = owner.game.respawnDialog;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
