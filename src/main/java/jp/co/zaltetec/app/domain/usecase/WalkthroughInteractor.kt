/*
 * Loads a text document picked by matching a key, on a main-thread coroutine, and returns the text
 * or the caught exception through the callback.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalkthroughInteractor : WalkthroughUsecase {
    override fun handle(
        key: String, termOfMemberTitle: String, privacy: String, onResponse: (Any?, String) -> Unit) {
        Logger.debug("WalkthroughInteractor", "handle")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // termOfMemberTitle is tested first, so it wins when both equal key; if neither
                // matches, onResponse never fires.
                if (termOfMemberTitle == key) {
                    val response = API.termsOfMember()
                    onResponse(null, response)
                } else if (privacy == key) {
                    val response = API.privacy()
                    onResponse(null, response)
                }
            } catch (error: Exception) {
                onResponse(error, "")
            }
        }
    }
}
