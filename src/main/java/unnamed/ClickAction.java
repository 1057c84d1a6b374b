/*
 * Click listener bound to one skill entry index in a SkillInfoLayout; the mode byte fixed at
 * construction decides whether a tap records the entry as selected and rebuilds the panel, or
 * forwards it as a pick.
 */
package unnamed;

import android.view.View;

public final class ClickAction implements View.OnClickListener {
    public final byte mode;
    public final SkillInfoLayout layout;
    public final int index;

    public ClickAction(final SkillInfoLayout layout, final int index, final byte mode) {
        this.mode = mode;
        this.layout = layout;
        this.index = index;
    }

    // Mode 1 selects the entry; every other mode shows its details.
    public final void onClick(final View view) {
        switch (mode) {
            default:
                // The overlay depends on the layout's setting, but the pick below is reported
                // either way.
                if (layout.isSkillInfoEnabled()) {
                    layout.showOverlayAt(index);
                }
                layout.gameScreen.onSkillPicked(index);
                return;
            case 0:
                if (layout.isSkillInfoEnabled()) {
                    layout.showOverlayAt(index);
                }
                layout.gameScreen.onSkillPicked(index);
                return;
            case 1:
                layout.selectedIndex = index;
                layout.gameScreen.rebuildSkillPanel();
                return;
        }
    }
}
