/*
 * Dispatches a cash-shop button tap by kind. Kind 0 runs TaskRunnable kind 0 on the shop, kind 1
 * calls performSearch, and any other kind does nothing.
 */
package unnamed;

import android.view.View;

import com.fenmerix.game.CashShopView;
import com.fenmerix.game.TaskRunnable;

/**
 * Cash-shop buttons: kind 0 "Purchase" buys the cart, kind 1 the search button runs the search.
 */
public final class ShopButtonListener implements View.OnClickListener
{
    public final CashShopView shop;
    public final byte kind;

    public ShopButtonListener(CashShopView shop, byte kind)
    {
        this.shop = shop;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind)
        {
            case 0:
                // Runs inline instead of being posted, so the purchase starts within the click
                // itself.
                new TaskRunnable(shop, (byte) 0).run();
                return;
            case 1:
                shop.performSearch();
                return;
        }
    }
}
