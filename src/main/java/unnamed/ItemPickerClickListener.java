/*
 * Handles trade-window buttons chosen by action. 0 closes the player action dialog, 1 opens a
 * scrolling picker of inventory items, and any other value asks for a Zeny amount up to
 * Integer.MAX_VALUE. Each listed row gets an ItemActionListener holding the dialog, the item's
 * stats array and its inventory index.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenmerix.game.ItemActionListener;
import com.fenmerix.game.ItemInfoView;
import com.fenmerix.game.TradeWindow;
import com.fenmerix.game.TradeZenyAmountListener;

import java.util.Map;
import java.util.Set;

public final class ItemPickerClickListener implements View.OnClickListener
{
	public final byte action;

	public final TradeWindow host;

	public ItemPickerClickListener(final TradeWindow host, final byte action)
	{
		this.action = action;
		this.host = host;
	}

	@Override
	public final void onClick(final View view)
	{
		final TradeWindow trade = this.host;
		switch (this.action)
		{
			case 0:
				trade.playerActionDialog.dismiss();
				return;

			case 1:
				final Context context = trade.context;
				final Dialog dlg = new Dialog(context);
				// Feature 1 removes the title bar and must be requested before setContentView.
				dlg.requestWindowFeature(1);

				final LinearLayout content = new LinearLayout(context);
				content.setOrientation(1);
				content.setPadding(trade.dp(14.0f), trade.dp(12.0f), trade.dp(14.0f), trade.dp(12.0f));
				content.setBackground(trade.createRoundedBackground(16.0f, -183759336, 1944633962));
				content.addView(trade.createLabel("Choose an item", 18.0f, -1523094, true));

				final ScrollView sv = new ScrollView(context);
				final LinearLayout inv = new LinearLayout(context);
				inv.setOrientation(1);
				sv.addView(inv);

				final ItemInfoView item = trade.game.getInventoryPanel();
				for (final Map.Entry e : (Set<Map.Entry>) item.items.entrySet())
				{
					final int index = (Integer) e.getKey();
					final long[] stats = (long[]) e.getValue();

					// An item is listed only when stats[4] is 0 or stats[1] is 6 or 10.
					if (stats[4] != 0L && stats[1] != 6L && stats[1] != 10L)
					{
						continue;
					}

					final int itemId = (int) stats[0];
					final boolean broked = stats[5] != 0L;
					// For example, stats[7] = 3 and stats[2] = 5 give "+3 " plus the name plus " ×
					// 5"; a stats[7] of 0 and a stats[2] of 1 add nothing.
					final String prefix = stats[7] > 0L ? "+" + stats[7] + " " : "";
					String label = prefix + item.getItemName(itemId, broked);
					if (stats[2] > 1L)
					{
						label = label + " × " + stats[2];
					}

					final View cell = trade.createItemRow(itemId, label, broked);
					cell.setBackground(trade.createRoundedBackground(8.0f, -14999501, 585679466));

					cell.setOnClickListener(new ItemActionListener(trade, dlg, stats, index));
					inv.addView(cell, trade.createMarginParams(4.0f, -2));
				}

				// The list scrolls inside a fixed 300 dp height at full width.
				final LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(-1, trade.dp(300.0f));
				content.addView(sv, viewParams);
				dlg.setContentView(content);

				final Window win = dlg.getWindow();
				if (win != null)
				{
					// A transparent window background lets the rounded content background show.
					// The window is 380 dp wide with wrapped height, and this step is skipped when
					// getWindow returns null.
					win.setBackgroundDrawable(new ColorDrawable(0));
					win.setLayout(trade.dp(380.0f), -2);
				}

				dlg.show();
				return;

			default:
				trade.showNumberInput("Zeny to offer", Integer.MAX_VALUE, new TradeZenyAmountListener());
				return;
		}
	}

}
