/*
 * Asks the server whether the user may vote in a tournament and caches the returned counts in
 * ApplicationState. handle sends the user status and access token, and stores the remaining counts
 * and judged tallies before calling onResponse, so the callback can read them.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IsVotableInteractor : IsVotableUsecase{
    override fun handle(tournament_id: String, onResponse: (isVotable: Int, fav: Int) -> Unit) {
        // The status read here, when handle is called, is the one sent with the request.
        val userStatus = ApplicationState.instance.userStatus
        Logger.debug("IsVotableUsecase", "handle ${tournament_id} ${userStatus}")

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val token = "Bearer " + ApplicationState.instance.accessToken
                val res = API.isVotable(token, tournament_id, userStatus)
                // When res is null, no state changes and onResponse is never called, and the same
                // holds when the request throws.
                if (res != null) {
                    ApplicationState.instance.favRest = res.fav
                    ApplicationState.instance.judgeChampionshipRest = res.judge_championship
                    ApplicationState.instance.judgedRightCount = res.judged_championship_right
                    ApplicationState.instance.judgedLeftCount = res.judged_championship_left
                    ApplicationState.instance.judgedSd = res.judged_sd
                    onResponse(res.judge,res.fav)
                    Logger.debug("IsVotableUsecase", "response ok. ${res.judge_championship} : ${res.judged_championship_right} : ${res.judged_championship_left} : ${res.judged_sd}")

                }
            } catch (e: java.lang.Exception) {
                Logger.debug("IsVotableUsecase", "response ng. ${e}")
            }
        }
    }
}
