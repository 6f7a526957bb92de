/*
 * A one-argument predicate that returns Boolean true only for null; with a FilteredSequence whose
 * sendWhen is false, it drops nulls.
 */
package app.sequence;

import kotlin.jvm.internal.Lambda;
import callbacks.types.OneArgFunction;

/** Predicate that is true for null values. */
public final class NullCheckPredicate extends Lambda implements OneArgFunction {

    public static final NullCheckPredicate INSTANCE = new NullCheckPredicate(1);

    public NullCheckPredicate(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        return obj == null;
    }
}
