package unnamed;

import android.content.DialogInterface;

/**
 * Keeps the checked state of a multi-choice dialog in the array the dialog was built from.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] values;

    public MultiChoiceListener(boolean[] values) {
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        values[which] = isChecked;
    }
}
