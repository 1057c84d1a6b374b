/*
 * Turns the shop state text from NativeBridge.shopState() into dialogs. refreshShop decodes it as
 * EUC-KR lines, reads mode, state id and zeny from the tab-separated first line, and rebuilds the
 * UI only when the state id changes: mode 1 shows a Buy / Sell / Cancel menu, and modes 2 to 4
 * build an item list from the "h" lines. The items map, shopMode and zeny are shared with
 * updateTotals, which needs totalText to exist; the row and button listeners are handed this
 * instance.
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
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;

import unnamed.ActionClickListener;
import unnamed.FormatUtil;
import unnamed.ImageRetryTask;
import unnamed.ShopRowListener;
import unnamed.TaskRunnable;

/**
 * Opens the shop dialogs (buy / sell / vending) from the shop state reported
 * by the native library whenever that state changes.
 */
public final class ShopDialog {

    public static final Charset eucKrCharset = Charset.forName("EUC-KR");

    public final Context context;
    public final GameOverlay host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final float density;

    /**
     * Starts at -1 so the first state read opens its dialog, unless the native side reports -1 as
     * its id.
     */
    public int lastStateId = -1;

    public long zeny;
    public int shopMode;

    /** The Buy / Sell / Cancel menu. */
    public AlertDialog menuDialog;
    /** The item list dialog for buying, selling or vending. */
    public Dialog detailDialog;
    public TextView totalText;
    public LinearLayout itemList;
    /**
     * Row selections for updateTotals, which reads each value as an int array of count then price;
     * insertion order is kept, and it is emptied whenever a new item list is built.
     */
    public final LinkedHashMap items = new LinkedHashMap();
    public final TaskRunnable shopTask = new TaskRunnable(this, (byte) 5);

    public ShopDialog(Context context, GameOverlay host) {
        this.context = context;
        this.host = host;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, dp(14) is 37.
     */
    public final int dp(float v) {
        return Math.round(v * density);
    }

    /** Reads the shop state and opens the matching dialog if it changed. */
    public final void refreshShop() {
        byte[] raw = NativeBridge.shopState();
        String text = new String(raw, eucKrCharset);
        String[] lines = text.split("\n");
        // The -1 limit keeps trailing empty columns, so a header ending in blank fields still
        // counts toward the four required; head[0] is not read.
        String[] head = lines[0].split("\t", -1);
        if (head.length < 4) return;

        int mode = (int) parseLongOrZero(head[1]);
        int stateId = (int) parseLongOrZero(head[2]);
        zeny = parseLongOrZero(head[3]);

        // Repeated polls with the same state id leave any open dialog untouched.
        if (stateId == lastStateId) return;
        lastStateId = stateId;

        // A new state closes the Buy / Sell menu and the item list it replaces.
        if (menuDialog != null && menuDialog.isShowing())
            menuDialog.dismiss();
        if (detailDialog != null && detailDialog.isShowing()) {
            // The listener is cleared first so closing the old list here does not run its
            // ShopDismissListener.
            detailDialog.setOnDismissListener(null);
            detailDialog.dismiss();
        }

        shopMode = mode;
        if (mode == 1) {
            menuDialog = new AlertDialog.Builder(context)
                    .setTitle("Shop")
                    .setItems(new String[]{"Buy", "Sell", "Cancel"}, new PlayerShopDialogClickListener((byte) 0))
                    .setOnCancelListener(new ShopCancelListener())
                    .show();
            return;
        }

        // Any mode other than 1 to 4 just leaves both dialogs closed.
        if (mode == 2 || mode == 3 || mode == 4) {
            items.clear();
            detailDialog = new Dialog(context);
            detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(dp(14), dp(8), dp(14), dp(8));
            root.setBackground(createRoundedBackground(16f, 0xF50C0E18, 0x73E8C26A));
            root.addView(createLabel(mode == 2 ? "Buy" : (mode == 4 ? "Vending shop" : "Sell"),
                    16f, 0xFFE8C26A, true));
            ScrollView scroll = new ScrollView(context);
            itemList = new LinearLayout(context);
            itemList.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(itemList);
            root.addView(scroll, new LinearLayout.LayoutParams(-1, dp(150)));
            for (int i = 1; i < lines.length; i++) {
                String[] row = lines[i].split("\t", -1);
                // Item rows need at least seven fields and the tag "h"; the fields read are id,
                // price, sale unit, quantity and name, with column 3 skipped and malformed numbers
                // read as 0.
                if (row.length < 7 || !row[0].equals("h")) continue;
                int id = (int) parseLongOrZero(row[1]);
                int price = (int) parseLongOrZero(row[2]);
                int saleUnit = (int) parseLongOrZero(row[4]);
                int qty = (int) parseLongOrZero(row[5]);
                String name = row[6].isEmpty() ? FormatUtil.withPrefix(id, "Item ") : row[6];
                // The row key is the item id when buying and the sale unit when selling or
                // vending.
                String unit = String.valueOf(mode == 2 ? id : saleUnit);
                // Quantity is appended only in sell and vending lists and only above one; the
                // price is grouped, so 12500 reads "12,500 z".
                String label = name + ((mode == 3 || mode == 4) && qty > 1 ? FormatUtil.withPrefix(qty, " × ") : "");
                String priceText = String.format(Locale.US, "%,d z", price);
                LinearLayout entry = new LinearLayout(context);
                entry.setGravity(Gravity.CENTER_VERTICAL);
                entry.setPadding(dp(6), dp(4), dp(8), dp(4));
                entry.setBackground(createRoundedBackground(8f, 0xFF1B2033, 0x22E8C26A));
                ImageView icon = new ImageView(context);
                Bitmap iconBitmap = host.getInventoryPanel()
                        .loadItemBitmap(id, true);
                if (iconBitmap != null) {
                    icon.setImageBitmap(iconBitmap);
                } else {
                    // When the icon is not loaded yet, a retry task holding the row's ImageView is
                    // posted on the main thread half a second later.
                    ImageRetryTask retry = new ImageRetryTask(this, id, icon, 20);
                    handler.postDelayed(retry, 500);
                }
                entry.addView(icon, new LinearLayout.LayoutParams(dp(28), dp(28)));
                TextView nameLabel = createLabel(label, 14f, 0xFFF2EAD8, false);
                nameLabel.setPadding(dp(8), 0, 0, 0);
                // Zero width with weight 1 lets the name take the space left between the icon and
                // the price.
                entry.addView(nameLabel, new LinearLayout.LayoutParams(0, -2, 1f));
                entry.addView(createLabel(priceText, 14f, 0xFFE8C26A, true));
                ShopRowListener selectRow = new ShopRowListener(this, unit, price, qty, entry);
                entry.setOnClickListener(selectRow);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                rowParams.topMargin = dp(4);
                itemList.addView(entry, rowParams);
            }
            totalText = createLabel("", 14f, 0xFFF2EAD8, false);
            LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(-1, -2);
            totalParams.topMargin = dp(6);
            root.addView(totalText, totalParams);
            LinearLayout buttonRow = new LinearLayout(context);
            // Only mode 3 labels the confirm button "Sell"; buy and vending lists both show "Buy".
            TextView confirmButton = createButton(shopMode == 3 ? "Sell" : "Buy", true);
            TextView closeButton = createButton("Cancel", false);
            confirmButton.setOnClickListener(new MenuClickListener(this, (byte) 3));
            closeButton.setOnClickListener(new ActionClickListener(this, (byte) 10));
            LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, dp(40), 1f);
            half.setMargins(dp(3), 0, dp(3), 0);
            buttonRow.addView(confirmButton, half);
            buttonRow.addView(closeButton, new LinearLayout.LayoutParams(half));
            LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(-1, -2);
            buttonRowParams.topMargin = dp(6);
            root.addView(buttonRow, buttonRowParams);
            // Fills totalText before the dialog appears; items was just cleared, so it starts at
            // zero items.
            updateTotals();
            detailDialog.setContentView(root);
            detailDialog.setOnDismissListener(new ShopDismissListener((byte) 0));
            Window window = detailDialog.getWindow();
            if (window != null) {
                // A transparent window background lets the rounded root show its corners, at 480
                // dp wide.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(dp(480), -2);
            }
            detailDialog.show();
        }
    }

