package unnamed;

import android.content.DialogInterface;

import com.fenmerix.game.GameMain;

/**
 * Dialog button listener whose job is chosen by kind; owner is the object that kind acts on.
 */
public final class ResetClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Object owner;

    public ResetClickListener(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                // Auto-hunt Reset confirmed: the server restores the default settings.
                ((com.fenmerix.game.AutoHuntPanel) this.owner).enqueueCommand("@aacfg reset");
                return;
            case 3: {
                // Guardian Wars match picker: the chosen round becomes the shown one, and the
                // scores are fetched again to show it.
                OverlayPanel panel = (OverlayPanel) this.owner;
                panel.text = (String) panel.itemViews.get(which);
                panel.startWorker();
                return;
            }
            case 2:
                // Close on the protection dialog: the game ends together with its task.
                ((GameMain) this.owner).activity.finishAndRemoveTask();
                return;
        }
    }
}
