/*
 * Exercises the cash shop through the game UI: each test sets or queues cashEvents lines on
 * EngineStandIn, runs the looper with idle, then checks the shown views, the latest alert message
 * and the engine calls EngineStandIn has recorded. The first test follows one shop session from
 * opening through filling the cart, a refused and a successful purchase, and closing from the SHOP
 * badge. The second covers paging, the cart cap, quantity limits, search and each failure code a
 * buy event can carry.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.EngineStandIn;

/** The cash shop (Menu → Cash Shop, the SHOP badge): categories, tiles, cart and purchase. */
public class DlgCashShopTest extends GameTestBase
{
    @Override
    protected void before()
    {
        // Every test starts in game with records for items 501 and 502, which is where tile and
        // cart names such as "Orange Potion" come from.
        EngineStandIn.set("uiState", "phase=InGame");
        EngineStandIn.set("itemInfo:501", "501\tRed Potion\tred_potion\t0\tRed Potion\tred_potion\t\t\t");
        EngineStandIn.set("itemInfo:502", "502\tOrange Potion\torange_potion\t0\tOrange Potion\torange_potion\t\t\t");
    }

    static String lastMessage()
    {
        // Only the newest alert is read, so each check has to follow the action that raised its
        // message, before another dialog replaces it.
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void cashShopOpensFillsTheCartAndBuys()
    {
        menu("Cash Shop");
        // Opening sends the open action straight away, and the window is filled only when the list
        // and open events queued next are handled during idle.
        assertTrue(EngineStandIn.called("cashAction(open, 0, null)"));
        EngineStandIn.queue("cashEvents", "list\t0\t501:150,502:300:1:2");
        // The shop shows the 1000 as "1,000 C". With 200 in the next field, the 300 free points
        // typed below are refused and 50 are accepted.
        EngineStandIn.queue("cashEvents", "open\t1000\t200\t0");
        idle(400);
        CashShopView shop = find(CashShopView.class);
        assertNotNull(shop);
        assertNotNull(text(shop, "1,000 C"));
        assertNotNull(text(shop, "Orange Potion"));
        assertNotNull(text(shop, "Limited Sale"));
        android.widget.ImageView icon = find(shop.itemGridLayout, android.widget.ImageView.class);
        // No bitmap exists yet for red_potion, so the first tile starts without an image.
        assertNull(icon.getDrawable());
        EngineStandIn.set("file:collection\\red_potion.bmp", new byte[] {1, 2, 3});
        idle(600);
        // Once the file bytes are set and the looper runs, the same tile gets a drawable without
        // the shop being reopened.
        assertNotNull(find(shop.itemGridLayout, android.widget.ImageView.class).getDrawable());
        // Two presses on the 150-point Red Potion tile give a single cart line of quantity 2, so
        // the total is 2 × 150 = 300 C while the line still shows the unit price.
        press("Add");
        press("Add");
        assertEquals("300 C", shop.cartTotalText.getText().toString());
        assertNotNull(text(shop.cartLayout, "150 C"));

        shop.freePointsInput.setText("300");
        press("Purchase");
        assertEquals("You dont have enough Kafra Points!", lastMessage());
        shop.freePointsInput.setText("50");
        press("Purchase");
        // The buy call carries the free points first and then an id, quantity, price triple for
        // each cart line.
        assertTrue(EngineStandIn.called("cashAction(buy, 50, [501, 2, 150])"));

        // Result code 0 shows the success message, takes the new cash balance of 700 and empties
        // the cart.
        EngineStandIn.queue("cashEvents", "buy\t0\t0\t700\t150");
        idle(400);
        assertEquals("Successfully done buying items from cash shop!", lastMessage());
        assertEquals("700 C", shop.cashPointsText.getText().toString());
        assertNotNull(text(shop, "Tap Add on an item to put it here."));
        press("Purchase");
        // Once the cart is empty, Purchase is refused without another buy call.
        assertEquals("No item in cart!", lastMessage());

        View badge = find(GameOverlay.class).rightPanelViews.get(1);
        // The second right-panel view acts as the SHOP badge: pressing it while the shop is open
        // detaches the view and sends close.
        badge.performClick();
        idle(200);
        assertNull(shop.getParent());
        assertTrue(EngineStandIn.called("cashAction(close, 0, null)"));
    }

    /** Every shown view of the type under v whose test holds, in screen order. */
    static <T extends View> java.util.List<T> all(View v, Class<T> type, java.util.function.Predicate<T> test)
    {
        java.util.List<T> out = new java.util.ArrayList<>();
        // Hidden subtrees are skipped whole, and the depth-first walk keeps child order, so get(0)
        // on the result is the first match on screen.
        if (!v.isShown()) return out;
        if (type.isInstance(v) && test.test(type.cast(v))) out.add(type.cast(v));
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                out.addAll(all(((android.view.ViewGroup) v).getChildAt(i), type, test));
        return out;
    }

    @Test
    public void cashShopPagesSearchesLimitsTheCartAndReportsFailedBuys()
    {
        // Nine items land in category 1. Because they spread over two pages and adding everything
        // on page 1 fills the cart to its cap, a page holds 8 of them.
        EngineStandIn.queue("cashEvents", "list\t1\t601:10:1:2,602:10,603:10,604:10,605:10,606:10,607:10,608:10,609:10\nlist\t12\t1:1");
        EngineStandIn.queue("cashEvents", "open\t1000\t0\t0");
        idle(400);
        CashShopView shop = find(CashShopView.class);
        press("Popular");
        assertEquals("2", shop.totalPagesText.getText().toString());
        for (View add : all(shop.itemGridLayout, android.widget.TextView.class, t -> t.getText().toString().equals("Add")))
            add.performClick();
        shop.pageButtons[2].performClick();
        assertEquals("2", shop.currentPageText.getText().toString());
        press("Add");
        // The ninth Add is refused because the cart is already at 8.
        assertEquals("8 Items can only be stored in cart!", lastMessage());
        all(shop.cartLayout, unnamed.ShopIconButton.class, b -> b.icon == 6).get(0).performClick();
        // Lowering a quantity that is already 1 is refused.
        assertEquals("Minimum Quantity 1!", lastMessage());
        all(shop.cartLayout, unnamed.ShopIconButton.class, b -> b.icon == 0).get(0).performClick();
        // The icon 0 button drops one line, taking the cart from 8 to 7.
        assertEquals(7, shop.cartItems.size());

        shop.searchField.setText("item 601");
        shop.searchField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Lower-case "item 601" still finds "Item 601". Its extra fields 1 and 2 come back in the
        // item detail as cardCount and flags.
        assertEquals(1, shop.searchResults.size());
        press("Item 601");
        assertEquals(1, find(GameOverlay.class).itemDetail.cardCount);
        assertEquals(2, find(GameOverlay.class).itemDetail.flags);
        shop.searchField.setText("zzz");
        shop.searchField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No items found in auction search", lastMessage());

        // Codes 2, 4 and 9 each show their own message and leave both the cart and the cash points
        // untouched.
        press("Purchase");
        EngineStandIn.queue("cashEvents", "buy\t0\t2\t0\t0");
        idle(300);
        assertEquals("Insuficient cash points or kafra points!", lastMessage());
        EngineStandIn.queue("cashEvents", "buy\t0\t4\t0\t0");
        idle(300);
        assertEquals("You are over you're weight limit!", lastMessage());
        EngineStandIn.queue("cashEvents", "buy\t0\t9\t0\t0");
        idle(300);
        assertEquals("Something went wrong while using cashshop!", lastMessage());
        assertEquals(7, shop.cartItems.size());
        assertEquals("1000 C", shop.cashPointsText.getText().toString());
    }
}
