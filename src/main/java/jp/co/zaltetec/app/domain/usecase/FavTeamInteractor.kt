/*
 * Sends a favorite request for one team in a tournament on the main dispatcher and reports the
 * outcome through one callback argument. The user status is read when handle is called, but the
 * bearer token is read only once the coroutine starts. A successful reply also updates the shared
 * favRest value in ApplicationState.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavTeamInteractor : FavTeamUsecase {
    override fun handle(tournament_id: String, team_id: String, onResponse: (error: Any?) -> Unit) {
        val userStatus = ApplicationState.getInstance().userStatus
        Logger.debug("FavTeamUsecase", "handle $tournament_id $team_id")
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            try {
                val auth="Bearer ${ApplicationState.getInstance().accessToken}"
                val response = API.favTeam(
                        auth,
                        tournament_id,
                        team_id,
                        userStatus
                )
                if (response != null) {
                    // Stored before the callback runs, so a caller that sees a null error can read
                    // the new favRest at once.
                    ApplicationState.getInstance().favRest = response.fav
                    onResponse(null)
                    Logger.debug("FavTeamUsecase", "response ok")
                } else {
                    onResponse("invalid response")
                }
            } catch (e: Exception) {
                onResponse(e)
            }
        }
    }
}
