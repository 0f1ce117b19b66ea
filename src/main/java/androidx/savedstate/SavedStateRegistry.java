package androidx.savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * Only field e gates registration below; it starts true, so classes can be registered until
 * something clears it.
 */
@SuppressLint({"RestrictedApi"})
public final class SavedStateRegistry {

    // map from key to provider
    public m.b_2<String, SavedStateProvider> a_5 = new m.b_2<>();
    // state handed over by SavedStateRegistryController on restore
    public Bundle b;
    // set once the state was restored
    public boolean c;
    // classes may only be registered for recreation while this is set
    public boolean e = true;
    // collects the names of the classes to recreate
    public Recreator.a_2 d;

    public interface SavedStateProvider {
        /**
         * Returns the state to save as a {@link Bundle}.
         */
        Bundle saveState();
    }

    public interface a_3 {
        void onRecreated(SavedStateRegistryOwner owner);
    }

    /**
     * Registers a class to be created again when the owner is recreated.
     *
     * @throws IllegalStateException if called after onSaveInstanceState
     * @throws IllegalArgumentException if the class has no default constructor
     */
    public void registerAutoRecreate(
            Class<? extends a_3> clazz) {
        if (!e) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        // d is created on the first registration and stays null until then.
        if (d == null) {
            d = new Recreator.a_2(this);
        }
        try {
            // The lookup only checks that a declared no-argument constructor exists, of any
            // visibility. A class without one fails here, before its name is stored.
            clazz.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class"
                    + clazz.getSimpleName() + " must have "
                    + "default constructor in order to be automatically recreated", e);
        }
        // getName gives the binary name, for example a.B$C for a nested class.
        d.a.add(clazz.getName());
    }

}
