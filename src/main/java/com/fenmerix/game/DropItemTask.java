/*
 * Reads the typed amount, clamps it to 1..maxAmount, sends a drop for itemId and then runs onDone.
 */
package com.fenmerix.game;

import android.widget.EditText;

import unnamed.ActionRunnable;

/** Drops the amount typed into the field, clamped to 1..maxAmount. */
public final class DropItemTask implements Runnable {
	public final int itemId, maxAmount;
	public final EditText amountInput;
	public final ActionRunnable onDone;

	public DropItemTask(int maxAmount, EditText amountInput, int itemId, ActionRunnable onDone) {
		this.maxAmount = maxAmount;
		this.amountInput = amountInput;
		this.itemId = itemId;
		this.onDone = onDone;
	}

	@Override
	public final void run() {
		// E.g. with maxAmount 5, typing 12 drops 5, and any value below 1 drops 1.
		int count = (int)Math.max(1, Math.min(maxAmount, ItemInfoView.parseLongOrZero(amountInput.getText().toString())));
		NativeBridge.itemAction("drop", itemId, count);
		onDone.run();
	}
}
