package unnamed;

import android.view.View;

import com.fenmerix.game.LoginScreenView;

/* Passes the view's new width and height to the target on every layout change. */
public final class LayoutSizeListener implements View.OnLayoutChangeListener {
    public final LoginScreenView target;

    public LayoutSizeListener(LoginScreenView target) {
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int l, int t, int r, int b,
                               int ol, int ot, int or, int ob) {
        // r - l and b - t are the new width and height in pixels; this runs on every layout
        // change, even if the size is unchanged.
        target.fitBackground(r - l, b - t);
    }
}
