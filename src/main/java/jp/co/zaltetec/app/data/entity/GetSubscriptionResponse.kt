/*
 * Holds app, OS, event, item and receipt fields; every property is a mutable var, unlike the other
 * responses.
 */
package jp.co.zaltetec.app.data.entity

data class GetSubscriptionResponse(
    var app_version: String,
    var os_type: Int,
    var app_id: String,
    var event_type: String,
    var item_id: String,
    var receipt_data: String,
)
