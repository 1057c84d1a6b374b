/*
 * Runnable that forwards its text to NativeBridge: mode 0 to player(0, text), mode 1 to social(0,
 * ...) as bytes in TradeWindow.euckrCharset, and any other mode to player(7, text).
 */
package com.fenmerix.game;

public final class PlayerCommandTask implements Runnable {
   public final byte mode;
   public final String text;

   public PlayerCommandTask(String text, byte mode) {
      this.mode = mode;
      this.text = text;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0 -> NativeBridge.player(0, this.text);
         case 1 -> NativeBridge.social(0, this.text.getBytes(TradeWindow.euckrCharset));
         default -> NativeBridge.player(7, this.text);
      }
   }
}
