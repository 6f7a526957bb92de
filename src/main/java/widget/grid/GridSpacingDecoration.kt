package widget.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)
        val layoutParams = try {
            val adapter = parent.adapter
            adapter?.let {
                val type = it.getItemViewType(position)
                // Items of view type 2 only get a top gap, except the first item
                if (type == 2) {
                    if (position != 0) {
                        outRect.top = 34
                    }
                    return
                }
            }
            // A layout manager other than GridLayoutManager makes this cast throw; the catch then
            // leaves the item without offsets.
            view.layoutParams as GridLayoutManager.LayoutParams
        } catch (ignore: Exception) {
            return
        }
        // Spreads the spacing over the columns:
        // left = column * spacing / spanCount
        // right = spacing - (column + 1) * spacing / spanCount
        val spacing = 18
        // With spanCount 3, columns 0, 1, 2 get left 0, 6, 12 and right 12, 6, 0, so each gap
        // between columns sums to 18.
        val column = layoutParams.spanIndex
        try {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.top = spacing
        } catch (e: Exception) {
            // offsets are left as they are
        }
    }
}
