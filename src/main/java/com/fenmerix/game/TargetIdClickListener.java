package com.fenmerix.game;

import android.view.View;

/**
 * Click listener that forwards a fixed target id to the native action selected by its action code.
 */
public final class TargetIdClickListener implements View.OnClickListener {
    // Action codes accepted as the second constructor argument.
    static final byte PERFORM_EMOTE = 0, SELECT_NPC_OPTION = 1, RAISE_SKILL = 2, RAISE_STAT = 3;

    public final byte action;
    public final int targetId;

    /**
     * The target id comes first and the action code second.
     */
    public TargetIdClickListener(int targetId, byte action) {
        this.action = action;
        this.targetId = targetId;
    }

    @Override public void onClick(View v) {
        switch (action) {
            case PERFORM_EMOTE -> NativeBridge.emote(targetId);
            case SELECT_NPC_OPTION -> NativeBridge.npcAction("choose", targetId, null);
            case RAISE_SKILL -> NativeBridge.skillUp(targetId);
            // Any code outside 0 to 2 falls through to raiseStat, including RAISE_STAT.
            default -> NativeBridge.raiseStat(targetId);
        }
    }
}
