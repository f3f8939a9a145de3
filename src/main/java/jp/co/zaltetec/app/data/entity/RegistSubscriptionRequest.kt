/*
 * Mutable request carrying app version, OS type, app, event, item and receipt string.
 */
package jp.co.zaltetec.app.data.entity

data class RegistSubscriptionRequest(
    var app_version: String,
    var os_type: Int,
    var app_id: String,
    var event_type: String,
    var item_id: String,
    var receipt_data: String
)
