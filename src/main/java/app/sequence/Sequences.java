/*
 * Static helpers for building and collecting sequences: wrapping an iterator, generating from a
 * seed, and copying a sequence into a list.
 */
package app.sequence;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import callbacks.types.OneArgFunction;
import generators.SequenceGenerator;
import app.navigation.SeedFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Sequences extends SequenceHolder {

    public static Sequence asSequence(Iterator iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        // Kotlin's wrapper can be iterated only once; a second iterator() call throws
        // IllegalStateException.
        Sequence constrainedOnceSequence = SequencesKt.asSequence(iterator);
        return constrainedOnceSequence;
    }

    public static Sequence generateSequence(Object seed, OneArgFunction nextFunction) {
        // A null seed yields the shared empty sequence, and nextFunction is never stored or
        // called.
        return seed == null ? EmptySequence.INSTANCE : new SequenceGenerator(1, new SeedFunction(seed, 7), nextFunction);
    }

    public static List toList(Sequence sequence) {
        Iterator iterator = sequence.iterator();
        // The list type depends on size: empty and single-element results are immutable, and only
        // two or more elements give a mutable ArrayList.
        if (!iterator.hasNext()) return EmptyList.INSTANCE;

        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (iterator.hasNext()) arrayList.add(iterator.next());
        return arrayList;
    }
}
