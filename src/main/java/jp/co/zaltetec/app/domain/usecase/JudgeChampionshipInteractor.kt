package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.JudgeChampionshipResponse
import jp.co.zaltetec.app.data.entity.LogJudgeRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JudgeChampionshipInteractor : JudgeChampionshipUsecase {

    override fun handle(
        tournament_id: String,
        game_number: Int,
        team_id: String,
        position: String,
        count: Int,
        onResponse: (e: Any?) -> Unit
    ) {

        // Read once before launching, so both requests carry the same status even if it changes
        // while they run.
        val userStatus = ApplicationState.instance.userStatus
        Logger.debug(
            "ChampionshipJudgeUsecase",
            "handle $tournament_id $team_id $userStatus $position $count"
        )

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val token = "Bearer ${ApplicationState.instance.accessToken}"
                val result: JudgeChampionshipResponse = API.judgeChampionship(
                    token,
                    tournament_id,
                    team_id,
                    userStatus,
                    position,
                    count
                )

                // call log judge
                try {
                    val seasonId: String = ApplicationState.instance.seasonId!!
                    // Sent only after the judge call succeeds. The server has recorded the vote by
                    // then, so a null seasonId or a failed log does not turn it into an error.
                    API.logJudge(
                        token,
                        LogJudgeRequest(
                            userStatus,
                            seasonId,
                            tournament_id,
                            game_number,
                            team_id,
                            count
                        )
                    )
                } catch (e: Exception) {
                    Logger.debug("ChampionshipJudgeUsecase", "log judge ng. ${e.message}")
                }

                // State is written only after the judge request succeeds. A failed judge leaves
                // all four fields unchanged.
                ApplicationState.instance.judgeChampionshipRest =
                    result.judge_championship
                ApplicationState.instance.judgedRightCount =
                    result.judged_championship_right
                ApplicationState.instance.judgedLeftCount =
                    result.judged_championship_left
                ApplicationState.instance.judgedSd =
                    result.judged_sd
                onResponse(null)
                Logger.debug("ChampionshipJudgeUsecase", "response ok")
            } catch (e: Exception) {
                // A failed judge request reaches the caller as the exception itself.
                onResponse(e)
                Logger.debug("ChampionshipJudgeUsecase", "response ng. ${e.message}")
            }
        }
    }
}
