/*
 * Feeds a ViewPager from a fixed fragment list. Position n returns list item n, the count is the
 * list size, and only the page on screen is resumed.
 */
package jp.co.zaltetec.app.presentation.view.boot

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of the walkthrough, in list order.
 */
class WalkthroughAdapter(
    fm: FragmentManager,
    private val fragmentList: ArrayList<Fragment>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
