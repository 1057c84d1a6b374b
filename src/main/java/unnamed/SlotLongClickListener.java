package unnamed;

import android.view.View;

import com.fenmerix.game.GameOverlay;

/**
 * Long press on a hotbar slot: opens the skill tree in pick mode for that slot, so a skill can be
 * put on it. The slot row follows GameBoardClickListener: type 0 is the main bar (4 per page),
 * type 1 the extra slots (5 per page from row 10), any other type uses the slot as the row.
 */
public final class SlotLongClickListener implements View.OnLongClickListener {
    public final GameOverlay game;
    public final int slot;
    public final byte type;

    public SlotLongClickListener(GameOverlay game, int slot, byte type) {
        this.game = game;
        this.slot = slot;
        this.type = type;
    }

    @Override
    public final boolean onLongClick(View view) {
        int row = type == 0 ? game.skillTab * 4 + slot : type == 1 ? game.skillTab * 5 + 10 + slot : slot;
        game.showSkillTree(row);
        return true;
    }
}
