package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for HUD buttons: the view shrinks a little while held and springs back on
 * release. The touch is never consumed, so the view's click still fires.
 */
public final class TouchFeedbackListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(0.92F).scaleY(0.92F).setDuration(60L).start();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(90L).start();
        }
        return false;
    }
}