    /** Shows the selected count and cost; red when buying more than the zeny on hand. */
    public final void updateTotals() {
        int count = 0;
        long total = 0;
        for (int[] item : (Collection<int[]>) items.values()) {
            count += item[0];
            // The total is summed as a long so large counts times prices do not wrap; with 1,000
            // zeny, two items at 600 give 1,200 and the text turns red unless selling.
            total += (long) item[0] * item[1];
        }
        totalText.setText(String.format(Locale.US, "%d item(s): %,d z   ·   Zeny: %,d z", count, total, zeny));
        totalText.setTextColor((shopMode == 3 || total <= zeny) ? 0xFFF2EAD8 : 0xFFFF7070);
    }

    public final GradientDrawable createRoundedBackground(float radius, int fill, int stroke) {
        GradientDrawable drawable = FormatUtil.solidDrawable(fill);
        drawable.setCornerRadius(radius * density);
        // At least one pixel, since dp(1) rounds to 0 when density is below 0.5.
        drawable.setStroke(Math.max(1, dp(1)), stroke);
        return drawable;
    }

    public final TextView createLabel(String text, float sizeSp, int color, boolean bold) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(sizeSp);
        label.setTextColor(color);
        if (bold) label.setTypeface(label.getTypeface(), Typeface.BOLD);
        return label;
    }

    public final TextView createButton(String text, boolean accent) {
        TextView button = createLabel(text, 16f, accent ? 0xFF1F1A10 : 0xFFE8C26A, true);
        button.setGravity(Gravity.CENTER);
        button.setBackground(accent ? createRoundedBackground(12f, 0xFFE8C26A, 0xFFE8C26A)
                : createRoundedBackground(12f, 0, 0xFFE8C26A));
        return button;
    }

    public static long parseLongOrZero(String text) {
        // Trim drops a stray carriage return from CRLF lines; any parse failure, including a null
        // string, yields 0.
        try {
            return Long.parseLong(text.trim());
        } catch (Exception ignored) {
            return 0;
        }
    }
}
