package unnamed;

import android.view.View;

/**
 * Mode 0 opens the item card of item value; any other mode selects value as an index and
 * repopulates the target.
 */
public final class RaidClickListener implements View.OnClickListener {
    public final byte mode;
    public final RaidView target;
    public final int value;

    public RaidClickListener(RaidView raidView, int i, byte mode) {
        this.mode = mode;
        this.target = raidView;
        this.value = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.target.screen.showItemDetail(new long[]{this.value, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                break;

            default: {
                // The index is set before populate so the rebuild shows the new selection.
                this.target.selectedIndex = this.value;
                this.target.populate();
                break;
            }
        }

    }
}
