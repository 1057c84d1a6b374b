/*
 * Lifecycle owner that also exposes the SavedStateRegistry tied to it.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

public interface RegistryOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
