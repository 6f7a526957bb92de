/*
 * Stores a coroutine context as a left-leaning chain of nodes, each holding one element plus
 * everything added before it. Lookups walk from the outermost node inward, while fold visits
 * elements innermost first. plus rebuilds the chain so each key appears once, with any
 * continuation interceptor kept outermost.
 */
package app.coroutine

import java.io.Serializable
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    private val element: CoroutineContext.Element,
    private val left: kotlin.coroutines.CoroutineContext
) : kotlin.coroutines.CoroutineContext, Serializable {
    /**
     * Walks the chain iteratively from the outermost element inward and returns the first element
     * whose key matches; once the left side is no longer a CombinedContext, the lookup is handed
     * to that last context.
     */
    override fun <E : kotlin.coroutines.CoroutineContext.Element> get(key: kotlin.coroutines.CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            (cur.element.get(key) as? E)?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next.get(key)
            }
        }
    }

    /**
     * Folds the left side first and applies the operation to this element last, so for
     * CombinedContext(b, a) the operation sees a, then b.
     */
    override fun <R> fold(initial: R, operation: (R, kotlin.coroutines.CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext {
        // If this element has the key, it is dropped by returning the left side as is, without
        // searching further.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    /**
     * Returns `true` if this context contains all elements contained in the [other] context.
     */
    private fun contains(other: CombinedContext): Boolean {
        var cur = other
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as kotlin.coroutines.CoroutineContext.Element)
            }
        }
    }

    /**
     * Returns `true` if this combined context or any of its left siblings contain the [element].
     */
    private fun contains(element: kotlin.coroutines.CoroutineContext.Element): Boolean =
        get(element.key) == element

    /**
     * Returns the number of elements in this context.
     */
    private fun size(): Int {
        var cur = this
        // Starts at two because a node holds its element and a non-empty left; for
        // CombinedContext(c, CombinedContext(b, a)) the loop adds one and returns 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    /**
     * Chains are equal when they have the same size and every element of this one is found by key
     * in the other, so nesting order does not matter.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is CombinedContext && other.size() == size() &&
                other.contains(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"

    override fun plus(context: kotlin.coroutines.CoroutineContext): kotlin.coroutines.CoroutineContext =
        if (context !== EmptyCoroutineContext) context.fold<kotlin.coroutines.CoroutineContext>(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext) element else {
                // keep the interceptor last in the context
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(element, removed) else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    if (left === EmptyCoroutineContext) CombinedContext(interceptor, element) else
                        CombinedContext(interceptor, CombinedContext(element, left))
                }
            }
        } else this
}
