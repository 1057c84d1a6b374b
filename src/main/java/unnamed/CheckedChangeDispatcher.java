package unnamed;

import android.widget.CompoundButton;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    public final byte kind;
    public final Object target;

    /**
     * kind decides what target is cast to. A mismatched pair fails with ClassCastException on the
     * first toggle.
     */
    public CheckedChangeDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.kind) {
            case 0:
                com.fenmerix.game.AutoHuntPanel panel = (com.fenmerix.game.AutoHuntPanel) this.target;
                // The checked state is sent as 1 or 0 under the key tele_empty.
                panel.sendSetting(checked ? 1 : 0, "tele_empty");
                return;
            default:
                ((Runnable) this.target).run();
                return;
        }
    }
}
