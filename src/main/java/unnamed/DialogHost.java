/*
 * DialogFragment that returns a preassigned dialog when one is set, and otherwise a lazily built
 * empty AlertDialog; cancellation is forwarded to an optional listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogHost
    extends DialogFragment {
  public Dialog dialog;
  public DialogInterface.OnCancelListener cancelListener;
  public AlertDialog alertDialog;

  public DialogHost() {
    dialog = null;
    cancelListener = null;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    DialogInterface.OnCancelListener onCancelListener = cancelListener;
    if (onCancelListener != null) {
      onCancelListener.onCancel(dialogInterface);
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog;
    if (this.dialog != null) {
      dialog = this.dialog;
    } else {
      // In this fallback path the fragment's dialog showing is turned off, and the AlertDialog is
      // built only once and then reused on later calls.
      setShowsDialog(false);
      if (alertDialog == null) {
        Activity activity = getActivity();
        Checks.checkNotNull(activity);
        alertDialog = new AlertDialog.Builder(activity).create();
      }
      dialog = alertDialog;
    }
    return dialog;
  }

  /**
   * Leaves every field at its default value of null.
   */
  public DialogHost(int ignored) {
  }
}
