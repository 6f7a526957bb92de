/*
 * Lazily filters a source sequence: an element passes when the predicate's Boolean result equals
 * sendWhen, so false inverts the test.
 */
package app.sequence;

import callbacks.types.OneArgFunction;
import kotlin.sequences.Sequence;

import java.util.Iterator;

/**
 * Sequence of the source elements whose predicate result equals sendWhen.
 */
public final class FilteredSequence implements Sequence {

    public final OneArgFunction predicate;
    public final boolean sendWhen;
    public final Sequence source;

    public FilteredSequence(Sequence sequence, boolean sendWhen, OneArgFunction oneArgFunction) {
        source = sequence;
        this.sendWhen = sendWhen;
        predicate = oneArgFunction;
    }

    /**
     * Each call starts a new pass over source through a fresh SequenceIterator.
     */
    @Override
    public final Iterator iterator() {
        return new SequenceIterator(this);
    }
}
