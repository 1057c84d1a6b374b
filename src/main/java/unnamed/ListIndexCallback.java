package unnamed;

import com.fenmerix.game.AutoHuntPanel;

/**
 * Kind 0 is a Loot tab mode radio and sends its index as the lootmode setting; kind 1 is posted
 * after a rebuild and scrolls the content back to the saved offset.
 */
public final class ListIndexCallback implements Runnable
{
    public final byte kind;
    public final AutoHuntPanel panel;
    public final int value;

    public ListIndexCallback(AutoHuntPanel panel, int value, byte kind)
    {
        this.kind = kind;
        this.panel = panel;
        this.value = value;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                panel.sendSetting(value, "lootmode");
                return;
            default:
                panel.scrollView.scrollTo(0, value);
                return;
        }
    }
}
