/*
 * Hands the fragment its dialog. A preset Dialog is returned as is. Otherwise an AlertDialog is
 * built once from the host's context and cached in alertDialog. Cancel events go to an optional
 * listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/* Dialog fragment that falls back to a plain AlertDialog when no dialog is set. */
public class AlertDialogFragment extends DialogFragmentBase {
    public AlertDialog alertDialog;
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;

    @Override
    public final Dialog onCreateDialog() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            return dialog;
        }
        // This point is reached only when no preset dialog exists, so showsDialog is cleared just
        // on the fallback path.
        this.showsDialog = false;
        dialog = this.alertDialog;
        if (dialog == null) {
            Context context = this.host == null ? null : this.host.context;
            // The fallback cannot be built without a host context, and a missing host gives a null
            // context here.
            Checks.checkNotNull(context);
            AlertDialog create = new AlertDialog.Builder(context).create();
            // Caching the built dialog means later calls return the same instance instead of
            // creating a new one.
            this.alertDialog = create;
            dialog = create;
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        // With no listener set, cancelling does nothing here.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }
}
