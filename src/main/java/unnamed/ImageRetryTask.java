/*
 * Retries loading an item sprite into an ImageView. Each run asks the shop host's inventory panel
 * for the bitmap. If the bitmap is not yet available, it posts a new task with one fewer retry on
 * the shop's handler after 500 ms.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenmerix.game.ItemInfoView;
import com.fenmerix.game.ShopDialog;

/**
 * Reattempts to load a sprite into an ImageView, delayed by 500ms, a limited number of times.
 */
public final class ImageRetryTask implements Runnable {

  public final ShopDialog host;
  public final int spriteId;
  public final ImageView imageView;
  public final int retriesLeft;

  public ImageRetryTask(ShopDialog host, int spriteId, ImageView imageView, int retriesLeft) {
    this.host = host;
    this.spriteId = spriteId;
    this.imageView = imageView;
    this.retriesLeft = retriesLeft;
  }

  @Override
  public final void run() {
    ShopDialog shop = this.host;
    ItemInfoView infoView = shop.host.getInventoryPanel();
    int spriteId = this.spriteId;
    Bitmap bitmap = infoView.loadItemBitmap(spriteId, true);
    ImageView imageView = this.imageView;
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
      return;
    }
    int retriesLeft = this.retriesLeft;
    // A task created with retriesLeft n makes at most n+1 attempts in all; once the count is zero,
    // a missing bitmap leaves the view unchanged.
    if (retriesLeft > 0) {
      shop.handler.postDelayed(new ImageRetryTask(shop, spriteId, imageView, retriesLeft - 1), 500L);
    }
  }
}
