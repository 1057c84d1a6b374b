/*
 * Tests the Mail and Bank dialogs opened from the menu. Each step sets mailState or bankState on
 * EngineStandIn as tab-separated lines, idles so the open dialog reads the new state, and taps
 * through DlgShopTest.tapIn. Each test ends by comparing the full ordered list of mail or bank
 * calls as a string, so an extra, missing or reordered engine call fails it.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineStandIn;

/** Mail (Menu → Mail) and the zeny bank (Menu → Bank). */
public class DlgMailBankTest extends GameTestBase
{
    @Override
    protected void before()
    {
        EngineStandIn.set("uiState", "phase=InGame");
        EngineStandIn.set("itemInfo:501", "501\tRed Potion\tred_potion\t0\tRed Potion\tred_potion\t\t\t");
    }

    @Test
    public void mailInboxReadTakeDeleteAndClose()
    {
        // The S value goes up with every later state. For M lines, a third field of 0 shows the ●
        // mark and 1 shows none, and the 6 in the next field shows both the [item] and [zeny]
        // tags.
        EngineStandIn.set("mailState", "S\t1\nM\t11\t100\t0\t6\t0\tGM\tWelcome\nM\t12\t200\t1\t0\t0\tBob\tHi");
        menu("Mail");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(text(root, "Tap a mail to read it."));
        assertEquals("Hi", ((TextView) ((android.view.ViewGroup) text(root, "Hi").getParent()).getChildAt(0)).getText().toString());
        android.view.ViewGroup inbox = (android.view.ViewGroup) text(root, "Hi").getParent().getParent();
        assertNotNull(text(inbox.getChildAt(1), "● Welcome  [item]  [zeny]"));
        assertNotNull(text(root, "From GM"));
        // Tapping the unread subject sends mail(2, 11, 100), built from the mail id and the second
        // M field.
        DlgShopTest.tapIn(root, "● Welcome");

        EngineStandIn.set("mailState", "S\t2\nM\t11\t100\t1\t6\t0\tGM\tWelcome\nR\t100\t500\tHello\u001eworld\nI\t501\t2");
        idle(300);
        assertNotNull(text(root, "Hello\nworld"));
        assertNotNull(text(root, "Zeny: 500"));
        assertNotNull(text(root, "• Red Potion × 2"));
        DlgShopTest.tapIn(root, "Delete");
        // Delete is refused while attachments remain and sends no call, which is why no delete
        // appears between the read and the two takes.
        assertNotNull(text(root, "Take the attachments before deleting this mail."));
        DlgShopTest.tapIn(root, "Take zeny");
        DlgShopTest.tapIn(root, "Take items");

        EngineStandIn.set("mailState", "S\t3\nX\tYour inventory is full\nM\t11\t100\t1\t0\t0\tGM\tWelcome\nR\t100\t0\tHello");
        idle(300);
        TextView notice = text(root, "Your inventory is full");
        assertEquals(0xFFFF7070, notice.getCurrentTextColor());
        assertNull(text(root, "Take zeny"));
        DlgShopTest.tapIn(root, "Delete");
        assertNotNull(text(root, "Tap a mail to read it."));
        DlgShopTest.tapIn(root, "\u2715");
        assertFalse(dialog.isShowing());
        // In order, the calls are open 0, read 2, take zeny 3, take items 4, delete 5 and close 1.
        assertEquals("[mail(0, 0, 0), mail(2, 11, 100), mail(3, 11, 100), mail(4, 11, 100), mail(5, 11, 100), mail(1, 0, 0)]",
            DlgShopTest.calls("mail"));
    }

