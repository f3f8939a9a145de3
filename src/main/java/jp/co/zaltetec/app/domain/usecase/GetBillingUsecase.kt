/*
 * Contract for reading subscription state; the response is null on error.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.data.entity.GetSubscriptionResponse

interface GetBillingUsecase {
    fun handle(onResponse: (error: Any?, getSubscriptionRes: GetSubscriptionResponse?)->Unit)
}
