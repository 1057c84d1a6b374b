/*
 * Routes a click to the game overlay by type: three types use a slot whose index comes from the
 * offset, and two switch the chat-log or skill tab and refresh it.
 */
package unnamed;

import android.view.View;

import com.fenmerix.game.GameOverlay;

public final class GameBoardClickListener implements View.OnClickListener {
  public final byte type;
  public final int offset;
  public final GameOverlay game;

  public GameBoardClickListener(GameOverlay game, int offset, byte type) {
    this.type = type;
    this.game = game;
    this.offset = offset;
  }

  @Override
  public final void onClick(View ignored) {
    byte type = this.type;
    int offset = this.offset;
    GameOverlay owner = game;
    switch (type) {
      case 0:
        // Four slots per skill tab, e.g. tab 2, offset 1 gives slot 9.
        owner.useSlot(owner.skillTab * 4 + offset);
        break;

      case 1:
        // Second bank starts at 10 with five slots per tab: tab 1, offset 3 gives slot 18.
        owner.useSlot(owner.skillTab * 5 + 10 + offset);
        break;

      case 2:
        owner.logTabIndex = offset;
        owner.refreshChatTabs();
        owner.refreshChatLog();
        break;

      case 3:
        owner.useSlot(offset);
        break;

      default:
        owner.skillTab = offset;
        owner.refreshSkillTabs();
        owner.refreshHotbar();
    }
  }
}
