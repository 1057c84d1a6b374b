/*
 * Maps each mode to one auto-hunt panel action. Modes 0 and 1 send tele_method as 1 or 2, and
 * modes 2 and 3 queue a reset then a refresh request. Other modes rebuild the panel, hide its
 * error label, send the next command, or queue a plain get.
 */
package unnamed;

import android.view.View;

import com.fenmerix.game.AutoHuntPanel;

/** Runs one of several auto-hunt panel actions, chosen by mode. */
public final class GameCommandRunnable implements Runnable {
	public final byte mode;
	public final AutoHuntPanel game;

	public GameCommandRunnable(AutoHuntPanel instance, byte actionCode) {
		this.mode = actionCode;
		this.game = instance;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				game.sendSetting(1, "tele_method");
				return;
			case 1:
				game.sendSetting(2, "tele_method");
				return;
			case 2:
				game.enqueueCommand("@aacfg skill 0");
				game.enqueueCommand("@aacfg skills");
				return;
			case 3:
				game.enqueueCommand("@aacfg hpitem 0");
				game.enqueueCommand("@aacfg get");
				return;
			case 4:
				game.rebuildPanel();
				return;
			case 5:
				View errorView = game.errorLabel;
				if(errorView != null) {
					errorView.setVisibility(8);
				}
				return;
			case 6:
				game.sendNextCommand();
				return;
			default:
				game.enqueueCommand("@aacfg get");
				return;
		}
	}
}
