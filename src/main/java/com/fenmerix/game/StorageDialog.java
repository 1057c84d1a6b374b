/*
 * Keeps a storage dialog in step with native storage state. refresh reads EUC-KR text from
 * NativeBridge.storageState. The header line's second field must be "1" or the dialog is
 * dismissed. While it is "1", the dialog is built once and its two lists are rebuilt only when the
 * storage text or the inventory map's hash changes since the last rebuild. Storage rows come from
 * lines tagged "s", and inventory rows come from the inventory panel's items. Each row gets a
 * click handler to take the item out or to prompt for an amount to store.
 */
package com.fenmerix.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import unnamed.ActionClickListener;
import unnamed.ClickHandler;
import unnamed.TaskRunnable;
import unnamed.FormatUtil;
import unnamed.PromptClickListener;

public final class StorageDialog {
    public static final Charset charset = Charset.forName("EUC-KR");
    public Dialog dialog;
    public LinearLayout inStorageList;
    public LinearLayout inventoryList;
    /**
     * The empty text and -1 never match a real state, so the first refresh after a dialog is built
     * always fills the lists.
     */
    public String lastState = "";
    public int lastHash = -1;
    public final TaskRunnable refresher = new TaskRunnable(this, (byte) 7);
    public final Context context;
    public final GameOverlay game;
    /**
     * Here dp uses the device density directly, unlike ItemInfoView's scaled dp.
     */
    public final float density;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextView titleView;

