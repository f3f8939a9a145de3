/*
 * Shows one static walkthrough page: newInstance stores a layout id in the arguments bundle, and
 * onCreateView inflates that layout.
 */
package jp.co.zaltetec.app.presentation.view.boot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class WalkthroughPageFragment : Fragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // requireArguments throws if the fragment was built without newInstance; the arguments
        // bundle survives recreation, so the page keeps its layout.
        return inflater.inflate(requireArguments().getInt(LAYOUT), container,
                false)
    }

    companion object {

        private const val LAYOUT = "layout"

        fun newInstance(layoutId: Int): WalkthroughPageFragment {
            val fragment = WalkthroughPageFragment()
            val args = bundleOf(LAYOUT to layoutId)
            fragment.arguments = args
            return fragment
        }
    }
}
