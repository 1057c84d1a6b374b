/*
 * Routes a dialog button press to PackSetup: action 0 calls onVersionDeferred and any other action
 * calls onExitClicked, each given the setup, the dialog and the pressed button index.
 */
package com.fenmerix.game;

import android.content.DialogInterface;

public final class PackSetupClickListener implements DialogInterface.OnClickListener {
    public final byte action;
    public final PackSetup setup;

    public PackSetupClickListener(PackSetup panel, byte action) {
        this.action = action;
        this.setup = panel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                PackSetup.onVersionDeferred(this.setup, dialog, which);
                break;
            default:
                PackSetup.onExitClicked(this.setup, dialog, which);
        }
    }
}
