/*
 * Click handler for a bank panel button: it clears the panel's message line, then sends the
 * panel's selected amount to NativeBridge.bank with action code 2 when mode is 0, or code 3 for
 * any other mode.
 */
package com.fenmerix.game;

import android.view.View;

import unnamed.BankPanel;

public final class BankButtonListener implements View.OnClickListener {
    public final byte mode;
    public final BankPanel holder;

    public BankButtonListener(BankPanel holder, byte mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                holder.messageView.setText("");
                NativeBridge.bank(2, holder.selectedAmount());
                break;
            default:
                holder.messageView.setText("");
                NativeBridge.bank(3, holder.selectedAmount());
                break;
        }
    }
}
