/*
 * Callback for a back stack entry that sets the popped flag. It then passes the fixed node, the
 * captured bundle, the entry and J8.EmptyList.a to the controller's a.
 */
package app.navigation;

import android.os.Bundle;

public final class NavigateLambda extends W8.Lambda implements V8.OneArgFunction {
    public final W8.BooleanRef $entriesPopped;
    public final NavController controller;
    public final NavDestination $node;
    public final Bundle $reOpenTopTwo;

    public NavigateLambda(W8.BooleanRef booleanRef, NavController navController, NavDestination navDestination, Bundle bundle) {
        super(1);
        this.$entriesPopped = booleanRef;
        this.controller = navController;
        this.$node = navDestination;
        this.$reOpenTopTwo = bundle;
    }

    @Override
    public final Object invoke(Object obj) {
        NavBackStackEntry navBackStackEntry = (NavBackStackEntry) obj;
        W8.Intrinsics.f(navBackStackEntry, "it");
        // The flag is set before the controller call, so it stays set even if that call throws.
        this.$entriesPopped.a = true;
        this.controller.a(this.$node, this.$reOpenTopTwo, navBackStackEntry, J8.EmptyList.a);
        return I8.Unit.a;
    }
}
