package unnamed;

import com.fenmerix.game.SkillTooltip;

/**
 * Kind 0 hides the tooltip (posted when its description or close texture is missing); any other
 * kind places it again once it is attached.
 */
public final class TooltipTask implements Runnable
{
    public final SkillTooltip tooltip;
    public final byte kind;

    public TooltipTask(SkillTooltip tooltip, byte kind)
    {
        this.tooltip = tooltip;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        if (kind == 0)
        {
            tooltip.hide();
        }
        else
        {
            tooltip.updatePosition();
        }
    }
}
