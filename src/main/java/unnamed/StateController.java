package unnamed;

/**
 * Sets up the saved-state registry of an owner: attach() ties the registry to the owner's
 * lifecycle.
 */
public final class StateController
{
    public final RegistryOwner owner;

    public final SavedStateRegistry registry = new SavedStateRegistry();

    public StateController(final RegistryOwner owner)
    {
        this.owner = owner;
    }

    /**
     * Marks the registry attached; from then on it allows restoring between ON_START and ON_STOP
     * of the owner.
     */
    public final void attach()
    {
        this.owner.getLifecycle().addObserver(new StartStopObserver(this.registry));
        this.registry.attached = true;
    }
}
