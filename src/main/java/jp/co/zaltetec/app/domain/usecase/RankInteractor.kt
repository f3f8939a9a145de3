/*
 * Requests the user's rank with the stored access token. It maps the server's rank name onto the
 * app's own and stores the rank and status in ApplicationState, then calls the callback. An
 * unknown or empty rank sets an error string and clears both stored tokens.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RankInteractor : RankUsecase {
    override fun handle(onResponse: (error: Any?) -> Unit) {
        // The token is read when handle is called, before the coroutine starts.
        val accessToken = "Bearer ${ApplicationState.instance.accessToken}"
        CoroutineScope(Dispatchers.Main).launch {
            // A failed request reaches the caller as the exception and leaves the stored state as
            // it was.
            val rankResponse = try {
                API.getRank(accessToken)
            } catch (e: Exception) {
                onResponse(e)
                return@launch
            }
            var rank = ""
            var error: String? = null
            val userRank = rankResponse.user_rank
            if (!userRank.isNullOrEmpty()) {
                // For example, "basic" is stored as "month", and an unknown name stores an empty
                // rank.
                rank = when (userRank) {
                    "free" -> "free"
                    "basic" -> "month"
                    "premium" -> "year"
                    else -> {
                        error = "invalid rank"
                        ""
                    }
                }
                ApplicationState.instance.userRank = rank
                Logger.debug("RankUsecase", "response ok. rank = $userRank")
            } else {
                // In this case the stored rank is left as it was.
                error = "empty rank"
            }

            val userStatus = rankResponse.user_status
            // The status is stored even when the rank has failed, and it falls back to "bronze".
            ApplicationState.instance.userStatus = if (!userStatus.isNullOrEmpty()) {
                userStatus
            } else {
                "bronze"
            }

            if (error != null) {
                ApplicationState.instance.accessToken = ""
                ApplicationState.instance.refreshToken = ""
            }

            onResponse(error)
        }
    }
}
