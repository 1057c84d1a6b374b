package unnamed;

import android.view.View;

public final class ChoiceClickListener implements View.OnClickListener {

    public final byte kind;

    public final com.fenmerix.game.EquipPanel game;

    public final int index;

    public ChoiceClickListener(com.fenmerix.game.EquipPanel game, int index, byte kind) {
        this.kind = kind;
        this.game = game;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        byte kind = this.kind;
        int index = this.index;
        com.fenmerix.game.EquipPanel game = this.game;
        // Kind 0 records index as the selected tab, and every other kind, including 1, just
        // toggles equipping at index.
        switch (kind) {
            case 0:
                game.selectedTab = index;
                // Reset before rebuildEquipPanel so the rebuild sees the new selected tab with no
                // slot pending unequip.
                game.pendingUnequipSlot = -1;
                game.host.rebuildEquipPanel();
                break;
            case 1:
                game.toggleEquip(index);
                break;
            default:
                game.toggleEquip(index);
                break;
        }
    }
}
