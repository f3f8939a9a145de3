/*
 * Fetches the member terms text on the main dispatcher and hands it to the callback. On success
 * the error is null; on failure the callback gets the caught exception and an empty string.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FreeMemberInteractor : FreeMemberUsecase {
    override fun handle(termOfMemberTitle: String, onResponse: (error: Any?, termOfMemberTitle: String) -> Unit) {
        Logger.debug("FreeMemberInteractor", "handle")

        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            try {
                val terms = API.termsOfMember()
                onResponse(null, terms)
            } catch (e: Exception) {
                onResponse(e, "")
            }
        }
    }
}
