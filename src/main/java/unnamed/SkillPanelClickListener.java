package unnamed;

import android.view.View;

/**
 * The skill window's buttons: kind 0 switches between the list and the expanded grid, 1 hides the
 * window and keeps the selected skill so a hotbar tap can still place it, any other kind closes
 * the tree.
 */
public final class SkillPanelClickListener implements View.OnClickListener
{
    public final SkillInfoLayout layout;
    public final byte kind;

    public SkillPanelClickListener(SkillInfoLayout layout, byte kind)
    {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind)
        {
            case 0:
                layout.expanded = !layout.expanded;
                layout.gameScreen.rebuildSkillPanel();
                return;
            case 1:
                layout.setVisibility(View.GONE);
                return;
            default:
                layout.gameScreen.closeSkillTree();
                return;
        }
    }
}
