package unnamed;

import java.util.HashMap;

/**
 * The view models of an owner by key; they are dropped when the owner is destroyed for good.
 */
public final class ModelStore
{
    public final HashMap models = new HashMap();
}
