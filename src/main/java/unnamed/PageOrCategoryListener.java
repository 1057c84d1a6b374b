package unnamed;

import android.view.View;

import com.fenmerix.game.CashShopView;

/**
 * Kind 0 shows category value of the cash shop from its first page. Kind 1 moves to the first (1),
 * previous (2), next (3) or last (4) page, kept within 1 and the page count.
 */
public final class PageOrCategoryListener implements View.OnClickListener
{
    public final CashShopView shop;
    public final int value;
    public final byte kind;

    public PageOrCategoryListener(CashShopView shop, int value, byte kind)
    {
        this.shop = shop;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view)
    {
        CashShopView shop = this.shop;
        switch (kind)
        {
            case 0:
                shop.selectedCategory = value;
                shop.refreshPaging();
                return;
            default:
                int page = value == 1 ? 1 : value == 2 ? shop.currentPage - 1 : value == 3 ? shop.currentPage + 1 : shop.pageCount;
                shop.currentPage = Math.max(1, Math.min(page, shop.pageCount));
                shop.refreshItemGrid();
        }
    }
}
