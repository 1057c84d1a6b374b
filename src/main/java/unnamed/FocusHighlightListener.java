/*
 * Restyles a text input's rounded box when its focus changes. On losing focus it runs a callback
 * and may schedule a follow-up command on the game's handler.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;

public final class FocusHighlightListener implements View.OnFocusChangeListener {

    public final EditText input;

    public final com.fenmerix.game.AutoHuntPanel game;

    public final Runnable onFocusLost;

    public FocusHighlightListener(com.fenmerix.game.AutoHuntPanel game, EditText input,
                                  Runnable onFocusLost) {
        this.game = game;
        this.input = input;
        this.onFocusLost = onFocusLost;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        com.fenmerix.game.AutoHuntPanel game = this.game;
        EditText input = this.input;
        Runnable onFocusLost = this.onFocusLost;
        // Only the stroke color tracks focus; the fill and corner radius stay the same, and a new
        // drawable is built on every change.
        final int stroke = hasFocus ? -13340466 : -9399868;
        GradientDrawable background = game.roundedBox(7.0f, 0xFFFFFFFF, stroke);
        input.setBackground(background);
        if (!hasFocus) {
            // Runs before editingField is read, so any change the callback makes is seen by that
            // check.
            onFocusLost.run();
            if (game.editingField) {
                // Posting defers command 4 until after this focus callback returns, instead of
                // running it inside the callback.
                game.handler.post(new GameCommandRunnable(game, (byte) 4));
            }
        }
    }
}
