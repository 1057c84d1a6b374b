/*
 * A runnable that sends a fixed raid or rift command as chat on channel 0. Mode 0 sends the raid
 * command; any other mode sends the rift command and then detaches the panel.
 */
package com.fenmerix.game;

import unnamed.RaidView;

public final class RaidRiftCommandTask implements Runnable {
  public final RaidView host;
  public final byte mode;

  public RaidRiftCommandTask(RaidView panel, byte type) {
    this.mode = type;
    this.host = panel;
  }

  @Override
  public final void run() {
    RaidView panel = this.host;
    switch (mode) {
      case 0:
        String enterRaid = "@raid enter";
        // This throws NullPointerException before sending if the panel's screen is null.
        panel.screen.getClass();
        NativeBridge.chatSend(0, enterRaid.getBytes(GameOverlay.textCharset));
        break;
      default:
        String enterRift = "@rift";
        panel.screen.getClass();
        NativeBridge.chatSend(0, enterRift.getBytes(GameOverlay.textCharset));
        // Only the rift path detaches the panel; the raid command leaves it in place.
        panel.detach();
        break;
    }
  }
}
