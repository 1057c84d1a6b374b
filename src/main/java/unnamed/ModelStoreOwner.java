package unnamed;

/**
 * Hands out its model store.
 */
public interface ModelStoreOwner
{
    ModelStore getModelStore();
}
