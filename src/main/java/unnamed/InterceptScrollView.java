/*
 * Scroll view with a height fixed to fixedSize, exactly or as a maximum, that keeps its parent
 * from intercepting a drag while it can scroll and hands the drag back once it reaches an end.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class InterceptScrollView extends ScrollView {
  public final int fixedSize;
  public final boolean exact;
  public float lastTouchY;

  public InterceptScrollView(Context context, int fixedSize, boolean exact) {
    super(context);
    this.fixedSize = fixedSize;
    this.exact = exact;
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = ev.getY();
        if (canScrollVertically(1) || canScrollVertically(-1)) {
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // diff is positive when the finger moves up, i.e. scrolling down: from y 200 to 180 gives
        // 20, and if no further downward scroll is possible the parent may intercept again.
        float diff = lastTouchY - ev.getY();
        lastTouchY = ev.getY();
        if (diff > 0f && !canScrollVertically(1) || diff < 0f && !canScrollVertically(-1)) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    heightMeasureSpec =
        MeasureSpec.makeMeasureSpec(
            fixedSize,
            exact
                ? MeasureSpec.EXACTLY
                : MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
