/*
 * Builds and refreshes trade, player-action and guild-invite dialogs from a text snapshot returned
 * by NativeBridge.playerState(). refreshTradeState decodes the snapshot as EUC-KR and splits it
 * into lines of tab-separated fields, each tagged by its first field. It then opens, closes or
 * redraws the dialogs, which are kept in fields between calls so repeated refreshes do not stack
 * them. The remaining methods build labels, buttons, sections and rounded backgrounds sized in
 * density-independent pixels. All of this creates Android views and dialogs, so it has to run on
 * the UI thread.
 */
package com.fenmerix.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.TaskRunnable;
import unnamed.ItemPickerClickListener;
import unnamed.InputConfirmListener;
import unnamed.IntListener;
import unnamed.RunnableClickListener;

public final class TradeWindow {
    public static final Charset euckrCharset = Charset.forName("EUC-KR");

    public final Context context;
    public final GameOverlay game;
    /**
     * The density is read once here, and dp() and the corner radii scale by it.
     */
    public final float density;

    /**
     * The dialog is kept so that a later "X" record can dismiss the one showing before replacing
     * it.
     */
    public Dialog playerActionDialog;

    public Dialog tradeDialog;
    /**
     * These are created only when they are null or no longer showing, so a snapshot that repeats
     * the same request does not open a second dialog.
     */
    public AlertDialog tradeRequestDialog;
    public AlertDialog guildInviteDialog;

    /**
     * These views are made when the trade dialog is built and are updated by later refreshes. They
     * are used only after a state-3 record has built the dialog.
     */
    public TextView titleLabel, statusLabel, okButton, tradeButton;
    public LinearLayout theirOfferLayout, yourOfferLayout;

    /**
     * The last rendered trade's hash; -1 matches none, so the first open trade is always rendered.
     */
    public int lastTradeHash = -1;
    /**
     * This holds the trade state from the previous refresh and is used to notice when state 3 is
     * left.
     */
    public int lastTradeState;

    public TradeWindow(Context context, GameOverlay game) {
        this.context = context;
        this.game = game;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final TaskRunnable refreshTask = new TaskRunnable(this, (byte) 8);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Surrounding spaces are trimmed, and any failure, including null, empty, non-numeric or
     * out-of-range text, gives 0: " 42 " becomes 42 and "abc" becomes 0.
     */
    public static long parseLongOrZero(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Adds an outlined, full-width button 46 dp tall with a 10 dp top margin. Its click goes
     * through a RunnableClickListener of kind 5 that holds the action.
     */
    public final void addButton(LinearLayout layout, String text, Runnable action) {
        View button = createButton(text, false);
        button.setOnClickListener(new RunnableClickListener(this, action, (byte) 5));
        layout.addView(button, createMarginParams(10, dp(46)));
    }

    /**
     * Width 0 with weight 1 makes every view added this way share the row equally, so the five
     * trade buttons each get a fifth of it.
     */
    public final void addWeightedView(LinearLayout layout, TextView view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1F);
        params.setMargins(dp(3), 0, dp(3), 0);
        layout.addView(view, params);
    }

    /**
     * setSelectAllOnFocus lets typing replace the preset number. The listener receives the
     * original value along with the field.
     */
    public final void showNumberInput(String title, int value, IntListener onValue) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Integer.MAX_VALUE means "no preset value"
        if (value < Integer.MAX_VALUE) {
            input.setText(String.valueOf(value));
        }
        input.setSelectAllOnFocus(true);
        new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton("OK", new InputConfirmListener(input, onValue, value))
                .setNegativeButton("Cancel", null).show();
    }

    public final TextView createButton(String text, boolean filled) {
        // A filled button uses one color for both fill and stroke, while an outlined one has a
        // zero fill with the accent stroke. The text color changes to match.
        TextView button = createLabel(text, 16, filled ? -14738928 : -1523094, true);
        button.setGravity(Gravity.CENTER);
        button.setBackground(filled ? createRoundedBackground(12, -1523094, -1523094)
                : createRoundedBackground(12, 0, -1523094));
        return button;
    }

