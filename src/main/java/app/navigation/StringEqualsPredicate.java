/*
 * Predicate matching a value against the captured start route: case 0 tests the string itself, any
 * other case tests the first element of a Pair.
 */
package app.navigation;

import callbacks.types.OneArgFunction;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;

public final class StringEqualsPredicate extends Lambda implements OneArgFunction {
    public final int caseIndex;
    public final String $startDestRoute;

    public StringEqualsPredicate(String str, int i) {
        super(1);
        this.caseIndex = i;
        this.$startDestRoute = str;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z;
        switch (this.caseIndex) {
            case 0:
                // areEqual accepts null, so a null string matches only a null route.
                z = Intrinsics.areEqual((String) obj, this.$startDestRoute);
                break;
            default:
                Pair pair = (Pair) obj;
                Intrinsics.checkNotNullParameter(pair, "it");
                z = Intrinsics.areEqual(pair.getFirst(), this.$startDestRoute);
                break;
        }
        return Boolean.valueOf(z);
    }
}
