package app.navigation;

public final class StringEqualsPredicate extends W8.Lambda implements V8.OneArgFunction {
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
                // Case 0 compares the route string itself. Other cases compare the first element
                // of a pair against the same route.
                z = W8.Intrinsics.a((String) obj, this.$startDestRoute);
                break;
            default:
                I8.e_2 pair = (I8.e_2) obj;
                W8.Intrinsics.f(pair, "it");
                z = W8.Intrinsics.a(pair.a, this.$startDestRoute);
                break;
        }
        return Boolean.valueOf(z);
    }
}