    public StorageDialog(Context context, GameOverlay game) {
        this.context = context;
        this.game = game;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public static long parseLongOrZero(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the inner list, not the column, so callers add rows straight into the scrollable
     * part. A zero width with weight 1 lets the two sections share the width evenly, and the
     * scroll view's zero height with weight 1 fills the space below the title.
     */
    public final LinearLayout createSection(LinearLayout root, String title) {
        LinearLayout column = new LinearLayout(this.context);
        column.setOrientation(1);
        column.setPadding(dp(6.0f), dp(6.0f), dp(6.0f), dp(6.0f));
        column.setBackground(makeBackground(10.0f, Integer.MIN_VALUE, 870892138));
        column.addView(createText(title, 13.0f, -4673376, true));
        ScrollView scroll = new ScrollView(this.context);
        LinearLayout list = new LinearLayout(this.context);
        list.setOrientation(1);
        scroll.addView(list);
        column.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1.0f);
        params.setMargins(dp(3.0f), dp(8.0f), dp(3.0f), 0);
        root.addView(column, params);
        return list;
    }

    public final int dp(float v) {
        // Example: with density 2.0, dp(6) gives 12 pixels.
        return Math.round(v * this.density);
    }

    /**
     * Counts of one or less are sent at once with amount 1; larger counts open a prompt filled
     * with the count, and StorageAmountListener caps the reply at that count.
     */
    public final void promptAmount(int side, int slot, int count, String title) {
        if (count <= 1) {
            NativeBridge.storage(side, slot, 1);
            return;
        }
        EditText input = new EditText(this.context);
        input.setInputType(2);
        input.setText(String.valueOf(count));
        input.setSelectAllOnFocus(true);
        new AlertDialog.Builder(this.context).setTitle(title).setView(input)
                .setPositiveButton("OK", new StorageAmountListener(input, side, slot, count))
                .setNegativeButton("Cancel", null).show();
    }

    public final GradientDrawable makeBackground(float radiusDp, int fillColor, int strokeColor) {
        GradientDrawable background = FormatUtil.solidDrawable(fillColor);
        background.setCornerRadius(radiusDp * this.density);
        // The border is always drawn and is at least one pixel wide.
        background.setStroke(Math.max(1, dp(1.0f)), strokeColor);
        return background;
    }

    public final LinearLayout createItemRow(int id, String label, boolean identified) {
        LinearLayout row = new LinearLayout(this.context);
        row.setGravity(16);
        row.setPadding(dp(6.0f), dp(4.0f), dp(6.0f), dp(4.0f));
        row.setBackground(makeBackground(8.0f, -14999501, 585679466));
        ImageView icon = new ImageView(this.context);
        // The icon comes from the inventory panel; with no bitmap the ImageView stays empty but
        // keeps its 28 dp size, so labels still line up.
        Bitmap bitmap = this.game.getInventoryPanel().loadItemBitmap(id, identified);
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        }
        row.addView(icon, new LinearLayout.LayoutParams(dp(28.0f), dp(28.0f)));
        TextView text = createText(label, 13.0f, -857384, false);
        text.setPadding(dp(8.0f), 0, 0, 0);
        row.addView(text, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return row;
    }

    public final TextView createText(String value, float sizeSp, int color, boolean bold) {
        TextView text = new TextView(this.context);
        text.setText(value);
        // This overload sizes text in sp, not in the pixel units used by ItemInfoView.makeLabel.
        text.setTextSize(sizeSp);
        text.setTextColor(color);
        if (bold) {
            text.setTypeface(text.getTypeface(), 1);
        }
        return text;
    }

    public final void refresh() {
        String state = new String(NativeBridge.storageState(), charset);
        String[] rows = state.split("\n");
        String[] head = rows[0].split("\t", -1);
        // A header with fewer than two fields, or a second field other than "1", closes the view.
        // The dismiss listener is removed first, so this close does not run it.
        if (head.length <= 1 || !head[1].equals("1")) {
            if (dialog != null && dialog.isShowing()) {
                this.dialog.setOnDismissListener(null);
                this.dialog.dismiss();
                return;
            }
            return;
        }
        // A new dialog is built whenever none is showing, and the change markers are reset for it.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.lastState = "";
            this.lastHash = -1;
            this.dialog = new Dialog(this.context);
            // Feature 1 removes the title bar; this must come before setContentView.
            this.dialog.requestWindowFeature(1);
            LinearLayout root = new LinearLayout(this.context);
            root.setOrientation(1);
            root.setPadding(dp(14.0f), dp(10.0f), dp(14.0f), dp(10.0f));
            root.setBackground(makeBackground(16.0f, -183759336, 1944633962));
            LinearLayout top = new LinearLayout(this.context);
            top.setGravity(16);
            this.titleView = createText("Storage", 18.0f, -1523094, true);
            top.addView(this.titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView close = createText("Close", 16.0f, -1523094, true);
            close.setPadding(dp(16.0f), dp(6.0f), dp(16.0f), dp(6.0f));
            close.setBackground(makeBackground(10.0f, 0, -1523094));
            close.setOnClickListener(new ActionClickListener(this, (byte) 14));
            top.addView(close);
            root.addView(top);
            LinearLayout body = new LinearLayout(this.context);
            this.inStorageList = createSection(body, "In storage (tap to take out)");
            this.inventoryList = createSection(body, "Inventory (tap to store)");
            root.addView(body, new LinearLayout.LayoutParams(-1, dp(260.0f)));
            this.dialog.setContentView(root);
            this.dialog.setOnDismissListener(new ShopDismissListener((byte) 1));
            Window window = this.dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the rounded root drawable show its corners.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(dp(640.0f), -2);
            }
            this.dialog.show();
        }
        // Rebuild the lists only when the storage or inventory changed.
        int inventorySig = this.game.getInventoryPanel().items.hashCode();
        if (state.equals(this.lastState) && inventorySig == this.lastHash) {
            return;
        }
        this.lastState = state;
        this.lastHash = inventorySig;
        // With at least five header fields, fields 3 and 4 fill the title; for example "Storage
        // 40 / 600".
        this.titleView.setText(head.length > 4
                ? "Storage  " + head[3] + " / " + head[4]
                : "Storage");
        this.inStorageList.removeAllViews();
        // Starting at 1 skips the header line.
        for (int i = 1; i < rows.length; i++) {
            String[] f = rows[i].split("\t", -1);
            // Only lines tagged "s" with at least eight fields are listed. Field 1 is the slot, 2
            // the id, 3 the count, 4 the refine level, 5 the identified flag and 7 the name; an
            // empty name falls back to an id label.
            if (f.length >= 8 && f[0].equals("s")) {
                int slot = (int) parseLongOrZero(f[1]);
                int id = (int) parseLongOrZero(f[2]);
                int count = (int) parseLongOrZero(f[3]);
                int refine = (int) parseLongOrZero(f[4]);
                boolean identified = f[5].equals("1");
                // Refine 7 and name "Sword" give "+7 Sword"; a count above 1 adds a suffix built
                // by FormatUtil.withPrefix.
                String text = (refine > 0 ? "+" + refine + " " : "")
                        + (f[7].isEmpty() ? FormatUtil.withPrefix(id, "Item ") : f[7])
                        + (count > 1 ? FormatUtil.withPrefix(count, " \u00d7 ") : "");
                LinearLayout row = createItemRow(id, text, identified);
                row.setOnClickListener(new ClickHandler(this, slot, count, (byte) 2));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = dp(4.0f);
                this.inStorageList.addView(row, params);
            }
        }
        this.inventoryList.removeAllViews();
        ItemInfoView inventory = this.game.getInventoryPanel();
        // The TreeMap gives rows in ascending slot order.
        for (Map.Entry entry : (Set<Map.Entry>) inventory.items.entrySet()) {
            long[] item = (long[]) entry.getValue();
            int index = (Integer) entry.getKey();
            // An inventory item is listed only when item[4] is 0 or item[1] is 6 or 10.
            if (item[4] == 0 || item[1] == 6 || item[1] == 10) {
                int id = (int) item[0];
                String text = (item[7] > 0 ? "+" + item[7] + " " : "")
                        + inventory.getItemName(id, item[5] != 0)
                        + (item[2] > 1 ? " \u00d7 " + item[2] : "");
                LinearLayout row = createItemRow(id, text, item[5] != 0);
                // The listener gets the slot index and the whole item record.
                row.setOnClickListener(new PromptClickListener(this, index, item));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = dp(4.0f);
                this.inventoryList.addView(row, params);
            }
        }
    }
}
