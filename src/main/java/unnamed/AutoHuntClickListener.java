/*
 * One click handler shared by several Auto-Hunt panel buttons, where the byte passed at
 * construction picks the behaviour. Most actions queue an "@aacfg" command string on the panel.
 * Two actions close the panel after hiding the soft keyboard, and one asks for confirmation before
 * a reset.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenmerix.game.AutoHuntPanel;

public final class AutoHuntClickListener implements View.OnClickListener {
    /**
     * Action codes are 0 to 5. Every other value, negative ones included, falls to the default
     * branch.
     */
    public final byte action;
    public final AutoHuntPanel panel;

    public AutoHuntClickListener(AutoHuntPanel panel, byte action) {
        this.action = action;
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        byte action = this.action;
        AutoHuntPanel panelView = this.panel;
        switch (action) {
            case 0: panelView.enqueueCommand("@aacfg lootclear"); break;
            case 1: panelView.enqueueCommand("@aacfg set lang 1"); break;
            // Actions 2 and 5 behave the same. They hide the keyboard first, because the focused
            // view's window token is needed while it is still attached and visible.
            case 2: case 5:
                View view = panelView.findFocus();
                // If nothing in the panel has focus, no keyboard request is made and the panel is
                // still hidden.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) panelView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 0 asks the input method to hide with no extra conditions.
                    if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                panelView.setVisibility(View.GONE);
                break;
            case 3:
                // The prompt and both button labels go through translate before they are shown.
                // The reset runs only from the positive button; Cancel has no listener and just
                // dismisses the dialog.
                new AlertDialog.Builder(panelView.getContext())
                        .setMessage(panelView.translate("Reset every Auto-Hunt setting to its default? Your hunt, avoid, loot, skill and buff lists are kept."))
                        .setPositiveButton(panelView.translate("Reset"), new ResetClickListener(panelView, (byte) 0))
                        .setNegativeButton(panelView.translate("Cancel"), null)
                        .show();
                break;
            case 4: panelView.enqueueCommand("@aacfg toggle"); break;
            // Any action code other than 0 to 5, such as 6 or -1, lands here and sets the language
            // to 0, the counterpart of action 1.
            default: panelView.enqueueCommand("@aacfg set lang 0"); break;
        }
    }
}
