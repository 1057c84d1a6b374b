/*
 * Dialog button listener that reads a number from an EditText and passes it, capped at maxValue,
 * to an IntListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenmerix.game.TradeWindow;

public final class InputConfirmListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final IntListener callback;
    public final int maxValue;

    public InputConfirmListener(EditText editText, IntListener intCallback, int maxValue) {
        this.input = editText;
        this.callback = intCallback;
        this.maxValue = maxValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long value = TradeWindow.parseLongOrZero(this.input.getText().toString());
        // Values of zero or less are dropped and the callback is not called. Larger ones are
        // capped, e.g. an input of "500" with a maxValue of 99 gives onValue(99); capping first
        // keeps the int cast in range.
        if (value > 0L) {
            callback.onValue((int) Math.min(value, this.maxValue));
        }
    }
}
