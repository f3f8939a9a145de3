/*
 * Fetches the favorite dancer with the stored bearer token in a coroutine on the main dispatcher,
 * then passes the callback a null error with a combined ID, or an error string.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetFavoriteDancerInteractor: GetFavoriteDancerUsecase {
    override fun handle(onResponse: (Any?, String?) -> Unit) {
        Logger.debug("GetFavoriteDancerUsecase", "handle")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val res = API.favoriteDancer("Bearer " + ApplicationState.instance.accessToken)
                if (res != null) {
                    val team_id = res.team_id ?: ""
                    val dancer_id = res.dancer_id ?: ""
                    // If either ID is null or empty, no dancer counts as set: the callback gets a
                    // null error and an empty ID.
                    if (team_id == "" || dancer_id == "") {
                        onResponse(null, "")
                    } else {
                        // Team "3" and dancer "12" give "3_12".
                        onResponse(null, res.team_id + "_" + res.dancer_id)
                    }
                } else {
                    onResponse("invalid response", "")
                }
            } catch (e: Exception) {
                onResponse("invalid response", "")
            }
        }
    }
}
