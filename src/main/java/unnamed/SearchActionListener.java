package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.fenmerix.game.CashShopView;
import com.fenmerix.game.LoginScreenView;

/**
 * Keyboard action of several fields, chosen by kind: 0 searches the cash shop, 2 logs in from the
 * password field, and any other kind runs its target task (1 the drop-amount prompt, 3 the NPC
 * input).
 */
public final class SearchActionListener implements TextView.OnEditorActionListener
{
    public final Object target;
    public final byte kind;

    public SearchActionListener(Object target, byte kind)
    {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        switch (kind)
        {
            case 0:
                ((CashShopView) target).performSearch();
                break;
            case 2:
                ((LoginScreenView) target).submitLogin();
                break;
            default:
                ((Runnable) target).run();
        }
        return true;
    }
}
