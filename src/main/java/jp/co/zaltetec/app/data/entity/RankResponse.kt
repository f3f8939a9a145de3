/*
 * Plain holder of four nullable values: two strings, a code, a message.
 */
package jp.co.zaltetec.app.data.entity

data class RankResponse(
    val user_rank: String?,
    val user_status: String?,
    val code: Int?,
    val message: String?
)
