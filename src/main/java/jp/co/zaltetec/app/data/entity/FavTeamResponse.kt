/*
 * Same fields and nullability as FavDancerResponse: code, optional message and fav count.
 */
package jp.co.zaltetec.app.data.entity

data class FavTeamResponse(
    val code: Int,
    val message: String?,
    val fav: Int
)