    /**
     * Returns the inner content layout, not the section, so callers add rows straight into the
     * scrolling area. The section takes an equal share of the parent's width, and the scroll view
     * takes the height left under the fixed title.
     */
    public final LinearLayout addScrollSection(LinearLayout parent, String title) {
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setPadding(dp(6), dp(6), dp(6), dp(6));
        section.setBackground(createRoundedBackground(10, Integer.MIN_VALUE, 870892138));
        section.addView(createLabel(title, 14, -1523094, true));
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        section.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1F);
        params.setMargins(dp(3), dp(8), dp(3), 0);
        parent.addView(section, params);
        return content;
    }

    public final int dp(float value) {
        // Rounds to the nearest pixel: 46 dp at density 2.75 gives 126.5, which becomes 127.
        return Math.round(value * density);
    }

    // Offer rows: [tag, itemId, amount, refine, flag, name, ...]
    public final void renderOffer(LinearLayout layout, ArrayList<String[]> items, long zeny, boolean ok) {
        // The layout is cleared first, so each render replaces the previous rows.
        layout.removeAllViews();
        for (String[] item : items) {
            // Rows with fewer than six fields are skipped because the name at index 5 is read.
            if (item.length < 6) {
                continue;
            }
            int itemId = (int) parseLongOrZero(item[1]);
            int refine = (int) parseLongOrZero(item[3]);
            long amount = parseLongOrZero(item[2]);
            // For refine 7, id 1201, an empty name and amount 3, this gives "+7 Item 1201 × 3".
            // Amounts of 1 or less leave out the count.
            String text = (refine > 0 ? "+" + refine + " " : "")
                    + (item[5].isEmpty() ? "Item " + itemId : item[5])
                    + (amount > 1L ? " \u00d7 " + amount : "");
            layout.addView(createItemRow(itemId, text, item[4].equals("1")));
        }
        // Locale.US grouping formats 1500000 as "Zeny: 1,500,000".
        layout.addView(createLabel(String.format(Locale.US, "Zeny: %,d", zeny), 14, -857384, false),
                createMarginParams(6, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (ok) {
            layout.addView(createLabel("\u2713 OK pressed", 14, -12599441, true),
                    createMarginParams(4, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public final LinearLayout createItemRow(int itemId, String text, boolean flag) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(4), dp(3), dp(4), dp(3));
        ImageView icon = new ImageView(context);
        // When no bitmap is found, the icon stays empty but still takes up its 28 dp square, so
        // the labels stay aligned.
        Bitmap bitmap = game.getInventoryPanel().loadItemBitmap(itemId, flag);
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        }
        row.addView(icon, new LinearLayout.LayoutParams(dp(28), dp(28)));
        TextView label = createLabel(text, 13, -857384, false);
        label.setPadding(dp(6), 0, 0, 0);
        row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F));
        return row;
    }

    public final LinearLayout.LayoutParams createMarginParams(float topMargin, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = dp(topMargin);
        return params;
    }

    public final GradientDrawable createRoundedBackground(float radius, int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // The radius is scaled by the density without rounding, while the stroke is never thinner
        // than one pixel.
        drawable.setCornerRadius(radius * density);
        drawable.setStroke(Math.max(1, dp(1)), strokeColor);
        return drawable;
    }

    public final TextView createLabel(String text, float size, int color, boolean bold) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(size);
        label.setTextColor(color);
        if (bold) {
            label.setTypeface(label.getTypeface(), Typeface.BOLD);
        }
        return label;
    }

    public final void refreshTradeState() {
        ArrayList<String[]> mine = new ArrayList<>(), theirs = new ArrayList<>();
        String guildInvite = null;
        String[] trade = null;
        // Lines split on "\n". Fields split on tab with limit -1, so empty trailing fields are
        // kept and an empty status still counts toward the nine-field check.
        for (String line : new String(NativeBridge.playerState(), euckrCharset).split("\n")) {
            String[] f = line.split("\t", -1);
            // Unknown tags are ignored. "t" and "m" rows collect into lists, while for "T" and "W"
            // the last line in the snapshot wins.
            switch (f[0]) {
                case "t":
                    theirs.add(f);
                    break;
                case "m":
                    mine.add(f);
                    break;
                case "T":
                    trade = f;
                    break;
                case "X":
                    // f[1] is the argument of the trade and guild commands, and f[2] is used for
                    // the party command and as the dialog title. Each such record replaces any
                    // action dialog that is showing.
                    if (f.length >= 3) {
                        String txt = f[1];
                        String src = f[2];
                        if (playerActionDialog != null && playerActionDialog.isShowing()) {
                            playerActionDialog.dismiss();
                        }
                        playerActionDialog = new Dialog(context);
                        playerActionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LinearLayout box = new LinearLayout(context);
                        box.setOrientation(LinearLayout.VERTICAL);
                        box.setPadding(dp(18), dp(14), dp(18), dp(14));
                        box.setBackground(createRoundedBackground(16, -183759336, 1944633962));
                        box.addView(
                                createLabel(src, 19, -1523094, true));
                        addButton(
                                box, "Trade", new PlayerCommandTask(txt, (byte) 0));
                        addButton(
                                box, "Invite to party", new PlayerCommandTask(src, (byte) 1));
                        addButton(
                                box, "Invite to guild", new PlayerCommandTask(txt, (byte) 2));
                        TextView cancel = createLabel("Close", 15, -4673376, true);
                        cancel.setGravity(Gravity.CENTER);
                        cancel.setPadding(0, dp(10), 0, 0);
                        cancel.setOnClickListener(
                                new ItemPickerClickListener(this, (byte) 0));
                        box.addView(cancel, createMarginParams(4, LinearLayout.LayoutParams.WRAP_CONTENT));
                        playerActionDialog.setContentView(box);
                        Window w = playerActionDialog.getWindow();
                        if (w != null) {
                            // A transparent window background lets only the rounded box show, and
                            // the width is fixed at 300 dp.
                            w.setBackgroundDrawable(new ColorDrawable(0));
                            w.setLayout(dp(300), LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                        playerActionDialog.show();
                    }
                    break;
                case "W":
                    guildInvite = f[1];
                    break;
            }
        }
        // The invite cannot be cancelled with Back, so the user has to choose Join or Decline. A
        // new one is built only when none is showing.
        if (guildInvite != null && (guildInviteDialog == null || !guildInviteDialog.isShowing())) {
            guildInviteDialog = new AlertDialog.Builder(context).setTitle("Guild invitation")
                    .setMessage("You are invited to join the guild " + guildInvite + ".")
                    .setCancelable(false).setPositiveButton("Join",
                            new PlayerShopDialogClickListener((byte) 3))
                    .setNegativeButton("Decline", new PlayerShopDialogClickListener((byte) 4)).show();
        }
        // Trade record: [T, state, id, partner, myZeny, theirZeny, myOk, theirOk, status]
        if (trade != null && trade.length >= 9) {
            // A state that is missing or non-numeric parses as 0. If there is no valid "T" record,
            // nothing below runs, and lastTradeState and the dialogs are left as they were.
            int state = (int) parseLongOrZero(trade[1]);
            String with = trade[3];
            if (state == 2 && (tradeRequestDialog == null || !tradeRequestDialog.isShowing())) {
                tradeRequestDialog = new AlertDialog.Builder(context).setTitle("Trade request")
                        .setMessage(with + " wants to trade with you.").setCancelable(false)
                        .setPositiveButton("Accept",
                                new PlayerShopDialogClickListener((byte) 5))
                        .setNegativeButton("Decline", new PlayerShopDialogClickListener((byte) 6)).show();
            }
            // The request prompt is closed as soon as the state is no longer 2, for example when
            // the trade opens or is withdrawn.
            if (state != 2 && tradeRequestDialog != null && tradeRequestDialog.isShowing()) {
                tradeRequestDialog.dismiss();
            }
            if (state == 3 && (tradeDialog == null || !tradeDialog.isShowing())) {
                // Reset so the freshly built dialog is filled below even if the same trade repeats.
                lastTradeHash = -1;
                tradeDialog = new Dialog(context);
                tradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setPadding(dp(14), dp(8), dp(14), dp(10));
                box.setBackground(createRoundedBackground(16, -183759336, 1944633962));
                titleLabel = createLabel("Trade", 18, -1523094, true);
                box.addView(titleLabel);
                LinearLayout offers = new LinearLayout(context);
                // The sections are added in order, so their offer is on the left and yours on the
                // right. The returned content layouts are kept so renderOffer can fill them.
                theirOfferLayout = addScrollSection(offers, "Their offer");
                yourOfferLayout = addScrollSection(offers, "Your offer");
                box.addView(offers, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        dp(190)));
                statusLabel = createLabel("", 13, -4673376, false);
                box.addView(statusLabel,
                        createMarginParams(4, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout buttons = new LinearLayout(context);
                TextView add = createButton("Add item", false),
                        zeny = createButton("Zeny", false);
                // Add item and Zeny use ItemPickerClickListener kinds 1 and 2, while OK, Trade and
                // Cancel use HudActionClickListener kinds 7, 8 and 9.
                add.setOnClickListener(new ItemPickerClickListener(this, (byte) 1));
                zeny.setOnClickListener(new ItemPickerClickListener(this, (byte) 2));
                okButton = createButton("OK", true);
                okButton.setOnClickListener(new HudActionClickListener((byte) 7));
                tradeButton = createButton("Trade", true);
                tradeButton.setOnClickListener(new HudActionClickListener((byte) 8));
                TextView cancel = createButton("Cancel", false);
                cancel.setOnClickListener(new HudActionClickListener((byte) 9));
                addWeightedView(buttons, add);
                addWeightedView(buttons, zeny);
                addWeightedView(buttons, okButton);
                addWeightedView(buttons, tradeButton);
                addWeightedView(buttons, cancel);
                box.addView(buttons, createMarginParams(6, dp(44)));
                tradeDialog.setContentView(box);
                tradeDialog.setCancelable(true);
                // This listener runs when the user dismisses the dialog, since it is cancelable.
                tradeDialog.setOnDismissListener(new ShopDismissListener((byte) 2));
                Window w = tradeDialog.getWindow();
                if (w != null) {
                    w.setBackgroundDrawable(new ColorDrawable(0));
                    w.setLayout(dp(600), LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                tradeDialog.show();
            }
            // When the state leaves 3, the listener is detached before the dismiss, so a close
            // driven by the snapshot does not run the user-dismiss handling.
            if (state != 3 && lastTradeState == 3 && tradeDialog != null && tradeDialog.isShowing()) {
                tradeDialog.setOnDismissListener(null);
                tradeDialog.dismiss();
            }
            // This is updated before the early return, so state changes are tracked even when
            // nothing is redrawn.
            lastTradeState = state;
            // Offers are redrawn only while state is 3 and the trade (its record and both offers)
            // differs from the last one rendered.
            int drawn = java.util.Arrays.deepHashCode(new Object[] {trade, mine.toArray(), theirs.toArray()});
            if (state != 3 || drawn == lastTradeHash) {
                return;
            }
            lastTradeHash = drawn;
            boolean meOk = trade[6].equals("1"), themOk = trade[7].equals("1");
            titleLabel.setText("Trade with " + with);
            // Field 5 holds their zeny and field 4 yours, and fields 7 and 6 hold each side's OK
            // flag as "1".
            renderOffer(theirOfferLayout, theirs, parseLongOrZero(trade[5]), themOk);
            renderOffer(yourOfferLayout, mine, parseLongOrZero(trade[4]), meOk);
            String txt = trade[8];
            // A non-empty status from the record wins. Otherwise the text comes from the flags:
            // with only your OK set it reads "Waiting for <partner> to press OK."
            statusLabel.setText(txt.isEmpty()
                    ? meOk && themOk ? "Both sides are ready — tap Trade."
                    : meOk ? "Waiting for " + with + " to press OK."
                        : themOk ? with + " pressed OK."
                            : "Add items or Zeny, then press OK."
                    : txt);
            // Only the alpha changes: OK is dimmed after you press it and Trade is at full
            // strength only when both sides are ready, while the click listeners stay attached.
            okButton.setAlpha(meOk ? 0.4F : 1F);
            tradeButton.setAlpha(meOk && themOk ? 1F : 0.4F);
        }
    }
}
