package unnamed;

/**
 * A provider of saved state, held by a SavedStateRegistry under its key.
 */
public interface SavedStateProvider
{
}
