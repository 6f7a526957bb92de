/*
 * View model keeping named ViewModelStores in one map. Clearing it clears each store, and its text
 * form lists the store keys.
 */
package app.navigation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class NavControllerViewModel extends ViewModel {
    public static final ViewModelFactories FACTORY = new ViewModelFactories(3);
    /**
     * Keys are strings, as toString casts them, and insertion order is what toString prints.
     */
    public final LinkedHashMap stores = new LinkedHashMap();

    /**
     * Clearing clears every stored entry, then empties the map, so no entry survives this
     * view model.
     */
    @Override
    public final void onCleared() {
        Iterator it = this.stores.values().iterator();
        while (it.hasNext()) {
            ((ViewModelStore) it.next()).clear();
        }
        this.stores.clear();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NavControllerViewModel{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append("} ViewModelStores (");
        Iterator it = this.stores.keySet().iterator();
        // A separator goes in only when another key follows, so keys x and y print as "x, y" and
        // an empty map prints "()".
        while (it.hasNext()) {
            sb.append((String) it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "sb.toString()");
        return sb2;
    }
}
