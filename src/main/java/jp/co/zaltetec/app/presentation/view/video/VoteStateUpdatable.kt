/*
 * Callback contract that receives favorite and judge state values and completion flags.
 */
package jp.co.zaltetec.app.presentation.view.video

interface VoteStateUpdatable {
    fun updateState(favState: Int, judgeState: Int, favdonestate: Boolean, judgedonestate: Boolean)
}
