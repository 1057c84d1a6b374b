package com.fenmerix.game;

import unnamed.FormatUtil;
import unnamed.IntListener;

public final class TradeZenyAmountListener implements IntListener {
   @Override
   public final void onValue(int value) {
      // Builds the text with FormatUtil.withPrefix using the fixed prefix "0 ", then sends
      // it to player command 3.
      NativeBridge.player(3, FormatUtil.withPrefix(value, "0 "));
   }
}
