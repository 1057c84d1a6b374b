package com.fenmerix.game;

import unnamed.FormatUtil;
import unnamed.IntCallback;

public final class ZeroPrefixStatNotifier implements IntCallback {
   @Override
   public final void accept(int value) {
      // Builds the text with FormatUtil.formatWithPrefix using the fixed prefix "0 ", then sends
      // it to player command 3.
      NativeBridge.player(3, FormatUtil.formatWithPrefix(value, "0 "));
   }
}
