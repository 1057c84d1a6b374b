package unnamed;

import android.view.View;

import com.fenmerix.game.AutoHuntPanel;

/**
 * Kind 0 is the cross on a loot list chip and takes that item off the list (lootitem toggles it);
 * kind 1 sends the named @aacfg command, such as huntall, avoidnone, mobs or buffnone.
 */
public final class CommandClickListener implements View.OnClickListener
{
    public final byte kind;
    public final AutoHuntPanel panel;
    public final String argument;

    public CommandClickListener(AutoHuntPanel panel, String argument, byte kind)
    {
        this.kind = kind;
        this.panel = panel;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v)
    {
        switch (kind)
        {
            case 0:
                panel.enqueueCommand("@aacfg lootitem " + argument);
                return;
            default:
                panel.enqueueCommand("@aacfg " + argument);
                return;
        }
    }
}
