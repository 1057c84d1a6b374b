/*
 * Handles OK in the storage amount prompt. It parses the field, ignores zero, negative or
 * unreadable input, and sends the amount capped at maxAmount, with the deposit flag as 1 or 0.
 */
package com.fenmerix.game;

import android.content.DialogInterface;
import android.widget.EditText;

public final class StorageAmountListener implements DialogInterface.OnClickListener {
    public final boolean deposit;
    public final EditText amountField;
    public final int maxAmount;
    public final int slot;

    public StorageAmountListener(EditText amountField, int deposit, int slot, int maxAmount) {
        this.amountField = amountField;
        this.deposit = deposit != 0;
        this.slot = slot;
        this.maxAmount = maxAmount;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        long amount = StorageDialog.parseLongOrZero(this.amountField.getText().toString());
        if (amount > 0) {
            // Example: typing 50 with maxAmount 12 sends 12.
            NativeBridge.storage(this.deposit ? 1 : 0, this.slot, (int) Math.min(amount, this.maxAmount));
        }
    }
}
