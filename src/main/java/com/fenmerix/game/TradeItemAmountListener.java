package com.fenmerix.game;

import unnamed.IntListener;

public final class TradeItemAmountListener implements IntListener {
   public final int itemId;

   public TradeItemAmountListener(int itemId) {
      this.itemId = itemId;
   }

   @Override
   public final void onValue(int value) {
      // Sends "itemId value" to player command 3; for example, item 5 and value 12 give "5 12".
      NativeBridge.player(3, this.itemId + " " + value);
   }
}
