/*
 * Registers itself under a fixed saved-state key at construction, and holds restarters in
 * insertion order without duplicates.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class SavedStateRestarterRegistrar implements SavedStateProvider {
    public final LinkedHashSet restarters = new LinkedHashSet();

    public SavedStateRestarterRegistrar(SavedStateRegistry registry) {
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }
}
