package unnamed;

import android.view.View;
import android.widget.TextView;

import com.fenmerix.game.AutoHuntPanel;
import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.ItemInfoView;

/**
 * Click listener whose owner and value depend on kind: 0 an Auto-Hunt tab (panel, TABS row), 1 the
 * menu's "Skill hints" button (overlay, button), 2 the inventory's Details button (panel, item),
 * any other kind the skill window's "view skill info" toggle (window, its box).
 */
public final class PairClickListener implements View.OnClickListener
{
    public final Object owner;
    public final Object value;
    public final byte kind;

    public PairClickListener(Object owner, Object value, byte kind)
    {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind)
        {
            case 0:
            {
                AutoHuntPanel panel = (AutoHuntPanel) owner;
                panel.currentTab = ((String[]) value)[0];
                panel.requestTabData();
                panel.rebuildPanel();
                return;
            }
            case 1:
            {
                // Stored under the key createMenu reads it from.
                GameOverlay game = (GameOverlay) owner;
                game.showSkillHints = !game.showSkillHints;
                game.getContext().getSharedPreferences("ui", 0).edit().putBoolean("rh-skill-hints", game.showSkillHints).apply();
                ((TextView) value).setText(game.showSkillHints ? "Skill hints: On" : "Skill hints: Off");
                return;
            }
            case 2:
                ((ItemInfoView) owner).owner.showItemDetail((long[]) value);
                return;
            default:
            {
                // The key isSkillInfoEnabled reads; only the box needs redrawing.
                SkillInfoLayout layout = (SkillInfoLayout) owner;
                InfoIconView box = (InfoIconView) value;
                box.shown = !layout.isSkillInfoEnabled();
                layout.getContext().getSharedPreferences("ui", 0).edit().putBoolean("skill-view-info", box.shown).apply();
                box.invalidate();
                return;
            }
        }
    }
}
