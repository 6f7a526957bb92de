/*
 * Lazily walks the source of a FilteredSequence (kind 0) or a TransformingSequence (kind 1). state
 * is -1 when the next element is not yet computed, 1 when current holds it, and 0 when iteration
 * has ended. hasNext and next compute on demand, and next clears current and resets state to -1.
 * Kind 0 skips elements whose predicate result differs from sendWhen. Kind 1 yields elements while
 * the function returns true and stops at the first false.
 */
package app.sequence;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator for a filtered sequence (kind 0) or a transforming sequence (kind 1). */
public final class SequenceIterator implements Iterator, KMappedMarker {
    /**
     * Holds the element found ahead of time until next hands it out.
     */
    public Object current;
    public final int kind;
    public int state;
    public final Sequence source;
    public final Iterator iterator;

    public SequenceIterator(TransformingSequence transformingSequence) {
        kind = 1;
        source = transformingSequence;
        // Each iterator opens its own pass over the underlying source when it is constructed.
        iterator = transformingSequence.source.iterator();
        state = -1;
    }

    public SequenceIterator(FilteredSequence filteredSequence) {
        kind = 0;
        source = filteredSequence;
        iterator = filteredSequence.source.iterator();
        state = -1;
    }

    public void computeNextMatching() {
        while (iterator.hasNext()) {
            Object next = iterator.next();
            // Example: with NullCheckPredicate and sendWhen false, a source of a, null, b yields a
            // and then b.
            if (((Boolean) ((FilteredSequence) source).predicate.invoke(next)).booleanValue() == ((FilteredSequence) source).sendWhen) {
                current = next;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    public void computeNextTransformed() {
        if (iterator.hasNext()) {
            Object next = iterator.next();
            // Only one element is examined per call: for 1, 2, 3 with the function x < 3, the
            // iterator yields 1 and 2, then 3 gives false and ends iteration, so 3 is consumed but
            // not returned.
            if (((Boolean) ((TransformingSequence) source).transform.invoke(next)).booleanValue()) {
                state = 1;
                current = next;
                return;
            }
        }
        // Also reached when the source is exhausted; state 0 then sticks, so later calls never
        // read the source again.
        state = 0;
    }

    @Override
    public final boolean hasNext() {
            switch(kind) {
                case 1:
                    if (state == -1) {
                        computeNextTransformed();
                    }
                    return state == 1;
                default:
                    if (state == -1) {
                        computeNextMatching();
                    }
                    return state == 1;
            }
    }

    @Override
    public final Object next() {
            switch(kind) {
                case 1:
                    if (state == -1) {
                        computeNextTransformed();
                    }
                    // next on an ended iterator throws NoSuchElementException rather than
                    // returning null.
                    if (state == 0) throw new NoSuchElementException();
                    Object result = current;
                    // Clearing current drops the reference to the returned element, and state -1
                    // forces a fresh lookup on the next call.
                    current = null;
                    state = -1;
                    return result;
                default:
                    if (state == -1) {
                        computeNextMatching();
                    }
                    if (state == 0) throw new NoSuchElementException();
                    Object result2 = current;
                    current = null;
                    state = -1;
                    return result2;
            }
    }

    @Override
    public final void remove() {
            // Both kinds are read-only, so remove always throws.
            switch(kind) {
                case 1:
                    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
                default:
                    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
    }
}
