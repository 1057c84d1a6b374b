package unnamed;

/**
 * A remote call with the features it needs and whether missing ones are resolved first; callback
 * holds what runs the call.
 */
public final class RemoteCallSpec
{
    public boolean autoResolveMissingFeatures;

    public Feature[] features;

    public Object callback;
}
