/*
 * Sends shop command 4 whenever a dialog is cancelled, the same code used for unmatched shop
 * choices.
 */
package com.fenmerix.game;

import android.content.DialogInterface;

public final class ShopCancelListener implements DialogInterface.OnCancelListener {
  @Override
  public final void onCancel(DialogInterface dialog) {
    NativeBridge.shop(4, null);
  }
}
