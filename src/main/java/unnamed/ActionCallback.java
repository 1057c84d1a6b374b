/*
 * Routes two kinds of input from a settings panel. A number value from onValue is passed to the
 * owning AutoHuntPanel's sendSetting together with the stored key. The Done key on a number field
 * makes the field lose focus and closes the keyboard. The three-argument constructor sets up the
 * value path; the two-argument one sets field for the keyboard path and leaves key null.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmerix.game.AutoHuntPanel;

public final class ActionCallback implements IntListener, SetupCallback, TextView.OnEditorActionListener {
    public final byte variant;
    /**
     * onValue casts this to AutoHuntPanel in every case, so any other owner type throws
     * ClassCastException there.
     */
    public final KeyEvent.Callback owner;
    public final String key;
    /** The number field whose keyboard action this handles; null for the other forms. */
    public EditText field;

    public ActionCallback(KeyEvent.Callback owner, String key, byte variant) {
        this.variant = variant;
        this.owner = owner;
        this.key = key;
    }

    public ActionCallback(KeyEvent.Callback callback, EditText editText) {
        // This form stores a null key and variant 0, so onValue on an instance built this way
        // sends null as the key.
        this(callback, null, (byte) 0);
        this.field = editText;
    }

    /**
     * Done on the keyboard: the field loses focus, which commits its value, and the keyboard
     * goes away.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // field must have been set through the two-argument constructor; otherwise this line
        // throws NullPointerException.
        field.clearFocus();
        InputMethodManager im = (InputMethodManager) field.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard is hidden only when the service is
        // available.
        if (im != null) {
            im.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        // Returning true marks the action as consumed, so the platform's default handling of the
        // key does not run.
        return true;
    }

    @Override
    public void onValue(int i) {
        switch (this.variant) {
            case 0:
                ((AutoHuntPanel) this.owner).sendSetting(i, this.key);
                return;
            default:
                ((AutoHuntPanel) this.owner).sendSetting(i, this.key);
                return;
        }
    }
}
