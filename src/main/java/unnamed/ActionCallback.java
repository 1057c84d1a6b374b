package unnamed;

import android.view.KeyEvent;

import com.fenmerix.game.AutoHuntPanel;

public final class ActionCallback implements IntListener, SetupCallback {
    public final byte variant;
    public final KeyEvent.Callback owner;
    public final String key;

    public ActionCallback(KeyEvent.Callback callback, String str, byte b) {
        this.variant = b;
        this.owner = callback;
        this.key = str;
    }

    @Override
    public void onValue(int i) {
        // Both branches do the same thing: forward the value with this key to the owner, which
        // must be an AutoHuntPanel.
        switch (this.variant) {
            case 0:
                ((AutoHuntPanel) this.owner).sendSetting(i, this.key);
                return;
            default:
                ((AutoHuntPanel) this.owner).sendSetting(i, this.key);
                return;
        }
    }
}
