/*
 * Pages through a fixed list of fragments, in the order given, and only the page on screen is
 * resumed. The tab titles are DANCER for page 0, TEAM for page 1 and empty for any other page.
 */
package jp.co.zaltetec.app.presentation.view.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class RankingPageAdapter(
    fm: FragmentManager,
    private val fragmentList: List<Fragment>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Returns the same fragment instance that was passed in, rather than creating a new one.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]

    }

    override fun getCount(): Int {

        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {

        return when (position) {
            0 -> "DANCER"
            1 -> "TEAM"
            else -> ""

        }
    }
}
