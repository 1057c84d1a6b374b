/*
 * Covers the windows opened by shopState, storageState and playerState on EngineStandIn: the NPC
 * shop menu, buy, sell and vending lists, storage, the player popup, trade requests, the trade
 * window and guild invites. The helpers here find and tap views by their text, answer amount
 * prompts and filter the recorded engine calls, and the other dialog tests use them as well. Each
 * test sets a state, idles, taps and answers, then compares the ordered calls it expects. before
 * gives the inventory one stack of 5 Red Potions at index 3.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineStandIn;

/** NPC shop, storage, player popup and trade: windows that the engine's state opens. */
public class DlgShopTest extends GameTestBase
{
    @Override
    protected void before()
    {
        EngineStandIn.set("uiState", "phase=InGame");
        EngineStandIn.set("inventoryState", "7\ni\t3\t501\t0\t5\t0\t0\t1\t0\t0\t0\t0\t0\t0");
        EngineStandIn.set("itemInfo:501", "501\tRed Potion\tred_potion\t0\tRed Potion\tred_potion\t\t\t");
    }

    private static View shown()
    {
        // The result follows whichever dialog opened last, so tests keep the root of a list before
        // a prompt opens over it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the clickable view whose text is exactly the label (a title may carry it too). */
    static void tapIn(View v, String label)
    {
        // Children are searched first, so a title that contains the label but has no click
        // listener never shadows the button.
        View b = clickable(v, label);
        if (b == null) throw new AssertionError("no \"" + label + "\" to tap");
        b.performClick();
        // The idle after the click lets any dialog or state change caused by the tap show up
        // before the next step.
        idle(300);
    }

    /** The deepest shown view with a click listener that shows the label (exactly, for a text). */
    static View clickable(View v, String label)
    {
        // Hidden views and their children are never matched.
        if (!v.isShown()) return null;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
            {
                View found = clickable(((android.view.ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        // A TextView matches only on its exact text, while any other view matches when text()
        // finds the label beneath it.
        boolean shows = v instanceof android.widget.TextView
            ? ((android.widget.TextView) v).getText().toString().equals(label) : text(v, label) != null;
        return v.hasOnClickListeners() && shows ? v : null;
    }

    /** The recorded engine calls whose name is one of the given, in order. */
    static String calls(String... names)
    {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Calls are matched by name followed by "(", so a longer name that begins with the same
        // letters is not collected. The outer loop keeps the recorded order whatever order the
        // names are given in.
        for (String c : EngineStandIn.calls())
            for (String n : names)
                if (c.startsWith(n + "(")) out.add(c);
        return out.toString();
    }

    /** Types the amount into the latest "How many?"-style dialog and presses OK. */
    private static void answer(String amount)
    {
        // This fails unless the newest dialog is an AlertDialog holding an EditText.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        find(ask.getWindow().getDecorView(), EditText.class).setText(amount);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    @Test
    public void npcShopMenuThenBuyListSendsTheOrder()
    {
        // The first field after s chooses the window: 1 the menu, 2 buy, 3 sell, 4 vending and 0
        // none. The last field is the zeny the totals are checked against.
        EngineStandIn.set("shopState", "s\t1\t1\t5000");
        idle(500);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // Menu entry 0 sends shop(0, null).
        org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
        assertTrue(EngineStandIn.called("shop(0, null)"));

        // An h line with no name is shown as "Item 502". Buying 3 × 50 and 2 × 200 gives 5 items
        // for 550 z.
        EngineStandIn.set("shopState", "s\t2\t2\t5000\nh\t501\t50\t0\t0\t0\tRed Potion\nh\t502\t200\t0\t0\t0\t");
        idle(500);
        Dialog list = ShadowDialog.getLatestDialog();
        assertNotNull(text(shown(), "Item 502"));
        tapIn(shown(), "Red Potion");
        answer("3");
        tapIn(list.getWindow().getDecorView(), "Item 502");
        answer("2");
        assertNotNull(text(list.getWindow().getDecorView(), "5 item(s): 550 z"));
        tapIn(list.getWindow().getDecorView(), "Buy");
        // The buy order lists id:count pairs separated by commas.
        assertTrue(EngineStandIn.called("shop(2, 501:3,502:2)"));
    }

    @Test
    public void storageTakesOutDepositsAndCloses()
    {
        // With a capacity, the k line shows "1 / 600". The s line puts 10 Orange Potions at
        // storage index 4.
        EngineStandIn.set("storageState", "k\t1\t0\t1\t600\ns\t4\t502\t10\t0\t1\t\tOrange Potion");
        idle(600);
        Dialog storage = ShadowDialog.getLatestDialog();
        View root = storage.getWindow().getDecorView();
        assertNotNull(text(root, "Storage  1 / 600"));
        tapIn(root, "Orange Potion × 10");
        answer("3");
        tapIn(root, "Red Potion × 5");
        // Asking to deposit 9 from a stack of 5 sends 5, as storage(0, 3, 5) shows. Taking 3 out
        // sends storage(1, 4, 3).
        answer("9");
        tapIn(root, "Close");
        assertFalse(storage.isShowing());
        assertEquals("[storage(1, 4, 3), storage(0, 3, 5), storage(2, 0, 0)]", calls("storage"));
    }

    @Test
    public void playerPopupAndTradeWindowSendTheirActions()
    {
        // According to the final call list, Trade sends player(0, Alice), party invite sends
        // social(0, Alice the Brave) and guild invite sends player(7, Alice).
        EngineStandIn.set("playerState", "X\tAlice\tAlice the Brave");
        idle(300);
        EngineStandIn.set("playerState", "");
        tapIn(shown(), "Trade");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        EngineStandIn.set("playerState", "X\tAlice\tAlice the Brave");
        idle(300);
        EngineStandIn.set("playerState", "");
        tapIn(shown(), "Invite to party");
        EngineStandIn.set("playerState", "X\tAlice\tAlice the Brave");
        idle(300);
        EngineStandIn.set("playerState", "");
        tapIn(shown(), "Invite to guild");

        // T with 3 opens the trade window for trade 1 with Alice. Each t line adds one of her
        // items, with the 7 shown as "+7 Knife".
        EngineStandIn.set("playerState", "T\t3\t1\tAlice\t0\t0\t0\t0\t\nt\t1201\t1\t7\t1\tKnife");
        idle(300);
        Dialog trade = ShadowDialog.getLatestDialog();
        View root = trade.getWindow().getDecorView();
        assertNotNull(text(root, "Trade with Alice"));
        assertNotNull(text(root, "+7 Knife"));
        tapIn(root, "Add item");
        tapIn(shown(), "Red Potion × 5");
        // Offering 2 from inventory index 3 sends player(3, 3 2), and offering 1500 zeny sends
        // player(3, 0 1500).
        answer("2");
        tapIn(root, "Zeny");
        answer("1500");
        tapIn(root, "OK");
        EngineStandIn.set("playerState", "T\t3\t2\tAlice\t1500\t0\t1\t1\t");
        idle(300);
        // With both OK fields at 1 the window reports that both sides are ready. OK, Trade and
        // Cancel then send 4, 6 and 5.
        assertNotNull(text(root, "Both sides are ready"));
        tapIn(root, "Trade");
        tapIn(root, "Cancel");
        assertEquals("[player(0, Alice), social(0, Alice the Brave), player(7, Alice), player(3, 3 2), player(3, 0 1500), "
            + "player(4, null), player(6, null), player(5, null)]", calls("player", "social"));

        EngineStandIn.set("playerState", "W\tKnights");
        idle(300);
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(text(invite.getWindow().getDecorView(), "join the guild Knights"));
        // Accepting a W invite sends player(8, null).
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(EngineStandIn.called("player(8, null)"));
    }

    @Test
    public void shopSellAndVendingListsCapsDeselectsAndCancels()
    {
        EngineStandIn.set("shopState", "s\t1\t1\t100");
        idle(500);
        Dialog menu = ShadowDialog.getLatestDialog();
        // A new state closes the menu it replaces.
        EngineStandIn.set("shopState", "s\t1\t7\t100");
        idle(500);
        assertFalse(menu.isShowing());
        // Cancelling the menu sends shop(4, null), which is the first call in the final list.
        ShadowDialog.getLatestDialog().cancel();
        idle(100);
        EngineStandIn.set("shopState", "s\t3\t2\t100\nh\t501\t25\t0\t7\t4\tRed Potion\nh\t1201\t900\t0\t9\t1\tKnife");
        idle(500);
        View root = shown();
        tapIn(root, "Red Potion × 4");
        // Asking for 10 from a stack of 4 takes 4. The Knife answered 1 and then 0 drops out, so
        // the total is 4 × 25 = 100 z.
        answer("10");
        tapIn(root, "Knife");
        answer("1");
        tapIn(root, "Knife");
        answer("0");
        assertNotNull(text(root, "4 item(s): 100 z"));
        // Sell sends the inventory index 7 with the count, not the item id 501.
        tapIn(root, "Sell");

        EngineStandIn.set("shopState", "s\t4\t3\t100\nh\t1201\t900\t0\t2\t1\tKnife");
        idle(500);
        root = shown();
        tapIn(root, "Knife");
        answer("1");
        // 900 z costs more than the 100 zeny held, so the total is coloured red, yet Buy still
        // sends shop(5, 2:1).
        assertEquals(0xFFFF7070, text(root, "1 item(s): 900 z").getCurrentTextColor());
        tapIn(root, "Buy");
        EngineStandIn.set("shopState", "s\t2\t4\t100\nh\t501\t50\t0\t0\t0\tRed Potion");
        idle(500);
        // Buy with nothing chosen sends no call and leaves the list open.
        tapIn(shown(), "Buy");
        Dialog open = ShadowDialog.getLatestDialog();
        assertTrue(open.isShowing());
        EngineStandIn.set("shopState", "s\t2\t9\t100\nh\t501\t50\t0\t0\t0\tRed Potion");
        idle(500);
        // A new state for the same window closes the list it replaces.
        assertFalse(open.isShowing());
        tapIn(shown(), "Cancel");
        EngineStandIn.set("shopState", "s\t2\t5\t100\nh\t501\t50\t0\t0\t0\tRed Potion");
        idle(500);
        EngineStandIn.set("shopState", "s\t0\t6\t100");
        idle(500);
        // s with 0 closes the open list without sending a call.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[shop(4, null), shop(3, 7:4), shop(5, 2:1), shop(4, null)]", calls("shop"));
    }

    @Test
    public void storageAndTradeSingleItemsZeroAmountsAndClosingByState()
    {
        EngineStandIn.set("inventoryState", "8\ni\t3\t501\t0\t1\t0\t0\t1\t0\t0\t0\t0\t0\t0");
        // A k line with no capacity shows just "Storage". Index 5 holds one +2 Mace, and a count
        // of 1 is moved without any amount prompt.
        EngineStandIn.set("storageState", "k\t1\ns\t4\t502\t10\t0\t1\t\t\ns\t5\t503\t1\t2\t1\t\tMace");
        idle(600);
        Dialog storage = ShadowDialog.getLatestDialog();
        View root = storage.getWindow().getDecorView();
        assertNotNull(text(root, "Storage"));
        tapIn(root, "+2 Mace");
        tapIn(root, "Red Potion");
        tapIn(root, "Item 502 × 10");
        // Answering 0 sends no call.
        answer("0");
        EngineStandIn.set("storageState", "k\t0");
        idle(400);
        // k with 0 closes storage.
        assertFalse(storage.isShowing());
        assertEquals("[storage(1, 5, 1), storage(0, 3, 1)]", calls("storage"));

        EngineStandIn.set("playerState", "T\t2\t1\tBob\t0\t0\t0\t0\t");
        idle(300);
        AlertDialog request = (AlertDialog) ShadowDialog.getLatestDialog();
        // T with 2 is an incoming request, and accepting it sends player(1, null).
        assertNotNull(text(request.getWindow().getDecorView(), "Bob wants to trade with you."));
        request.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EngineStandIn.set("playerState", "T\t3\t1\tBob\t0\t0\t0\t1\tBob is thinking");
        idle(300);
        Dialog trade = ShadowDialog.getLatestDialog();
        root = trade.getWindow().getDecorView();
        assertNotNull(text(root, "Bob is thinking"));
        // The message and the partner's OK appear in the trade window.
        assertNotNull(text(root, "✓ OK pressed"));
        tapIn(root, "Add item");
        // A single Red Potion is offered without a prompt, which sends player(3, 3 1), while zeny
        // 0 sends nothing.
        tapIn(shown(), "Red Potion");
        tapIn(root, "Zeny");
        answer("0");
        // Bob's offer and OK under the same trade id are drawn too.
        EngineStandIn.set("playerState", "T\t3\t1\tBob\t0\t0\t0\t1\t\nt\t1201\t1\t7\t1\tKnife");
        idle(300);
        assertNotNull(text(root, "+7 Knife"));
        assertNotNull(text(root, "Bob pressed OK."));
        // T with 0 closes the trade window without a call. Cancelling a reopened one sends
        // player(5, null).
        EngineStandIn.set("playerState", "T\t0\t1\tBob\t0\t0\t0\t0\t");
        idle(300);
        assertFalse(trade.isShowing());
        EngineStandIn.set("playerState", "T\t3\t1\tBob\t0\t0\t0\t0\t");
        idle(300);
        ShadowDialog.getLatestDialog().cancel();
        idle(100);
        assertEquals("[player(1, null), player(3, 3 1), player(5, null)]", calls("player"));
    }
}
