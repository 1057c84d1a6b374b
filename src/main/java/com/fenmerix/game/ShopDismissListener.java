/*
 * When a dialog is dismissed, sends the native close-style command for it. A byte fixed at
 * construction picks the command: shop, storage, or player.
 */
package com.fenmerix.game;

import android.content.DialogInterface;

public final class ShopDismissListener implements DialogInterface.OnDismissListener {
  public final byte mode;

  public ShopDismissListener(byte type) {
    this.mode = type;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    byte type = this.mode; 
    // Only mode 0 uses this value; the other modes pass their own constants.
    int actionCode = 4;
    switch (type) {
      case 0:
        NativeBridge.shop(actionCode, null);
        break;
      case 1:
        NativeBridge.storage(2, 0, 0);
        break;
      // Every mode other than 0 and 1, including negative bytes, sends player command 5.
      default:
        NativeBridge.player(5, null);
        break;
    }
  }
}
