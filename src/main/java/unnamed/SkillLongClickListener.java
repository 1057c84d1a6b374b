package unnamed;

import android.view.View;

/**
 * A long press on a skill of the skill window shows its description at the touch point, whether
 * or not "view skill info" is on. kind only tells which view was pressed.
 */
public final class SkillLongClickListener implements View.OnLongClickListener
{
    public final SkillInfoLayout layout;
    public final int skillId;
    public final byte kind;

    public SkillLongClickListener(SkillInfoLayout layout, int skillId, byte kind)
    {
        this.layout = layout;
        this.skillId = skillId;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        layout.showOverlayAt(skillId);
        return true;
    }
}
