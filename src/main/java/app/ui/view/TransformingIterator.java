/*
 * Walks a TransformingSequence lazily: the source iterator is taken once at construction, and each
 * next call transforms exactly one source element.
 */
package app.ui.view;

import app.sequence.TransformingSequence;

import java.util.Iterator;

/**
 * Iterator of a TransformingSequence: each source element passed through the sequence's transform.
 */
public final class TransformingIterator implements Iterator {
    public final TransformingSequence sequence;
    public final Iterator iterator;

    public TransformingIterator(TransformingSequence sequence) {
        this.sequence = sequence;
        this.iterator = sequence.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * remove is not overridden, so calling it throws UnsupportedOperationException.
     */
    @Override
    public final Object next() {
        return sequence.transform.invoke(iterator.next());
    }
}
