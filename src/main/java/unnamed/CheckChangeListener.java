package unnamed;

import android.widget.CompoundButton;

import java.util.ArrayList;

import com.fenmerix.game.AutoHuntPanel;

/**
 * Kinds 0 and 1 serve the auto-hunt radio buttons (owner is the group list, value the Runnable to
 * run): the button just checked unchecks the rest of its group and runs its action, while
 * unchecks are ignored. Kind 2 serves a check row (owner is the panel, value the setting key) and
 * sends 1 or 0.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    public final byte kind;
    public final Object owner;
    public final Object value;

    public CheckChangeListener(Object owner, Object value, byte kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked)
    {
        switch (kind)
        {
            case 2:
                ((AutoHuntPanel) owner).sendSetting(checked ? 1 : 0, (String) value);
                return;
            default:
                if (!checked)
                {
                    return;
                }
                for (Object other : (ArrayList) owner)
                {
                    if (other != button)
                    {
                        ((CompoundButton) other).setChecked(false);
                    }
                }
                ((Runnable) value).run();
                return;
        }
    }
}
