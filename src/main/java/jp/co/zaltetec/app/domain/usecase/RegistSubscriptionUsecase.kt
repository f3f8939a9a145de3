/*
 * Contract for registering a subscription; onResponse receives null on success, otherwise an error
 * value.
 */
package jp.co.zaltetec.app.domain.usecase

interface RegistSubscriptionUsecase {
    fun handle(
        app_ver: String, app_id: String, event_type: String,
        item_id: String, account: String, receiptJson: String, onResponse: (error: Any?)->Unit
    )
}
