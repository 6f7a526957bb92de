package app.navigation;

import kotlin.jvm.functions.Function0;

/**
 * Lambda returning the value it was built with; kind 7 is a sequence's seed
 * (app.sequence.Sequences.generateSequence).
 */
public final class SeedFunction implements Function0 {
    public final Object value;
    public final int kind;

    public SeedFunction(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return value;
    }
}
