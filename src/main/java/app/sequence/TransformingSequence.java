/*
 * Pairs a source sequence with a one-argument function. Kind 0 iterates with SequenceIterator,
 * yielding source elements while the function returns true. Any other kind hands iteration to
 * TransformingIterator.
 */
package app.sequence;

import app.ui.view.TransformingIterator;
import callbacks.types.OneArgFunction;
import kotlin.sequences.Sequence;

import java.util.Iterator;

/**
 * Sequence over a source and a function; the kind selects the iterator.
 */
public final class TransformingSequence implements Sequence {
    public final int kind;
    public final Sequence source;
    public final OneArgFunction transform;
    public TransformingSequence(Sequence sequence, OneArgFunction oneArgFunction, int i) {
        kind = i;
        source = sequence;
        transform = oneArgFunction;
    }

    @Override
    public final Iterator iterator() {
        switch(kind) {
            case 0:
                // The constructor used here sets the iterator's own kind to 1, so kind 0 in this
                // class maps to kind 1 there.
                return new SequenceIterator(this);
            default:
                return new TransformingIterator(this);
        }
    }
}
