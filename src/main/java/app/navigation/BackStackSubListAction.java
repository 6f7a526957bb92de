/*
 * Callback run per back stack entry that sets the popped flag and slices the saved state list. The
 * slice runs from the index held in the shared IntRef up to and including this entry. It then
 * advances that index and hands the entry's b, the pop options, the entry and the slice to the
 * controller's a.
 */
package app.navigation;

import android.os.Bundle;

import W8.IntRef;

import java.util.ArrayList;
import java.util.List;

public final class BackStackSubListAction extends W8.Lambda implements V8.OneArgFunction {
    public final W8.BooleanRef $entriesPopped;
    public final Bundle $popOpts;
    public final List $savedState;
    public final IntRef $wipIndex;
    public final NavController controller;

    public BackStackSubListAction(W8.BooleanRef booleanRef, ArrayList arrayList, IntRef intRef, NavController navController, Bundle bundle) {
        super(1);
        this.$entriesPopped = booleanRef;
        this.$savedState = arrayList;
        this.$wipIndex = intRef;
        this.controller = navController;
        this.$popOpts = bundle;
    }

    @Override
    public final Object invoke(Object obj) {
        List list;
        NavBackStackEntry navBackStackEntry = (NavBackStackEntry) obj;
        W8.Intrinsics.f(navBackStackEntry, "entry");
        this.$entriesPopped.a = true;
        // Example: wipIndex.b is 2 and the entry sits at index 4, so the slice covers indexes 2 to
        // 4 and wipIndex.b becomes 5. Entries must come in list order, or subList throws when the
        // start passes the end.
        int indexOf = this.$savedState.indexOf(navBackStackEntry);
        if (indexOf != -1) {
            IntRef intRef = this.$wipIndex;
            int i = indexOf + 1;
            list = this.$savedState.subList(intRef.b, i);
            intRef.b = i;
        } else {
            // An entry absent from the saved list gets this list and leaves the index unchanged.
            list = J8.EmptyList.a;
        }
        this.controller.a(navBackStackEntry.b, this.$popOpts, navBackStackEntry, list);
        return I8.Unit.a;
    }
}
