package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.JudgeResponse
import jp.co.zaltetec.app.data.entity.LogJudgeRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JudgeInteractor : JudgeUsecase {

    override fun handle(tournament_id: String, team_id: String, onResponse: (e: Any?) -> Unit) {
        val userStatus = ApplicationState.instance.userStatus
        Logger.debug("JudgeUsecase", "handle $tournament_id $team_id $userStatus")

        CoroutineScope(Dispatchers.Main).launch {
            // Declared outside the try so the log block can reuse them. The return in the catch
            // guarantees assignment.
            val token: String
            val result: JudgeResponse?
            try {
                token = "Bearer ${ApplicationState.instance.accessToken}"
                result = API.judge(token, tournament_id, team_id, userStatus)
            } catch (e: Exception) {
                onResponse(e)
                return@launch
            }

            try {
                // A null result is reported as the string "invalid response", not an exception,
                // and nothing is logged.
                if (result != null) {
                    // call log judge
                    val seasonId: String = ApplicationState.instance.seasonId!!
                    // Unlike the championship judge, this always logs game number 0 and count 1,
                    // and it writes no ApplicationState.
                    API.logJudge(
                        token,
                        LogJudgeRequest(
                            userStatus,
                            seasonId,
                            tournament_id,
                            0,
                            team_id,
                            1
                        )
                    )
                } else {
                    onResponse("invalid response")
                    return@launch
                }
            } catch (e: Exception) {
                // The server has recorded the judge already; a null seasonId or a failed log does
                // not turn it into an error.
                Logger.debug("JudgeUsecase", "log judge ng. ${e.message}")
            }

            // onResponse runs once: a throw from the success callback is only logged, not reported
            // to it again as an error.
            try {
                onResponse(null)
                Logger.debug("JudgeUsecase", "response ok")
            } catch (e: Exception) {
                Logger.error("JudgeUsecase", "response callback ng. ${e.message}")
            }
        }
    }
}
