package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Map;

/**
 * Pairs one owner with a fresh registry and runs that registry's restore and save.
 */
public final class SavedStateRegistryController {

    public final SavedStateRegistryOwner a;
    public final SavedStateRegistry b;

    public SavedStateRegistryController(SavedStateRegistryOwner owner) {
        this.a = owner;
        this.b = new SavedStateRegistry();
    }

    /**
     * Restores the state of the {@link SavedStateRegistry}; the owner's lifecycle
     * must still be in its initialization stage.
     *
     * @param savedState Bundle with SavedState or null, if there was no SavedState
     */
    public void performRestore(Bundle savedState) {
        Lifecycle lifecycle = a.getLifecycle();
        // Reads field b of LifecycleRegistry, so the owner's lifecycle must be a LifecycleRegistry
        // or the cast throws.
        if (((LifecycleRegistry) lifecycle).b != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during "
                    + "owner's initialization stage");
        }

        lifecycle.a(new Recreator(a));
        SavedStateRegistry registry = b;
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // With null input, b keeps its value, which is null for a fresh registry. A bundle without
        // the key also yields null.
        if (savedState != null) {
            registry.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.a(new SavedStateRegistry$1(registry));
        registry.c = true;
    }

    /**
     * Stores the restored state and the state of every provider.
     *
     * @param outBundle Bundle to store the saved state
     */
    public void performSave(Bundle outBundle) {
        SavedStateRegistry registry = b;
        Bundle components = new Bundle();
        // Restored entries are copied first, so a provider registered under the same key
        // overwrites them.
        Bundle restored = registry.b;
        if (restored != null) {
            components.putAll(restored);
        }
        m.b_2.d_2 iterator = registry.a_5.j();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(),
                    ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        // Uses the same key that performRestore reads, so the saved bundle can be passed back
        // unchanged.
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
