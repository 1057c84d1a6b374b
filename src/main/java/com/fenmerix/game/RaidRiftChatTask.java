/*
 * A runnable that sends one chat command on channel 0, with the stored text appended. Mode 0 asks
 * to create a raid; any other mode enters a rift and then detaches the panel.
 */
package com.fenmerix.game;

import unnamed.RaidView;

public final class RaidRiftChatTask implements Runnable {
  public final RaidView host;
  public final String target;
  public final byte mode;

  public RaidRiftChatTask(RaidView panel, String text, byte type) {
    this.mode = type;
    this.host = panel;
    this.target = text;
  }

  @Override
  public final void run() {
    String text = this.target;
    RaidView panel = this.host;
    switch (mode) {
      case 0:
        // The text is appended as given. For example, "north" becomes "@raid create north".
        String createRaid = "@raid create " + text;
        // This call does nothing except throw NullPointerException if the screen is null, before
        // anything is sent.
        panel.screen.getClass();
        NativeBridge.chatSend(0, createRaid.getBytes(GameOverlay.textCharset));
        break;
      default:
        String joinRift = "@rift enter " + text;
        panel.screen.getClass();
        NativeBridge.chatSend(0, joinRift.getBytes(GameOverlay.textCharset));
        // Only the rift path detaches the panel, and it does so after the command is sent.
        panel.detach();
        break;
    }
  }
}
