/*
 * Predicate that is true when the captured Bundle lacks the given string key; both cases run the
 * same test and differ only in the name reported by the null check.
 */
package app.navigation;

import android.os.Bundle;

import callbacks.types.OneArgFunction;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BundleMissingKeyPredicate extends Lambda implements OneArgFunction {
    public final int caseIndex;
    public final Bundle $args;

    public BundleMissingKeyPredicate(int i, Bundle bundle) {
        super(1);
        this.caseIndex = i;
        this.$args = bundle;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "argName");
                // A key mapped to a null value still counts as present, since containsKey is used.
                return Boolean.valueOf(!this.$args.containsKey(str));
            default:
                String str2 = (String) obj;
                Intrinsics.checkNotNullParameter(str2, "key");
                return Boolean.valueOf(!this.$args.containsKey(str2));
        }
    }
}
