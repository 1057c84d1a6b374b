/*
 * Handles taps for two host layouts, chosen by the action byte. Action 0 treats the layout as a
 * cash-shop view and adds the payload item to its cart. Any other action treats the layout as the
 * game overlay, sends the payload string as a camera action and restarts the overlay's delayed
 * skill refresh.
 */
package com.fenmerix.game;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Iterator;

import unnamed.CartItem;

public final class ActionClickListener implements View.OnClickListener {
  public final byte action;
  public final FrameLayout layout;
  public final Object payload;

  public ActionClickListener(FrameLayout layout, Object payload, byte action) {
    this.action = action;
    this.layout = layout;
    this.payload = payload;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0: // Adds the tapped item to the cart, or raises its quantity.
        CashShopView view = (CashShopView) layout;
        CartItem item = (CartItem) payload;
        CartItem existing = null;
        // The scan has no break, so if itemIds repeat, the last matching node is the one raised.
        Iterator iter = view.cartItems.iterator();

        CartItem node;
        while(iter.hasNext()) {
           node = ((CartItem) iter.next());
          if (node.itemId == item.itemId) {
            existing = node;
          }
        }

        // More than 7 entries means the cart already holds 8. A new itemId is refused, but an item
        // already in the cart can still be raised.
        if (existing == null && view.cartItems.size() > 7) {
          view.showDialog("8 Items can only be stored in cart!");
        } else {
          if (existing == null) {
            node = new CartItem();
            node.itemId = item.itemId;
            node.price = item.price;
            node.quantity = 1;
            view.cartItems.add(node);
          } else {
            // At the 99 cap, the message goes both to a dialog and to local chat, and the early
            // return skips refreshCart.
            if (existing.quantity >= 99) {
              view.showDialog("Max Quantity 99!");
              byte[] messageBytes = "Max Quantity 99!".getBytes(GameOverlay.textCharset);
              NativeBridge.localChat(-39836, messageBytes);
              return;
            }

            ++existing.quantity;
          }

          view.refreshCart();
        }

        return;
      default:
        GameOverlay overlay = (GameOverlay) layout;
        NativeBridge.cameraAction((String) payload);
        // Removing before posting keeps at most one pending refresh, so repeated taps restart the
        // 3.5-second wait.
        overlay.mainHandler.removeCallbacks(overlay.skillRefreshTask);
        overlay.mainHandler.postDelayed(overlay.skillRefreshTask, 3500L);
    }
  }
}
