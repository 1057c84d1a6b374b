package unnamed;

import com.fenmerix.game.DispatchTask;
import com.fenmerix.game.LoginGiftPanel;

/**
 * Kind 0 runs on the "login-gifts" thread: it downloads the gift list and hands it, or null when
 * the download or its JSON fails, to DispatchTask kind 2 on the panel's handler. Kind 1 is the
 * 10 s timeout of a request that got no reply.
 */
public final class LoginGiftTask implements Runnable
{
    public final byte kind;
    public final LoginGiftPanel panel;

    public LoginGiftTask(LoginGiftPanel panel, byte kind)
    {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void run()
    {
        LoginGiftPanel panel = this.panel;
        switch (kind)
        {
            case 0:
                Object gifts = null;
                try
                {
                    gifts = LoginGiftPanel.fetchGifts();
                }
                catch (Exception e)
                {
                    // A failed download leaves the list null, which DispatchTask reports in chat.
                }
                panel.handler.post(new DispatchTask(panel, gifts, (byte) 2));
                return;
            default:
                // The request ends as failed, so the footer asks for a refresh and the buttons
                // work again.
                panel.pending = false;
                panel.failed = true;
                if (panel.getParent() != null)
                {
                    panel.rebuildGifts();
                }
                return;
        }
    }
}
