/*
 * Routes clicks on the login gift panel by the action byte: 0 claims only when nothing is pending,
 * 1 dismisses, 2 requests the status, and every other value claims without checking pending. Each
 * request is tagged "manual".
 */
package unnamed;

import android.view.View;

import com.fenmerix.game.LoginGiftPanel;

// click handler for the login gift panel; the action byte selects what a click does.
public final class LoginGiftClickListener implements View.OnClickListener {
    public final byte action;
    public final LoginGiftPanel target;

    public LoginGiftClickListener(LoginGiftPanel dialog, byte action) {
        this.action = action;
        this.target = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                if (!target.pending) target.requestClaim("claim", "manual");
                break;
            case 1:
                target.dismiss();
                break;
            case 2:
                target.requestClaim("status", "manual");
                break;
            default:
                target.requestClaim("claim", "manual");
                break;
        }
    }
}
