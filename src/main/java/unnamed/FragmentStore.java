package unnamed;

import java.util.HashMap;

/**
 * The active fragments of a fragment manager, by who.
 */
public final class FragmentStore
{
    public final HashMap active = new HashMap();

    /** The fragment with this who, or null. */
    public final FragmentNode findByWho(final String who)
    {
        return (FragmentNode) this.active.get(who);
    }
}
