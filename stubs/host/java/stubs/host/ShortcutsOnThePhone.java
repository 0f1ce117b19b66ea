// Stand-in for the phone's launcher shortcuts service (a host's part, not the app's): Robolectric's
// ShortcutManager shadow keeps the app's shortcuts as Android does, but hands out the dynamic ones as a
// list that can't be changed, where Android hands the app a list of its own, which the app clears and
// fills again before it sets them. This gives that list.
package stubs.host;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.ArrayList;
import java.util.List;

@Implements(value = ShortcutManager.class, minSdk = 25)
public class ShortcutsOnThePhone extends ShadowShortcutManager {
    @Implementation
    @Override
    protected List<ShortcutInfo> getDynamicShortcuts() {
        return new ArrayList<>(super.getDynamicShortcuts());
    }
}
