/*
 * Row-tap callbacks carrying the list position, split by whether the tapped row was unselected or
 * selected.
 */
package jp.co.zaltetec.app.presentation.view.video

interface FavSelectTeamListener {
    fun onClickUnselected(position: Int)
    fun onClickSelected(position: Int)
}
