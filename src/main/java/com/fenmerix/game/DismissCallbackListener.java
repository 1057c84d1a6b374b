/*
 * Dismiss handler shared by the bank and mail panels: when the dialog closes it removes the
 * panel's queued refresh runnable and sends action code 1 to the matching native bank or mail
 * call.
 */
package com.fenmerix.game;

import android.content.DialogInterface;

import unnamed.BankPanel;
import unnamed.MailPanel;

public final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    public final byte mode;
    public final Object target;

    public DismissCallbackListener(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Mode alone picks the cast, so mode 0 must come with a BankPanel target and any other
        // mode with a MailPanel, or the cast throws.
        switch (mode) {
            case 0:
                BankPanel holder = (BankPanel) target;
                holder.handler.removeCallbacks(holder.refreshTask);
                NativeBridge.bank(1, 0);
                break;
            default:
                MailPanel panel = (MailPanel) target;
                panel.handler.removeCallbacks(panel.refreshTask);
                NativeBridge.mail(1, 0, "0");
                break;
        }
    }
}
