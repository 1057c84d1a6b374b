package unnamed;

import com.fenmerix.game.AutoHuntPanel;

/**
 * The auto-hunt action of one listed entry, by kind: 0 picks the HP potion, 1 adds or removes a
 * drop in the loot list, 2 and 3 toggle Hunt and Avoid for a monster, 4 picks the attack skill and
 * any other kind toggles a buff. The potion and skill picks ask for fresh data themselves, as the
 * Automatic and Basic attack rows do; the others are answered by ok= lines.
 */
public final class ItemActionListener implements Runnable
{
    public final byte kind;
    public final AutoHuntPanel panel;
    public final String id;

    public ItemActionListener(AutoHuntPanel panel, String id, byte kind)
    {
        this.kind = kind;
        this.panel = panel;
        this.id = id;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                panel.enqueueCommand("@aacfg hpitem " + id);
                panel.enqueueCommand("@aacfg get");
                return;
            case 1:
                panel.enqueueCommand("@aacfg lootitem " + id);
                return;
            case 2:
                panel.enqueueCommand("@aacfg hunt " + id);
                return;
            case 3:
                panel.enqueueCommand("@aacfg avoid " + id);
                return;
            case 4:
                panel.enqueueCommand("@aacfg skill " + id);
                panel.enqueueCommand("@aacfg skills");
                return;
            default:
                panel.enqueueCommand("@aacfg buff " + id);
                return;
        }
    }
}
