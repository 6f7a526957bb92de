/*
 * Turns a generator's initial-value and next-value functions into a lazy Iterator that ends at the
 * first null. The fields nextValue and state are shared by hasNext and next, so values are
 * computed only when asked for.
 */
package app.sequence

import callbacks.types.OneArgFunction
import generators.SequenceGenerator as GeneratorSource

class GeneratorSequenceIterator(
    private val sequence: GeneratorSource,
) : Iterator<Any> {
    private var nextValue: Any? = null

    // -2: not started, -1: value consumed, 0: exhausted, 1: value ready
    private var state: Int = -2

    @Suppress("UNCHECKED_CAST")
    private fun computeNext() {
        // The first computation calls the initial function; each later one feeds the previous
        // value into the next-value function.
        nextValue = if (state == -2) {
            (sequence.initialValueFunction as () -> Any?)()
        } else {
            (sequence.nextValueFunction as OneArgFunction).invoke(nextValue!!)
        }
        // A null result sets state 0, which sticks, because computeNext runs only while state is
        // negative.
        state = if (nextValue == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        return state == 1
    }

    override fun next(): Any {
        if (state < 0) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val result = nextValue as Any
        // Marking the value consumed makes the following hasNext or next derive the next value
        // from this one.
        state = -1
        return result
    }
}
