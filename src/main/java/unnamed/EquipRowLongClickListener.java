package unnamed;

import android.view.View;

import com.fenmerix.game.EquipPanel;

/**
 * A long press on a slot of the equip window opens the item card of the item worn there.
 */
public final class EquipRowLongClickListener implements View.OnLongClickListener
{
    public final EquipPanel panel;
    public final long[] item;

    public EquipRowLongClickListener(EquipPanel panel, long[] item)
    {
        this.panel = panel;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        panel.host.showItemDetail(item);
        return true;
    }
}
