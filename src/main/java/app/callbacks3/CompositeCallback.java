package app.callbacks3;

/**
 * Carries the date dialog's owner (an EpgFilterFragment) to the adapter's click listener.
 */
public final class CompositeCallback implements app.callbacks2.DateDialogAdapter.DateSelectionListener {
    public final Object value;

    public CompositeCallback(Object obj) {
        this.value = obj;
    }
}
