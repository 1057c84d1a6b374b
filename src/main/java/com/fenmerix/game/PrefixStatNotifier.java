package com.fenmerix.game;

import unnamed.IntCallback;

public final class PrefixStatNotifier implements IntCallback {
   public final int prefix;

   public PrefixStatNotifier(int prefix) {
      this.prefix = prefix;
   }

   @Override
   public final void accept(int value) {
      // Sends "prefix value" to player command 3; for example, prefix 5 and value 12 give "5 12".
      NativeBridge.player(3, this.prefix + " " + value);
   }
}
