package generators;

import app.sequence.GeneratorSequenceIterator;
import callbacks.types.OneArgFunction;
import kotlin.jvm.functions.Function0;
import kotlin.sequences.Sequence;

import java.util.Iterator;

/**
 * Sequence of a seed and each value the next function makes of the one before, up to the first
 * null (app.sequence.Sequences.generateSequence).
 */
public final class SequenceGenerator implements Sequence {
    public final int kind;
    public final Function0 initialValueFunction;
    public final OneArgFunction nextValueFunction;

    public SequenceGenerator(int kind, Function0 initialValueFunction, OneArgFunction nextValueFunction) {
        this.kind = kind;
        this.initialValueFunction = initialValueFunction;
        this.nextValueFunction = nextValueFunction;
    }

    @Override
    public final Iterator iterator() {
        return new GeneratorSequenceIterator(this);
    }
}
