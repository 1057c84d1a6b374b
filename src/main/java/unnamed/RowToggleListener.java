package unnamed;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Forwards a tap on a row or its label to the row's check box; kind 0 (check rows) and kind 1
 * (buff rows) act alike.
 */
public final class RowToggleListener implements View.OnClickListener
{
    public final CompoundButton box;

    public RowToggleListener(CompoundButton box, byte kind)
    {
        this.box = box;
    }

    @Override
    public final void onClick(View v)
    {
        box.toggle();
    }
}
