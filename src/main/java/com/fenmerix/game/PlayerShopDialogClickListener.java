/*
 * Turns a choice from a player or shop dialog into a native command. A byte fixed at construction
 * picks the command family. Only option 0 reads which button was tapped; every other option
 * ignores it.
 */
package com.fenmerix.game;

import android.content.DialogInterface;

public final class PlayerShopDialogClickListener implements DialogInterface.OnClickListener {
  public final byte option;

  public PlayerShopDialogClickListener(byte optionType) {
    this.option = optionType;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.option) {
      case 0:
        // Item 0 sends shop command 0 and item 1 sends 1. Any other value, such as item 2 or a
        // negative button code like BUTTON_POSITIVE (-1), sends 4.
        int dialogCommand = 4;
        if (which == 0) {
          dialogCommand = 0;
        } else if (which == 1) {
          dialogCommand = 1;
        }
        NativeBridge.shop(dialogCommand, null);
        break;
      case 1:
        NativeBridge.social(3, null);
        break;
      case 2:
        NativeBridge.social(4, null);
        break;
      case 3:
        NativeBridge.player(8, null);
        break;
      case 4:
        NativeBridge.player(9, null);
        break;
      case 5:
        NativeBridge.player(1, null);
        break;
      // Options 6 and above, and negative bytes, send player command 2.
      default:
        NativeBridge.player(2, null);
        break;
    }
  }
}
