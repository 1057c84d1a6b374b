package unnamed;

import android.view.View;

import com.fenmerix.game.CashShopView;
import com.fenmerix.game.GameOverlay;

public final class DialogClickListener implements View.OnClickListener {
  public final byte type;
  public final CashShopView host;
  public final CartItem entry;

  public DialogClickListener(CashShopView host, CartItem entry, byte type) {
    this.type = type;
    this.host = host;
    this.entry = entry;
  }

  @Override
  public final void onClick(View ignored) {
    byte type = this.type;
    CartItem entry = this.entry;
    CashShopView host = this.host;
    // 0 and 2 call adjustQuantity with false and true, 1 shows the entry's item card, and any
    // other value removes the entry and refreshes the cart.
    switch (type) {
      case 0:
        host.adjustQuantity(entry, false);
        break;

      case 1:
        GameOverlay owner = host.host;
        long[] itemRecord = new long[] {entry.itemId, 0L, 1L, 0L, 0L, 1L, 0L, 0L, 0L, 0L, 0L, 0L};
        int cardCount = entry.firstExtra, cardFlags = entry.secondExtra;
        owner.showItemDetail(itemRecord);
        // The card count and flags are set after showItemDetail and before populate.
        owner.itemDetail.cardCount = cardCount;
        owner.itemDetail.flags = cardFlags;
        owner.itemDetail.populate(owner.uiScale, owner.getHeight());
        owner.itemDetail.setElevation(owner.dp(36f));
        break;

      case 2:
        host.adjustQuantity(entry, true);
        break;

      default:
        host.cartItems.remove(entry);
        host.refreshCart();
    }
  }
}
