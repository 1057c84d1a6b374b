package unnamed;

import com.fenmerix.game.CashShopView;

/**
 * Type 0 redraws the cash-shop grid while the shop is on screen, so images that were missing get
 * another try. Type 1 runs once the rebuilt shop is laid out and drops the focus and keyboard that
 * its new text fields may have taken.
 */
public final class CashShopTask implements Runnable
{
    public final CashShopView shop;
    public final byte type;

    public CashShopTask(CashShopView shop, byte type)
    {
        this.shop = shop;
        this.type = type;
    }

    @Override
    public final void run()
    {
        switch (type)
        {
            case 0:
                if (shop.getParent() != null)
                {
                    shop.refreshItemGrid();
                }
                return;
            default:
                shop.hideKeyboard();
        }
    }
}
