/*
 * Runnable that performs one of three view updates on a GameOverlay, chosen by the byte mode given
 * at construction. Mode 0 hides the camera row if it exists, and mode 1 scrolls the chat to its
 * bottom. Any other value places the equip preview beside the item detail view and shows it.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenmerix.game.EquipPreviewView;
import com.fenmerix.game.GameOverlay;

public final class DeferredViewTask
    implements Runnable {
  public final byte mode;
  public final GameOverlay target;

  public DeferredViewTask(GameOverlay overlay, byte modeParam) {
    mode = modeParam;
    target = overlay;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        View cameraRow = target.cameraRow;
        if (cameraRow != null) {
          cameraRow.setVisibility(View.GONE);
        }
        return;
      }
      case 1: {
        target.chatScroll.fullScroll(View.FOCUS_DOWN);
        return;
      }
      default: {
        EquipPreviewView skillPreview = target.equipPreview;
        View hitSplat = target.itemDetail;
        View parentView = (ViewGroup) skillPreview.getParent();
        // Nothing is placed or shown while the preview has no parent.
        if (parentView != null) {
          int popUpW = skillPreview.toPixels(170.0f);
          int popUpH = skillPreview.toPixels(210.0f);
          int left = hitSplat.getRight() + skillPreview.toPixels(10.0f);
          int top = hitSplat.getTop();
          // For example, with parent width 1000, detail right 900, popup width 340 and gap 20,
          // left is 920 and overflows, so it becomes max(0, detailLeft minus 360); a detail left
          // of 600 gives 240.
          if (left + popUpW > parentView.getWidth()) {
            left = Math.max(0, hitSplat.getLeft() - popUpW - skillPreview.toPixels(10.0f));
          }
          // If the popup would overflow vertically, it is pinned to the parent's bottom edge, but
          // its top never goes below 0.
          if (top + popUpH > parentView.getHeight()) {
            top = Math.max(0, parentView.getHeight() - popUpH);
          }
          FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(popUpW, popUpH, Gravity.TOP | Gravity.START);
          lps.leftMargin = left;
          lps.topMargin = top;
          skillPreview.setLayoutParams(lps);
          skillPreview.setVisibility(View.VISIBLE);
        }
        return;
      }
    }
  }
}
