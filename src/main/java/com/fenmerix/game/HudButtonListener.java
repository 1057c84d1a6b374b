/*
 * Handles taps on HUD and menu buttons, with each instance bound at construction to one action
 * code that onClick switches on. Codes 0 and 5 send the "auto" and "sit" HUD commands to
 * NativeBridge, code 1 toggles the mute flag of the current chat tab and saves it in the "ui"
 * preferences, and code 3 asks native code to open the cash shop. Codes 2 and 4 build and show the
 * mail and zeny storage dialogs on the overlay's lazily created MailPanel and BankPanel, then post
 * each panel's refresh task. Any other code starts an NPC talk when an NPC id is set. All state
 * lives on the GameOverlay and the panels, which the listener reads and writes directly.
 */
package com.fenmerix.game;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.ActionClickListener;
import unnamed.AmountClickListener;
import unnamed.BankPanel;
import unnamed.MailPanel;

public final class HudButtonListener implements View.OnClickListener {
    public final byte action;
    public final GameOverlay game;

    public HudButtonListener(GameOverlay panel, byte action) {
        this.action = action;
        this.game = panel;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                NativeBridge.hudAction("auto");
                // Sends "auto", then flips the local auto-hunt highlight.
                game.setAutoHuntActive(!game.autoHuntActive);
                break;
            case 1: {
                // Flips the flag for the tab now shown; logTabIndex also indexes CHAT_CHANNEL_TAGS
                // below, so both arrays must cover every tab index.
                game.logTabMuted[game.logTabIndex] ^= true;
                SharedPreferences.Editor editor = game.getContext().getSharedPreferences("ui", 0).edit();
                String[] channels = GameOverlay.CHAT_CHANNEL_TAGS;
                // The key joins "rhChatMuted" with the channel tag, so each channel keeps its own
                // saved mute state; apply() writes in the background without blocking the click.
                editor.putBoolean("rhChatMuted" + channels[game.logTabIndex], game.logTabMuted[game.logTabIndex]).apply();
                // Unmuting a channel tab other than the first rejoins that channel.
                if (!game.logTabMuted[game.logTabIndex] && game.logTabIndex != 0) {
                    NativeBridge.chatSend(0, ("@channel join " + channels[game.logTabIndex]).getBytes(GameOverlay.textCharset));
                }
                // Both refreshes run after the flag and the preference are updated, so the button
                // and the log show the new state.
                game.refreshMuteButton();
                game.refreshChatLog();
                break;
            }
            case 2: {
                game.setMenuVisible(false);
                if (game.mailPanel == null) game.mailPanel = new MailPanel(game.getContext());
                MailPanel mail = game.mailPanel;
                Context context = mail.context;
                Dialog current = mail.dialog;
                // The dialog is rebuilt from scratch only when none exists or the last one is no
                // longer showing; a tap while it is open just hides the menu.
                if (current == null || !current.isShowing()) {
                    mail.mailKey = "";
                    // The native mail request goes out before any view exists, and the dialog
                    // created next requests no title before setContentView, which Android requires
                    // to come first.
                    NativeBridge.mail(0, 0, "0");
                    (mail.dialog = new Dialog(context)).requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayout root = new LinearLayout(context);
                    root.setOrientation(LinearLayout.VERTICAL);
                    root.setPadding(mail.dp(16f), mail.dp(12f), mail.dp(16f), mail.dp(12f));
                    root.setBackground(mail.roundedBackground(16f, -183759336, 1944633962));

                    // Header: title, refresh button and close cross.
                    LinearLayout header = new LinearLayout(context);
                    header.setGravity(16);
                    // Width 0 with weight 1 gives the title all header width left over after the
                    // refresh and close labels.
                    header.addView(mail.createLabel("Mail", 20f, -1523094, true),
                            new LinearLayout.LayoutParams(0, -2, 1f));
                    TextView refresh = mail.createLabel("Refresh", 13f, -1523094, true);
                    refresh.setPadding(mail.dp(10f), mail.dp(4f), mail.dp(10f), mail.dp(4f));
                    refresh.setBackground(mail.roundedBackground(10f, 0, 1726530154));
                    refresh.setOnClickListener(new MailActionClickListener(mail, (byte) 0));
                    header.addView(refresh);
                    TextView close = mail.createLabel("\u2715", 18f, -4673376, true);
                    close.setPadding(mail.dp(14f), 0, mail.dp(4f), 0);
                    close.setOnClickListener(new ActionClickListener(mail, (byte) 7));
                    header.addView(close);
                    root.addView(header);

                    // Body: mail list on the left, selected mail on the right.
                    ViewGroup body = new LinearLayout(context);
                    // The list and the reading pane created next are kept in MailPanel fields; the
                    // reading pane is reset through its field once the dialog is shown.
                    ScrollView listScroll = new ScrollView(context);
                    (mail.inboxList = new LinearLayout(context)).setOrientation(LinearLayout.VERTICAL);
                    listScroll.addView(mail.inboxList);
                    // With weights 1 and 1.25 the list takes 1/2.25, about 44%, of the body width
                    // and the reading pane about 56%.
                    body.addView(listScroll, new LinearLayout.LayoutParams(0, -1, 1f));
                    ScrollView detailScroll = new ScrollView(context);
                    (mail.readingPane = new LinearLayout(context)).setOrientation(LinearLayout.VERTICAL);
                    mail.readingPane.setPadding(mail.dp(14f), 0, 0, 0);
                    detailScroll.addView(mail.readingPane);
                    body.addView(detailScroll, new LinearLayout.LayoutParams(0, -1, 1.25f));
                    // Height 0 with weight 1 lets the body fill whatever height the header and the
                    // notice label leave.
                    LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(-1, 0, 1f);
                    bodyParams.topMargin = mail.dp(8f);
                    root.addView(body, bodyParams);
                    root.addView(mail.noticeLabel = mail.createLabel("", 13f, -8595054, false));

                    mail.dialog.setContentView(root);
                    Window window = mail.dialog.getWindow();
                    if (window != null) {
                        // A fully transparent window background lets the rounded root background
                        // show as the dialog's visible shape.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
                        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
                        // Width is the smaller of dp(720) and the screen width less dp(24); height
                        // is the screen height less dp(24), both read once when the dialog is
                        // built.
                        window.setLayout(Math.min(mail.dp(720f), widthPixels - mail.dp(24f)),
                                heightPixels - mail.dp(24f));
                    }
                    // The mail dialog's dismiss listener uses action 1, while the bank dialog
                    // below uses action 0 on the same listener class.
                    mail.dialog.setOnDismissListener(new DismissCallbackListener(mail, (byte) 1));
                    mail.dialog.show();
                    // Runs after show(), so the freshly built reading pane shows only the hint
                    // text.
                    mail.readingPane.removeAllViews();
                    mail.readingPane.addView(mail.createLabel("Tap a mail to read it.", 14f, -4673376, false));
                    // Posting queues refreshTask on the panel's handler rather than running it
                    // during this click.
                    mail.handler.post(mail.refreshTask);
                }
                break;
            }
            case 3: {
                game.setMenuVisible(false);
                // Acts only while the cash shop has no parent.
                if (game.getCashShop().getParent() == null) {
                    CashShopView shop = game.getCashShop();
                    if (shop.getParent() != null) {
                        NativeBridge.cashAction("close", 0, null);
                        shop.reset();
                    } else {
                        NativeBridge.cashAction("open", 0, null);
                    }
                }
                break;
            }
            case 4: {
                game.setMenuVisible(false);
                if (game.bankPanel == null) game.bankPanel = new BankPanel(game.getContext());
                BankPanel bank = game.bankPanel;
                Context context = bank.context;
                Dialog current = bank.dialog;
                // Same rule as the mail dialog: it is built only when none exists or the previous
                // one is no longer showing.
                if (current == null || !current.isShowing()) {
                    // As with mail, the native bank request is sent before any view exists.
                    NativeBridge.bank(0, 0);
                    (bank.dialog = new Dialog(context)).requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayout root = new LinearLayout(context);
                    root.setOrientation(LinearLayout.VERTICAL);
                    root.setPadding(bank.dp(22f), bank.dp(18f), bank.dp(22f), bank.dp(18f));
                    root.setBackground(bank.roundedBackground(18f, -267645416, 1944633962));
                    root.addView(bank.label("Zeny Storage", 22f, -1523094, true));
                    // Both balance labels show an ellipsis placeholder until their text is
                    // replaced.
                    bank.bankLabel = bank.label("In Bank: \u2026", 17f, -857384, false);
                    bank.onHandLabel = bank.label("On Hand: \u2026", 17f, -857384, false);
                    root.addView(bank.bankLabel, bank.rowParams(10f, -2));
                    root.addView(bank.onHandLabel, bank.rowParams(4f, -2));

                    (bank.amountInput = new EditText(context)).setInputType(2);
                    bank.amountInput.setHint("Amount");
                    bank.amountInput.setTextColor(-857384);
                    bank.amountInput.setHintTextColor(-4673376);
                    bank.amountInput.setSingleLine(true);
                    bank.amountInput.setPadding(bank.dp(12f), 0, bank.dp(12f), 0);
                    bank.amountInput.setBackground(bank.roundedBackground(10f, -15065813, 1726530154));
                    root.addView(bank.amountInput, bank.rowParams(12f, bank.dp(46f)));

                    // Quick-add buttons for fixed amounts.
                    LinearLayout quickRow = new LinearLayout(context);
                    quickRow.setGravity(17);
                    // The loop bound of 4 matches this array's length, so adding an amount needs
                    // both changed.
                    int[] amounts = {1000, 10000, 100000, 1000000};
                    for (int i = 0; i < 4; i++) {
                        int amount = amounts[i];
                        // Amounts of a million or more print in millions, others in thousands with
                        // integer division: 1000 gives "1k", 100000 gives "100k", 1000000 gives
                        // "1M", and a value like 1500 would show "1k".
                        String amountText = amount >= 1000000 ? amount / 1000000 + "M" : amount / 1000 + "k";
                        TextView quick = bank.label("+" + amountText, 14f, -1523094, true);
                        quick.setGravity(17);
                        quick.setBackground(bank.roundedBackground(10f, 0, 1307099754));
                        // Each quick button's listener carries its fixed amount and action 1.
                        quick.setOnClickListener(new AmountClickListener(bank, amount, (byte) 1));
                        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, bank.dp(36f), 1f);
                        params.setMargins(bank.dp(3f), 0, bank.dp(3f), 0);
                        quickRow.addView(quick, params);
                    }
                    root.addView(quickRow, bank.rowParams(8f, bank.dp(36f)));

                    ViewGroup actions = new LinearLayout(context);
                    View deposit = bank.actionButton("Deposit", true);
                    View withdraw = bank.actionButton("Withdraw", false);
                    deposit.setOnClickListener(new BankButtonListener(bank, (byte) 0));
                    // Deposit and withdraw share BankButtonListener, told apart by action 0 and 1.
                    withdraw.setOnClickListener(new BankButtonListener(bank, (byte) 1));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, bank.dp(48f), 1f);
                    params.setMargins(bank.dp(3f), 0, bank.dp(3f), 0);
                    actions.addView(deposit, params);
                    // The copy constructor gives withdraw its own LayoutParams with the same size,
                    // weight and margins instead of sharing one object with deposit.
                    actions.addView(withdraw, new LinearLayout.LayoutParams(params));
                    root.addView(actions, bank.rowParams(12f, bank.dp(48f)));
                    root.addView(bank.messageView = bank.label("", 14f, -36752, false), bank.rowParams(8f, -2));

                    TextView close = bank.label("Close", 15f, -4673376, true);
                    close.setGravity(17);
                    close.setPadding(0, bank.dp(8f), 0, 0);
                    close.setOnClickListener(new ActionClickListener(bank, (byte) 1));
                    root.addView(close, bank.rowParams(4f, -2));

                    bank.dialog.setContentView(root);
                    Window window = bank.dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        // A fixed width of dp(380) with wrap-content height, unlike the mail
                        // dialog, which follows the screen size.
                        window.setLayout(bank.dp(380f), -2);
                    }
                    bank.dialog.setOnDismissListener(new DismissCallbackListener(bank, (byte) 0));
                    bank.dialog.show();
                    // As with mail, refreshTask is queued rather than run inside the click.
                    bank.handler.post(bank.refreshTask);
                }
                break;
            }
            case 5:
                // Sit is sent before the menu is hidden.
                NativeBridge.hudAction("sit");
                game.setMenuVisible(false);
                break;
            default:
                // Codes other than 0 through 5 reach here, and a talkNpcId of 0 sends nothing.
                if (game.talkNpcId != 0) {
                    NativeBridge.npcAction("talk", game.talkNpcId, null);
                }
        }
    }
}
