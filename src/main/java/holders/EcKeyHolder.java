package holders;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a view of a bound row by id, remembering what it found per root view and id.
 */
public class EcKeyHolder {
    private final SparseArray<View> found = new SparseArray<>();
    private View root;

    public EcKeyHolder(int initialCapacity) {
    }

    public View findView(View view, int id) {
        if (root != view) {
            root = view;
            found.clear();
        }
        View child = found.get(id);
        if (child == null) {
            child = view.findViewById(id);
            found.put(id, child);
        }
        return child;
    }
}
