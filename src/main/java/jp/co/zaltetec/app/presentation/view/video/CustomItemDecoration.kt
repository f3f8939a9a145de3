/*
 * Gives each RecyclerView item but the last a right-hand gap, and the companion's factory sizes
 * that gap as 8 dp times the screen density.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap after every item of the fav list except the last.
 */
class CustomItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 3 items last is 2, so only positions 0 and 1 get a gap; with no adapter last is -1
        // and no item gets one.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position != RecyclerView.NO_POSITION && position < last) {
            outRect.right = space
        }
    }

    companion object {
        private const val DEFAULT_SPACE_DP = 8

        fun createDefaultDecoration(context: Context): CustomItemDecoration {
            // At density 2.75, 8 dp gives 22 px, and toInt drops any fraction.
            return CustomItemDecoration((DEFAULT_SPACE_DP * context.resources.displayMetrics.density).toInt())
        }
    }
}
