/*
 * Tap callbacks from the team and dancer lists, split by whether the tapped row was already
 * selected.
 */
package jp.co.zaltetec.app.presentation.view.video

interface FavSelectDancerListener {
    fun onClickUnselectedTeam(position: Int)
    fun onClickSelectedTeam(position: Int)
    fun onClickUnselectedDancer(position: Int)
    fun onClickSelectedDancer(position: Int)
}
