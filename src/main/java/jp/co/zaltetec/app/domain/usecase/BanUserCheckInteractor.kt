/*
 * Answers every ban check at once, logging the call and passing null and false to the callback.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger

class BanUserCheckInteractor : BanUserCheckUsecase{

    override fun handle(onResponse: (Any?, Boolean) -> Unit) {
        Logger.debug("BanUserCheckInteractor", "handle")
        onResponse(null, false)
    }

}
