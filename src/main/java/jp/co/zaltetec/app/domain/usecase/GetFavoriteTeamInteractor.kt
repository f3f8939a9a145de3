/*
 * Fetches the favorite team with the stored bearer token in a coroutine on the main dispatcher,
 * then passes a null error with the team ID, or an error string with an empty ID.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetFavoriteTeamInteractor: GetFavoriteTeamUsecase {
    override fun handle(onResponse: (Any?, String?) -> Unit) {
        Logger.debug("GetFavoriteTeamUsecase", "handle")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val res = API.favoriteTeam("Bearer " + ApplicationState.instance.accessToken)
                if (res != null) {
                    // A null team ID becomes an empty string, still with no error.
                    onResponse(null, res.team_id ?: "")
                } else {
                    onResponse("invalid response", "")
                }
            } catch (e: Exception) {
                onResponse("invalid response", "")
            }
        }
    }
}
