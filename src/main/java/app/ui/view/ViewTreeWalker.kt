/*
 * Lazily yields the given view first and then, if it is a ViewGroup, all of its descendants.
 */
package app.ui.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

class ViewTreeWalker(private val view: View) {

  fun walk(): Sequence<View> = sequence {
    var node = view
    yield(node)
    if (node is ViewGroup) yieldAll(node.descendants)
  }
}
