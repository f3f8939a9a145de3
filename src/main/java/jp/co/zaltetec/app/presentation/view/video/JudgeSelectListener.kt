/*
 * Callbacks through which the team picker adapter reports taps by list position.
 */
package jp.co.zaltetec.app.presentation.view.video

interface JudgeSelectListener {
    fun onClickUnselected(position : Int)
    fun onClickSelected(position : Int)
}
