/*
 * Maps one HUD button, identified by a byte fixed at construction, to a native call each time it
 * is clicked. Codes 0 and 1 are HUD actions, 2 to 5 are NPC dialog steps, and 6 and above go to
 * social or player commands.
 */
package com.fenmerix.game;

import android.view.View;

public final class HudActionClickListener implements View.OnClickListener {
  public final byte action;

  public HudActionClickListener(byte actionType) {
    this.action = actionType;
  }

  @Override
  public final void onClick(View v) {
    switch (this.action) {
      case 0:
        NativeBridge.hudAction("attack");
        break;
      case 1:
        NativeBridge.hudAction("pickup");
        break;
      case 2:
        NativeBridge.npcAction("choose", -1, null);
        break;
      case 3:
        NativeBridge.npcAction("next", 0, null);
        break;
      // Codes 4 and 5 send the same NPC "close" call.
      case 4:
        NativeBridge.npcAction("close", 0, null);
        break;
      case 5:
        NativeBridge.npcAction("close", 0, null);
        break;
      case 6:
        NativeBridge.social(1, null);
        break;
      case 7:
        NativeBridge.player(4, null);
        break;
      case 8:
        NativeBridge.player(6, null);
        break;
      // Any code not listed above, including negative bytes, sends player command 5.
      default:
        NativeBridge.player(5, null);
        break;
    }
  }
}
