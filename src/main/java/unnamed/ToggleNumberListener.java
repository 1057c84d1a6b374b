package unnamed;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenmerix.game.AutoHuntPanel;

/**
 * The check box of a number setting: checking it enables the field and sends its value (the
 * default when the field holds none), unchecking disables the field and sends 0, which the server
 * reads as off.
 */
public final class ToggleNumberListener implements CompoundButton.OnCheckedChangeListener
{
    public final AutoHuntPanel panel;
    public final EditText field;
    public final String key;
    public final int defaultValue;

    public ToggleNumberListener(AutoHuntPanel panel, EditText field, String key, int defaultValue)
    {
        this.panel = panel;
        this.field = field;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked)
    {
        field.setEnabled(checked);
        int value = AutoHuntPanel.parseIntSafe(field.getText().toString());
        panel.sendSetting(checked ? (value > 0 ? value : defaultValue) : 0, key);
    }
}
