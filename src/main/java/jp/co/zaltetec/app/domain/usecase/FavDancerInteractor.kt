/*
 * Sends a dancer favorite through API.favDancer with the stored access token and user status, then
 * stores the returned fav count in favRest. The callback gets null on success, a message for a
 * null response, or the caught exception.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavDancerInteractor : FavDancerUsecase{

    override fun handle(tournament_id : String, team_id: String, dancer_id: String,
                        onResponse: (Any?) -> Unit) {

        // userStatus is read before the launch, so the request uses its value at call time, while
        // the access token is read later inside the coroutine.
        val user_status = ApplicationState.instance.userStatus

        Logger.debug("FavDancerUsecase", "handle $tournament_id $team_id")

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val accessToken = "Bearer ${ApplicationState.instance.accessToken}"

                API.favDancer(
                    accessToken, tournament_id, team_id, dancer_id, user_status)?.let{
                    //fav_rest count write
                    ApplicationState.instance.favRest = it.fav

                     onResponse(null)
                    Logger.debug("FavDancerUsecase", "response ok")
                }?:run{
                    onResponse("invalid response")
                }

            } catch (ex: Exception) {
                onResponse(ex)
            }
        }
    }




}
