/*
 * Runs one game-option command chosen by mode, then hides the game's respawn dialog if one exists.
 */
package com.fenmerix.game;

import android.view.View;

import unnamed.GameOptionsDialog;

public final class GameOptionRunnable implements Runnable {
    public final byte mode; public final GameOptionsDialog menu;

    public GameOptionRunnable(GameOptionsDialog menu, byte mode) {
        this.mode = mode;
        this.menu = menu;
    }

    /**
     * Mode 0 sends token, 1 sends savepoint, 2 sends charselect, and any other value sends exit.
     * Every branch then hides respawnDialog only when it is not null.
     */
    @Override public final void run(){switch(mode){ default: { NativeBridge.gameOption("exit"); View optionsPanel = menu.game.respawnDialog; if (optionsPanel != null) optionsPanel.setVisibility(View.GONE); break; } case 0: { NativeBridge.gameOption("token"); View optionsPanel = menu.game.respawnDialog; if (optionsPanel != null) optionsPanel.setVisibility(View.GONE); break; } case 1: { NativeBridge.gameOption("savepoint"); View optionsPanel = menu.game.respawnDialog; if (optionsPanel != null) optionsPanel.setVisibility(View.GONE); break; } case 2: { NativeBridge.gameOption("charselect"); View optionsPanel = menu.game.respawnDialog; if (optionsPanel != null) optionsPanel.setVisibility(View.GONE); break; } }
    }
}
