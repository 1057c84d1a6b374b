/*
 * Click handler with two roles fixed by the constructor used. Mode 0 performs the inventory action
 * named by the button label, and mode 1 handles picking an item for a trade. target and arg are
 * stored as Object and cast back for each mode.
 */
package com.fenmerix.game;

import android.app.Dialog;
import android.view.View;

public final class ItemActionListener implements View.OnClickListener {
	public final long[] values; public final int itemId; public final Object target, arg;
	public final byte mode;
	public ItemActionListener(ItemInfoView target, String arg, int itemId, long[] values) {
		mode = 0;
		this.target = target;
		this.arg = arg;
		this.itemId = itemId;
		this.values = values;
	}
	public ItemActionListener(TradeWindow target, Dialog arg, long[] values, int itemId) {
		mode = 1;
		this.target = target;
		this.arg = arg;
		this.values = values;
		this.itemId = itemId;
	}
	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0:
				ItemInfoView inventory = (ItemInfoView)target;
				String label = (String)arg;
				if (label.equals("Use")) NativeBridge.itemAction("use", itemId, 0);
				else if (label.equals("Equip")) NativeBridge.itemAction("equip", itemId, (int)values[3]);
				else if (label.equals("Unequip")) NativeBridge.itemAction("unequip", itemId, 0);
				else {
					inventory.filter = "Card insertion comes with the Equipment window.";
					inventory.messageExpiry = System.currentTimeMillis() + 2500;
					inventory.owner.rebuildInventoryPanel();
				}
				break;
			default:
				TradeWindow trade = (TradeWindow)target;
				Dialog dialog = (Dialog)arg;
				dialog.dismiss();
				long count = values[2];
				// values[2] is the stack count: above 1 the user picks up to that many, otherwise
				// one item is sent directly.
				if (count > 1) {
					trade.showNumberInput("How many?", (int)count, new TradeItemAmountListener(itemId));
				} else NativeBridge.player(3, itemId + " 1");
				break;
		}
	}
}
