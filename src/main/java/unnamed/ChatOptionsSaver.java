package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.fenmerix.game.GameOverlay;

/**
 * "Save" of the chat options dialog: stores each option of the current chat tab under
 * "rhChatOpt<tab>_<option>", the keys isChatOptionOn reads, and redraws the chat log.
 */
public final class ChatOptionsSaver implements DialogInterface.OnClickListener {
    public final GameOverlay panel;
    public final SharedPreferences prefs;
    public final boolean[] values;

    // The kind byte has a single value (1) at its one call site.
    public ChatOptionsSaver(GameOverlay panel, SharedPreferences prefs, boolean[] values, byte kind) {
        this.panel = panel;
        this.prefs = prefs;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < values.length; i++)
            editor.putBoolean("rhChatOpt" + panel.logTabIndex + "_" + i, values[i]);
        editor.apply();
        panel.refreshChatLog();
    }
}
