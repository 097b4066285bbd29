/*
 * getItemOffsets reserves size pixels after each item except the last. onDraw paints a size-thick
 * rectangle in the paint colour into that gap, for every attached child except the last child
 * view. The companion factories are the only way to build one.
 */
package com.lanvevio.dake.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A divider of one colour between the rows of a RecyclerView: below each row but the last when
 * vertical, right of each column but the last when horizontal.
 */
class CommItemDecoration private constructor(private val vertical: Boolean, color: Int, private val size: Int) :
        RecyclerView.ItemDecoration() {

    /**
     * color is a constructor parameter, not a property, so apply copies it into the paint once and
     * the paint holds the only copy.
     */
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Compares the adapter position with state.itemCount, so the last item of the data gets no
        // gap.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        if (last) outRect.set(0, 0, 0, 0)
        else if (vertical) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            if (vertical) {
                // The rectangle starts at the child's bottom edge and covers exactly the reserved
                // gap; a child ending at y=120 with size 2 fills 120 to 122.
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
            } else {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }

    companion object {
        /**
         * context is ignored, and dividerPx is used as given, with no dp conversion.
         */
        @JvmStatic
        fun createVertical(context: Context?, color: Int, dividerPx: Int) = CommItemDecoration(true, color, dividerPx)

        @JvmStatic
        fun createHorizontal(context: Context?, color: Int, dividerPx: Int) = CommItemDecoration(false, color, dividerPx)
    }
}
