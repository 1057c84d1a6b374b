/*
 * Gives a login screen button touch feedback by recoloring its background while it is pressed,
 * unless the listener was built disabled.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.fenmerix.game.LoginScreenView;

public final class PressStateListener implements View.OnTouchListener {
    public final GradientDrawable background;
    public final boolean disabled;
    public final LoginScreenView context;

    public PressStateListener(LoginScreenView context, boolean disabled, GradientDrawable background) {
        this.context = context;
        this.disabled = disabled;
        this.background = background;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        int action = e.getActionMasked();
        LoginScreenView context = this.context;
        boolean disabled = this.disabled;
        GradientDrawable box = this.background;
        
        // A press sets the pressed fill and a 1 dp border at full alpha.
        if (action == MotionEvent.ACTION_DOWN && !disabled) {
            box.setColor(0xFF2A3150);
            box.setStroke(context.dp(1f), 0xFFE8C26A);
            return false;
        }
        
        // Release or cancel restores the resting fill and the same border color at partial alpha.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !disabled) {
            box.setColor(0xFF1B2033);
            box.setStroke(context.dp(1f), 0x59E8C26A);
        }
        
        // Returning false never consumes the touch, so the view's own click handling still runs. A
        // disabled listener changes nothing.
        return false;
    }
}
