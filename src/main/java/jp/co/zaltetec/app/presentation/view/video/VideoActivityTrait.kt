package jp.co.zaltetec.app.presentation.view.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetTeamsAndDancersListResponse

/**
 * Shared by the fragments and dialogs shown over the video: the team and dancer list loaded
 * before the video starts.
 */
interface VideoActivityTrait {

    fun getTeamsAndDancersAll(context: Context): GetTeamsAndDancersListResponse {
        val list = ApplicationState.instance.teamsAndDancersAll
        if (list != null) {
            return list
        } else {
            // Data not loaded: restart the activity without animation and use an empty response
            val activity = (context as Activity)
            val intent = activity.intent
            // The transition is overridden both before and after finish so that neither the close
            // nor the reopen animates.
            activity.overridePendingTransition(0, 0)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            activity.finish()
            activity.overridePendingTransition(0, 0)
            activity.startActivity(intent)
            // This empty response makes every lookup by id fail; VoteJudgeDialogFragment then
            // falls back to the launcher icon on both sides.
            return GetTeamsAndDancersListResponse(
                "",
                arrayListOf(),
                arrayListOf(),
                arrayListOf()
            )
        }
    }
}
