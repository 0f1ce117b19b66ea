package binding;

import android.view.View;

import butterknife.internal.Utils;

/**
 * ButterKnife's runtime helper (butterknife.internal.Utils) under the name the TV screens' generated
 * view bindings call it by.
 */
public final class ViewBindingUtils {
    /** Read by the bindings and not otherwise used. */
    public static int bindingFlag;

    private ViewBindingUtils() {
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }
}
