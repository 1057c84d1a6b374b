package unnamed;

import java.util.LinkedHashMap;

/**
 * Extras handed to a model factory: values by key, in insertion order.
 */
public abstract class CreationExtras
{
    public final LinkedHashMap entries = new LinkedHashMap();
}
