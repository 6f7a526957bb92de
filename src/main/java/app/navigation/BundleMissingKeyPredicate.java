package app.navigation;

import android.os.Bundle;

public final class BundleMissingKeyPredicate extends W8.Lambda implements V8.OneArgFunction {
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
                W8.Intrinsics.f(str, "argName");
                // True when the key is absent from $args. Both cases run the same test and differ
                // only in the parameter label.
                return Boolean.valueOf(!this.$args.containsKey(str));
            default:
                String str2 = (String) obj;
                W8.Intrinsics.f(str2, "key");
                return Boolean.valueOf(!this.$args.containsKey(str2));
        }
    }
}
