package unnamed;

import android.widget.CompoundButton;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    public final byte kind;
    public final Object target;

    /**
     * kind decides what target is cast to. A mismatched pair fails with ClassCastException on the
     * first toggle.
     */
    public CheckedChangeDispatcher(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        byte b;
        byte b2 = this.kind;
        Object obj = this.target;
        switch (b2) {
            case 0:
                com.fenmerix.game.AutoHuntPanel panel = (com.fenmerix.game.AutoHuntPanel) obj;
                if (z) {
                    b = 1;
                } else {
                    b = 0;
                }
                // The checked state is sent as 1 or 0 under the key tele_empty.
                panel.sendSetting(b, "tele_empty");
                return;
            default:
                ((Runnable) obj).run();
                return;
        }
    }
}
