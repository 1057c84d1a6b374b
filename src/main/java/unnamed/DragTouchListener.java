/*
 * Drags a view inside its parent by rewriting its FrameLayout margins from touch events. The mode
 * byte picks the target: 0 casts the layout to an EquipPreviewView, any other value to a RaidView.
 * ACTION_DOWN stores the raw pointer position and the starting margins in the four float fields.
 * Each later ACTION_MOVE adds the pointer's raw displacement to those starting margins and clamps
 * the result to the parent's bounds. The RaidView path also stores the new position in the view's
 * own offset fields, divided by its scale.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenmerix.game.EquipPreviewView;

public final class DragTouchListener implements View.OnTouchListener {
    public final byte mode;
    public final FrameLayout layout;
    /**
     * Screen coordinates from getRawX/getRawY, unlike getX, so they stay valid as the dragged view
     * itself moves.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Margins at the moment of ACTION_DOWN; every move is measured from these, not from the
     * previous move, so rounding errors never build up.
     */
    public float startLeftMargin;
    public float startTopMargin;

    public DragTouchListener(FrameLayout layout, byte mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0: {
                // The cast fails at runtime if a mode-0 listener is attached to a layout of
                // another type.
                EquipPreviewView previewView =
                        (EquipPreviewView) this.layout;
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams)
                                previewView.getLayoutParams();

                // Without FrameLayout params there are no margins to move, so the touch is left
                // unconsumed.
                if (layoutParams == null) {
                    return false;
                }

                // Touch down: remember the start position
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    this.downRawX = event.getRawX();
                    this.downRawY = event.getRawY();
                    this.startLeftMargin = layoutParams.leftMargin;
                    this.startTopMargin = layoutParams.topMargin;
                }

                // Move: drag the view, clamped to the parent
                else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    ViewGroup parent =
                            (ViewGroup) previewView.getParent();

                    if (parent != null) {
                        // Largest left margin that keeps the view inside the parent; negative when
                        // the view is wider than its parent.
                        float maxLeft =
                                parent.getWidth() -
                                        previewView.getWidth();

                        // E.g. start margin 100, down at raw x 300, pointer now at 1200: newLeft
                        // is 1200 + 100 - 300 = 1000.
                        float newLeft =
                                event.getRawX() + this.startLeftMargin -
                                        this.downRawX;

                        // Clamped to [0, maxLeft]: with parent width 1000 and view width 200, the
                        // 1000 above becomes 800. A negative maxLeft always yields 0, because max
                        // runs last.
                        layoutParams.leftMargin =
                                Math.round(
                                        Math.max(
                                                0f,
                                                Math.min(
                                                        maxLeft,
                                                        newLeft
                                                )
                                        )
                                );

                        float maxTop =
                                parent.getHeight() -
                                        previewView.getHeight();

                        float newTop =
                                event.getRawY() + this.startTopMargin -
                                        this.downRawY;

                        layoutParams.topMargin =
                                Math.round(
                                        Math.max(
                                                0f,
                                                Math.min(
                                                        maxTop,
                                                        newTop
                                                )
                                        )
                                );

                        // Setting the params again requests a new layout, so the changed margins
                        // take effect.
                        previewView.setLayoutParams(layoutParams);
                    }
                }
                // Every action is consumed; returning true for ACTION_DOWN is what makes the later
                // MOVE events reach this listener.
                return true;
            }

            default: {
                RaidView raidView =
                        (RaidView) this.layout;
                FrameLayout.LayoutParams rl =
                        (FrameLayout.LayoutParams)
                                raidView.getLayoutParams();

                if (rl == null) {
                    return false;
                }

                // Other actions, such as ACTION_UP, change nothing but are still consumed below.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        this.downRawX = event.getRawX();
                        this.downRawY = event.getRawY();
                        this.startLeftMargin = rl.leftMargin;
                        this.startTopMargin = rl.topMargin;
                        break;

                    case MotionEvent.ACTION_MOVE: {
                        ViewGroup parent =
                                (ViewGroup) raidView.getParent();

                        if (parent != null) {
                            float maxLeft =
                                    parent.getWidth() -
                                            raidView.getWidth();

                            float maxTop =
                                    parent.getHeight() -
                                            raidView.getHeight();

                            float newLeft =
                                    event.getRawX() + this.startLeftMargin -
                                            this.downRawX;

                            float newTop =
                                    event.getRawY() + this.startTopMargin -
                                            this.downRawY;

                            // Same clamping as mode 0: each margin is held between 0 and the
                            // parent size minus the view size.
                            int left = Math.round(
                                    Math.max(
                                            0f,
                                            Math.min(maxLeft, newLeft)
                                    )
                            );

                            int top = Math.round(
                                    Math.max(
                                            0f,
                                            Math.min(maxTop, newTop)
                                    )
                            );

                            rl.leftMargin = left;
                            rl.topMargin = top;

                            // Converts the pixel margin back to unscaled units; with scale 2, a
                            // left margin of 300 gives an offsetX of 150.
                            raidView.offsetX =
                                    left / raidView.scale;

                            raidView.offsetY =
                                    top / raidView.scale;

                            raidView.setLayoutParams(rl);
                        }
                        break;
                    }
                }
                return true;
            }
        }
    }
}
