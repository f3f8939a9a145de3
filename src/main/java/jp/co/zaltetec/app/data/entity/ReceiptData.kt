/*
 * Serializable pair of a nullable account and Purchases, keyed by property names.
 */
package jp.co.zaltetec.app.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptData(
    val account: String?,
    val receipt_data: Purchases?
)
