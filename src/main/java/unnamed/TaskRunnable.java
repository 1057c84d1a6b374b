/*
 * Runs one of several deferred jobs chosen by the type byte, casting the untyped target to the
 * class that case expects, so a mismatched pairing throws ClassCastException. Cases 4 to 8 post
 * this same runnable again on the target's handler, which turns it into a polling loop. That loop
 * keeps going until its callbacks are removed or, for case 4, the panel is detached. The other
 * cases run once.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import com.fenmerix.game.PlayerShopDialogClickListener;
import com.fenmerix.game.ShopDialog;
import com.fenmerix.game.SocialDialog;
import com.fenmerix.game.StorageDialog;
import com.fenmerix.game.TradeWindow;

/** A {@link Runnable} implementation. **/
public final class TaskRunnable implements Runnable {
    public final byte type;
    public final Object target;

    public TaskRunnable(Object target, byte b) {
        this.type = b;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.type;
        Object target = this.target;
        switch (b) {
            case 0:
                try {
                    // The message check swallows only the back-press failure after state has been
                    // saved. Any other IllegalStateException is rethrown.
                    androidx.activity.ComponentActivity.callSuperOnBackPressed((HostActivity) target);
                    return;
                } catch (IllegalStateException e) {
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                }
            case 1:
                DialogFragmentBase dialogFragment = (DialogFragmentBase) target;
                dialogFragment.dismissListener.onDismiss(dialogFragment.dialog);
                return;
            case 2:
                ReloadableView reloadableView = (ReloadableView) target;
                // The reload runs only when content is set; with null content the task does
                // nothing.
                if (reloadableView.content != null) {
                    reloadableView.reload();
                    return;
                }
                return;
            case 3:
                FragmentRegistry sessionController = (FragmentRegistry) target;
                sessionController.flushPending(true);
                return;
            case 4:
                OverlayPanel overlayPanel = (OverlayPanel) target;
                // The parent check ends the loop: once the panel has no parent it stops posting
                // again. While attached, the worker is started every 3 s.
                if (overlayPanel.getParent() != null) {
                    overlayPanel.startWorker();
                    overlayPanel.mainHandler.postDelayed(this, 3000L);
                    return;
                }
                return;
            case 5:
                ShopDialog shopDialog = (ShopDialog) target;
                // Refresh errors are logged and not rethrown, so the 250 ms repost below still
                // happens and one failure doesn't end the loop. Cases 7 and 8 follow the same
                // pattern.
                try {
                    shopDialog.refreshShop();
                } catch (Exception e2) {
                    Log.w("FenmeRix", "shop window: " + e2);
                }
                shopDialog.handler.postDelayed(this, 250L);
                return;
            case 6:
                SocialDialog socialDialog = (SocialDialog) target;
                ArrayList readSocialRows = SocialDialog.readSocialRows();
                int size = readSocialRows.size();
                String str = null;
                // Scans every row and keeps the second field of the last row whose first field is
                // "V", so later rows win.
                for (int i = 0; i < size; i++) {
                    String[] strArr = (String[]) readSocialRows.get(i);
                    if (strArr[0].equals("V")) {
                        str = strArr[1];
                    }
                }
                if (str != null) {
                    Dialog dialog = socialDialog.alertDialog;
                    // A new invitation dialog is built only when none is showing, so repeated 1 s
                    // polls don't stack dialogs. It cannot be cancelled, so the user must pick
                    // Accept or Decline.
                    if (dialog == null || !dialog.isShowing()) {
                        socialDialog.alertDialog = new AlertDialog.Builder(socialDialog.context).setTitle("Party invitation").setMessage(str.concat(" invites you to join their party.")).setCancelable(false).setPositiveButton("Accept", new PlayerShopDialogClickListener((byte) 1)).setNegativeButton("Decline", new PlayerShopDialogClickListener((byte) 2)).show();
                    }
                }
                socialDialog.handler.postDelayed(this, 1000L);
                return;
            case 7:
                StorageDialog storageDialog = (StorageDialog) target;
                try {
                    storageDialog.refresh();
                } catch (Exception e3) {
                    Log.w("FenmeRix", "storage window: " + e3);
                }
                storageDialog.handler.postDelayed(this, 300L);
                return;
            case 8:
                TradeWindow tradeWindow = (TradeWindow) target;
                try {
                    tradeWindow.refreshTradeState();
                } catch (Exception e) {
                    Log.w("FenmeRix", "trade window: " + e);
                }
                tradeWindow.mainHandler.postDelayed(this, 250L);
                return;
            case 9:
                ((ApiRequest) target).execute();
                return;
            case 10:
                // The client is reached through the helper's storage field, which must hold an
                // ApiRequest.
                DisconnectableClient client = ((ApiRequest) ((GoogleSignInHelper) target).storage).client;
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            default:
                ((ServerDispatcher) target).listener.onResult(new AuthResult(4));
                return;
        }
    }
}
