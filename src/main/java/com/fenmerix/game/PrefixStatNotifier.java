package com.fenmerix.game;

import unnamed.IntListener;

public final class PrefixStatNotifier implements IntListener {
   public final int prefix;

   public PrefixStatNotifier(int prefix) {
      this.prefix = prefix;
   }

   @Override
   public final void onValue(int value) {
      // Sends "prefix value" to player command 3; for example, prefix 5 and value 12 give "5 12".
      NativeBridge.player(3, this.prefix + " " + value);
   }
}
