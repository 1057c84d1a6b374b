package unnamed;

/**
 * Hands out its result registry.
 */
public interface ResultRegistryOwner
{
    ResultRegistry getResultRegistry();
}
