/*
 * Switches the stroke color of a login field's background between two colors as focus comes and
 * goes.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class StrokeFocusListener implements View.OnFocusChangeListener {

    public final com.fenmerix.game.LoginScreenView game;

    public final GradientDrawable strokeDrawable;

    public StrokeFocusListener(com.fenmerix.game.LoginScreenView game, GradientDrawable strokeDrawable) {
        this.game = game;
        this.strokeDrawable = strokeDrawable;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        com.fenmerix.game.LoginScreenView game = this.game;
        GradientDrawable strokeDrawable = this.strokeDrawable;
        final int strokeWidth = game.dp(1.0f);
        // Edits the shared drawable in place instead of setting a new background; the width is one
        // unit of the view's own dp scaling.
        strokeDrawable.setStroke(strokeWidth, hasFocus ? -1523094 : 1726530154);
    }
}
