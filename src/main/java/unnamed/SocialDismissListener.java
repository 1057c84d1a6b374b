package unnamed;

import android.content.DialogInterface;

import com.fenmerix.game.SocialDialog;

/**
 * Closing the party, guild or quest window stops its list refresh, as the mail and bank windows
 * stop theirs.
 */
public final class SocialDismissListener implements DialogInterface.OnDismissListener
{
    public final SocialDialog owner;

    public SocialDismissListener(SocialDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        owner.handler.removeCallbacks(owner.refreshTask);
        // A tab switch closes the old window after the new one has posted its refresh: keep one.
        if (owner.dialog != dialog && owner.dialog.isShowing()) owner.handler.post(owner.refreshTask);
    }
}
