/*
 * Ranks candidate destination matches with a fixed chain of tie-breakers: being current, then
 * depth, then having arguments and their count, then the default flag, then order. compareTo only
 * delegates here, so a positive result means this match ranks above the other.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavDestination;

import kotlin.jvm.internal.Intrinsics;

public final class DestinationMatch implements Comparable {
    public final NavDestination destination;
    public final Bundle arguments;
    public final boolean isCurrent;
    public final int depth;
    public final boolean isDefault;
    public final int order;

    public DestinationMatch(NavDestination navDestination, Bundle bundle, boolean z, int i, boolean z2, int i2) {
        Intrinsics.checkNotNullParameter(navDestination, "destination");
        this.destination = navDestination;
        this.arguments = bundle;
        this.isCurrent = z;
        this.depth = i;
        this.isDefault = z2;
        this.order = i2;
    }

    public final int compareRoute(DestinationMatch destinationMatch) {
        Intrinsics.checkNotNullParameter(destinationMatch, "other");
        boolean z = destinationMatch.isCurrent;
        boolean z2 = this.isCurrent;
        if (z2 && !z) {
            return 1;
        }
        if (!z2 && z) {
            return -1;
        }
        // Only the sign is kept, e.g. depth 3 against 1 gives 2, returned as 1.
        int i = this.depth - destinationMatch.depth;
        if (i > 0) {
            return 1;
        }
        if (i < 0) {
            return -1;
        }
        Bundle bundle = destinationMatch.arguments;
        Bundle bundle2 = this.arguments;
        // Arguments beat none; when both have them the larger key count wins, e.g. 3 keys against
        // 2 returns 1.
        if (bundle2 != null && bundle == null) {
            return 1;
        }
        if (bundle2 == null && bundle != null) {
            return -1;
        }
        if (bundle2 != null) {
            Intrinsics.checkNotNull(bundle);
            int size = bundle2.size() - bundle.size();
            if (size > 0) {
                return 1;
            }
            if (size < 0) {
                return -1;
            }
        }
        boolean z3 = destinationMatch.isDefault;
        boolean z4 = this.isDefault;
        if (z4 && !z3) {
            return 1;
        }
        // Here the default flags are equal, so order decides, e.g. 5 minus 2 gives 3; the one case
        // left, only the other being default, returns -1.
        if (z4 || !z3) {
            return this.order - destinationMatch.order;
        }
        return -1;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareRoute((DestinationMatch) obj);
    }
}
