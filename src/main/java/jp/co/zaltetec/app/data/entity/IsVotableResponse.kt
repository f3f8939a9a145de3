/*
 * Holds a code, an optional message and six more fields (five Int, one String); only message is
 * nullable.
 */
package jp.co.zaltetec.app.data.entity

data class IsVotableResponse(
    val code: Int,
    val message: String?,
    val judge: Int,
    val judge_championship: Int,
    val judged_championship_right: Int,
    val judged_championship_left: Int,
    val judged_sd: String,
    val fav: Int
)
