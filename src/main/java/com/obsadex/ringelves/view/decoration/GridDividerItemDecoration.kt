package com.obsadex.ringelves.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid of [spanCount] columns: [globalHGap] px between
 * columns and [globalVGap] px between rows, none on the outer edges.
 */
class GridDividerItemDecoration(
    private val spanCount: Int,
    private val globalHGap: Int,
    private val globalVGap: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        outRect.left = column * globalHGap / spanCount
        outRect.right = globalHGap - (column + 1) * globalHGap / spanCount
        outRect.top = if (position >= spanCount) globalVGap else 0
    }
}
