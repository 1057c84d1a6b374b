package unnamed;

import android.view.View;

import com.fenmerix.game.EquipPanel;

/**
 * The equip window's title buttons: kind 0 folds it to its title bar or unfolds it, any other kind
 * closes it.
 */
public final class EquipPanelClickListener implements View.OnClickListener
{
    public final EquipPanel panel;
    public final byte kind;

    public EquipPanelClickListener(EquipPanel panel, byte kind)
    {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view)
    {
        if (kind == 0)
        {
            panel.minimized = !panel.minimized;
            panel.host.rebuildEquipPanel();
        }
        else
        {
            panel.setVisibility(View.GONE);
        }
    }
}
