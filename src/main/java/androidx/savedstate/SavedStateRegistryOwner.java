package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Interface marking a class as having a {@link SavedStateRegistry}.
 */
public interface SavedStateRegistryOwner extends LifecycleOwner {
    /**
     * Returns the owner's {@link SavedStateRegistry}.
     */
    SavedStateRegistry getSavedStateRegistry();
}
