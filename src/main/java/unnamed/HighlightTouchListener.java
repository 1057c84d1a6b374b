package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Darkens a button face while it is pressed and restores it on release: kind 0 the login screen's
 * gold button, any other kind a white NPC choice. The touch is not consumed, so the click still
 * reaches the view.
 */
public final class HighlightTouchListener implements View.OnTouchListener
{
    public final GradientDrawable background;
    public final byte kind;

    public HighlightTouchListener(GradientDrawable background, byte kind)
    {
        this.background = background;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
        {
            background.setColor(kind == 0 ? 0xFFC9A24E : 0xFFF6E7C1);
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            background.setColor(kind == 0 ? 0xFFE8C26A : 0xFFFFFFFF);
        }
        return false;
    }
}
