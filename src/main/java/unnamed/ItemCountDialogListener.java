/*
 * Applies the count typed into a dialog to the shop's item map. A count of zero or less drops the
 * item; a larger count stores the count and value. Either way the row is restyled and the totals
 * are recomputed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Map;

public final class ItemCountDialogListener implements DialogInterface.OnClickListener {

    public final com.fenmerix.game.ShopDialog owner;

    public final EditText input;

    public final int maxValue;

    public final String key;

    public final LinearLayout row;

    public final int value;

    public ItemCountDialogListener(com.fenmerix.game.ShopDialog owner, EditText input, int maxValue, String key, LinearLayout row, int value) {
        this.owner = owner;
        this.input = input;
        this.maxValue = maxValue;
        this.key = key;
        this.row = row;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {

        com.fenmerix.game.ShopDialog owner = this.owner;
        // Parsing as a long before clamping keeps oversized input from overflowing: the text
        // 99999999999 with maxValue 20 gives 20.
        long amount = Math.min(com.fenmerix.game.ShopDialog.parseLongOrZero(input.getText().toString()), maxValue);
        Map items = owner.items;
        String key = this.key;
        View row = this.row;
        // Also covers a maxValue of 0 or less, which forces every entry to be removed.
        if (amount <= 0L) {
            items.remove(key);
            row.setBackground(owner.createRoundedBackground(8.0f, -14999501, 585679466));
        } else {
            // The cast keeps every digit because amount lies between 1 and maxValue; the array
            // holds the count first, then the value passed at construction.
            items.put(key, new int[]{(int) amount, value});
            row.setBackground(owner.createRoundedBackground(8.0f, -13747620, -1523094));
        }
        // Runs on both branches, so the totals reflect removals as well as updates.
        owner.updateTotals();
    }
}