    @Test
    public void bankShowsBalancesAddsQuickAmountsDepositsWithdrawsAndCloses()
    {
        // The bankState fields are the bank balance, the zeny on hand, a flag and a message, and
        // both balances are shown with thousands separators.
        EngineStandIn.set("bankState", "1234567\t5000\t0\t");
        menu("Bank");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(text(root, "In Bank: 1,234,567 z"));
        assertNotNull(text(root, "On Hand: 5,000 z"));
        DlgShopTest.tapIn(root, "+1k");
        DlgShopTest.tapIn(root, "+10k");
        // The quick buttons add to the amount, so 1000 + 10000 = 11000.
        assertEquals("11000", find(root, EditText.class).getText().toString());
        DlgShopTest.tapIn(root, "Deposit");
        EngineStandIn.set("bankState", "1245567\t0\t1\tDeposited 11,000 z.");
        idle(400);
        assertNotNull(text(root, "Deposited 11,000 z."));
        find(root, EditText.class).setText("500");
        DlgShopTest.tapIn(root, "Withdraw");
        // Starting a new action clears the previous result message.
        assertNull(text(root, "Deposited"));
        DlgShopTest.tapIn(root, "Close");
        assertFalse(dialog.isShowing());
        assertEquals("[bank(0, 0), bank(2, 11000), bank(3, 500), bank(1, 0)]", DlgShopTest.calls("bank"));
    }

    @Test
    public void emptyMailboxRefreshExpiryBankUnknownBalanceAndClearedAmount()
    {
        EngineStandIn.set("mailState", "S\t1");
        menu("Mail");
        Dialog mail = ShadowDialog.getLatestDialog();
        View root = mail.getWindow().getDecorView();
        assertNotNull(text(root, "Your mailbox is empty."));
        // 36 hours ahead is shown as "1 day left", so partial days are dropped.
        long tomorrow = System.currentTimeMillis() / 1000 + 36 * 3600;
        EngineStandIn.set("mailState", "S\t2\nX\tMail sent back.\nM\t11\t100\t1\t0\t" + tomorrow + "\tGM\tWelcome\nR\t100\t0\tHi");
        idle(300);
        assertNotNull(text(root, "From GM  ·  1 day left"));
        assertEquals(0xFF7CD992, text(root, "Mail sent back.").getCurrentTextColor());
        DlgShopTest.tapIn(root, "Welcome");
        EngineStandIn.set("mailState", "S\t3\nM\t11\t100\t1\t0\t0\tGM\tWelcome\nR\t100\t0\tHi there");
        idle(300);
        assertNotNull(text(root, "Hi there"));
        DlgShopTest.tapIn(root, "Refresh");
        // Refresh closes the open mail and sends the same mail(0, 0, 0) as opening does.
        assertNull(text(root, "Hi there"));
        assertNotNull(text(root, "Tap a mail to read it."));
        // Cancelling the dialog sends the same mail(1, 0, 0) as the close button.
        mail.cancel();
        idle(100);
        assertEquals("[mail(0, 0, 0), mail(2, 11, 100), mail(0, 0, 0), mail(1, 0, 0)]", DlgShopTest.calls("mail"));

        EngineStandIn.set("bankState", "-1\t300\t0\t");
        menu("Bank");
        Dialog bank = ShadowDialog.getLatestDialog();
        root = bank.getWindow().getDecorView();
        // A balance of -1 is shown as "…", not as a number.
        assertNotNull(text(root, "In Bank: …"));
        EditText amount = find(root, EditText.class);
        amount.setText("abc");
        DlgShopTest.tapIn(root, "+1M");
        // Text that is not a number counts as 0, so +1M leaves exactly 1000000.
        assertEquals("1000000", amount.getText().toString());
        // A state with only the two balances is still read and updates the on-hand text.
        EngineStandIn.set("bankState", "-1\t300");
        idle(400);
        assertNotNull(text(root, "On Hand: 300 z"));
        EngineStandIn.set("bankState", "0\t300\t1\t");
        idle(400);
        // The flag set to 1 clears the amount field.
        assertEquals("", amount.getText().toString());
        assertNotNull(text(root, "In Bank: 0 z"));
        bank.cancel();
        idle(100);
        // Without a deposit or withdrawal, the only bank calls are open and close.
        assertEquals("[bank(0, 0), bank(1, 0)]", DlgShopTest.calls("bank"));
    }
}
