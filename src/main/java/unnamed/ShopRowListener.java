package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenmerix.game.ShopDialog;

/**
 * Tapping a shop row asks how many to buy or sell; the answer selects the row (or, at 0, clears
 * it) through ItemCountDialogListener.
 */
public final class ShopRowListener implements View.OnClickListener
{
    public final ShopDialog owner;
    public final String key;
    public final int price;
    public final int qty;
    public final LinearLayout row;

    public ShopRowListener(ShopDialog owner, String key, int price, int qty, LinearLayout row)
    {
        this.owner = owner;
        this.key = key;
        this.price = price;
        this.qty = qty;
        this.row = row;
    }

    @Override
    public final void onClick(View view)
    {
        int[] selected = (int[]) owner.items.get(key);
        EditText input = new EditText(owner.context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(selected != null ? selected[0] : 1));
        input.setSelectAllOnFocus(true);
        // Selling and vending stop at the row's quantity; the NPC's buy list has no stock.
        int max = owner.shopMode == 2 ? Integer.MAX_VALUE : qty;
        new AlertDialog.Builder(owner.context).setTitle("How many?").setView(input)
                .setPositiveButton("OK", new ItemCountDialogListener(owner, input, max, key, row, price))
                .setNegativeButton("Cancel", null).show();
    }
}
