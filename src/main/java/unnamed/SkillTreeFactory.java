package unnamed;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Supplies the empty maps of the skill trees to computeIfAbsent: kind 0 the map of one job's tree
 * numbers, any other kind a sorted map (a tree's positions, or a tab of the skill window).
 */
public final class SkillTreeFactory implements Function
{
    public final byte kind;

    public SkillTreeFactory(byte kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object key)
    {
        return kind == 0 ? new HashMap() : new TreeMap();
    }
}
