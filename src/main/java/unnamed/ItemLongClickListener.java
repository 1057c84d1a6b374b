package unnamed;

import android.view.View;

/**
 * A long press on a cash-shop tile does what a tap does, and consumes the press.
 */
public final class ItemLongClickListener implements View.OnLongClickListener
{
    public final DialogClickListener listener;

    public ItemLongClickListener(DialogClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        listener.onClick(view);
        return true;
    }
}
