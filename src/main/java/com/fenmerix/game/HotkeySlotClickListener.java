/*
 * On click, binds keyIndex together with keyData[2] to the quick slot through the native bridge.
 * It then shows "On quick slot N." on the owning view for 2.5 seconds and rebuilds its owner's
 * inventory panel.
 */
package com.fenmerix.game;

import android.view.View;

public final class HotkeySlotClickListener implements View.OnClickListener {
  public final ItemInfoView owner;
  public final int slot;

  public final int keyIndex;
  public final long[] keyData;

  public HotkeySlotClickListener(ItemInfoView view, int quickSlot, int keyIndex, long[] data) {
    this.owner = view;
    this.slot = quickSlot;
    this.keyIndex = keyIndex;
    this.keyData = data;
  }

  @Override
  public final void onClick(View v) {
    int arg = (int) this.keyData[2];
    NativeBridge.setHotkey(slot, false, this.keyIndex, arg);
    // The shown number is slot minus 7, so slot 8 reads as 1.
    owner.filter = "On quick slot " + (slot - 7) + ".";
    owner.messageExpiry = System.currentTimeMillis() + 2500L;
    owner.owner.rebuildInventoryPanel();
  }
}
