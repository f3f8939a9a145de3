/*
 * Holds one purchase record as values that may all be null; @Serializable generates a
 * kotlinx.serialization serializer for it.
 */
package jp.co.zaltetec.app.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class Purchases(
    val orderId: String?,
    val packageName: String?,
    val productId: String?,
    val purchaseTime: Long?,
    val purchaseState: Int?,
    val purchaseToken: String?,
    val autoRenewing: Boolean?,
    val acknowledged: Boolean?,
)
