/*
 * A sequence with no elements: each iterator call returns Kotlin's shared EmptyIterator, whose
 * hasNext is false.
 */
package app.sequence;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

import java.util.Iterator;

/** Sequence without elements. */
public final class EmptySequence implements Sequence {

    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
