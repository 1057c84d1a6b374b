package unnamed;

import android.view.View;

import com.fenmerix.game.ItemInfoView;

/**
 * Kind 0 shows category tab index, any other kind selects the item at inventory index index; the
 * inventory window is then rebuilt.
 */
public final class InventoryClickListener implements View.OnClickListener
{
    public final ItemInfoView panel;
    public final int index;
    public final byte kind;

    public InventoryClickListener(ItemInfoView panel, int index, byte kind)
    {
        this.panel = panel;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view)
    {
        if (kind == 0)
        {
            panel.tabIndex = index;
        }
        else
        {
            panel.selectedIndex = index;
        }
        panel.owner.rebuildInventoryPanel();
    }
}
