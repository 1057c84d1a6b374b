/*
 * Click listener for an overlay panel: the byte id chosen at construction picks the action, where
 * 0 closes the panel, 1 opens a match chooser, and every other value starts the panel's worker.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

public final class MatchDialogClickListener implements View.OnClickListener {
    public final byte actionId;
    public final OverlayPanel owner;

    public MatchDialogClickListener(OverlayPanel owner, byte actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        byte action = actionId;
        OverlayPanel panel = owner;
        switch (action) {
            case 0:
                panel.dismiss();
                return;
            case 1:
                // The chooser opens only with at least two item views, so a single item makes the
                // click do nothing. Its entries are the panel's button labels, and a pick goes to
                // a ResetClickListener with id 3.
                if (panel.itemViews.size() >= 2) {
                    new AlertDialog.Builder(panel.getContext())
                            .setTitle("View match")
                            .setItems(
                                    (String[]) panel.buttons.toArray(new String[0]),
                                    new ResetClickListener(panel, (byte) 3)
                            )
                            .show();
                }
                return;
            default:
                panel.startWorker();
        }
    }
}
