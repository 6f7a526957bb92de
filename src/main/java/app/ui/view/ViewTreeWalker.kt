package app.ui.view

import J8.b_2
import android.view.View
import android.view.ViewGroup

class ViewTreeWalker(private val view: View) {

  fun walk(): Sequence<View> = sequence {
    var node = view
    // The root comes first and is the only item when it is not a ViewGroup.
    yield(node)
    if (node is ViewGroup) yieldAll(ViewTreeIterator(b_2(node, 2)))
  }
}
