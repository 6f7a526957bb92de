package app.navigation;

import androidx.lifecycle.Z_2;
import androidx.lifecycle.c0_2;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class NavControllerViewModel extends Z_2 {
    public static final j6.b_2 FACTORY = new j6.b_2(3);
    public final LinkedHashMap stores = new LinkedHashMap();

    /**
     * Clearing calls a() on every stored entry, then empties the map, so no entry survives this
     * view model.
     */
    @Override
    public final void c() {
        Iterator it = this.stores.values().iterator();
        while (it.hasNext()) {
            ((c0_2) it.next()).a();
        }
        this.stores.clear();
    }

    @Override
    public final String toString() {
        // Keys appear in insertion order because the map is a LinkedHashMap, for example
        // "NavControllerViewModel{1a2b} ViewModelStores (k1, k2)".
        StringBuilder sb = new StringBuilder("NavControllerViewModel{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append("} ViewModelStores (");
        Iterator it = this.stores.keySet().iterator();
        while (it.hasNext()) {
            sb.append((String) it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append(')');
        String sb2 = sb.toString();
        W8.Intrinsics.e(sb2, "sb.toString()");
        return sb2;
    }
}
