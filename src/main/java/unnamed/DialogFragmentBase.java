package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A dialog fragment: shows the dialog onCreateDialog builds, on its host's context, while
 * showsDialog is set; dismissListener is told when that dialog goes away, and a cancel of the
 * dialog reaches onCancel.
 */
public abstract class DialogFragmentBase implements DialogInterface.OnCancelListener
{
    public boolean showsDialog = true;

    public FragmentHostBase host;

    public Dialog dialog;

    public DialogInterface.OnDismissListener dismissListener;

    public abstract Dialog onCreateDialog();
}
