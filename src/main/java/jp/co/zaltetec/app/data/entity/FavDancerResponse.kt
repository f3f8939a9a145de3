/*
 * Holds a code, a fav count and a message that may be null.
 */
package jp.co.zaltetec.app.data.entity

data class FavDancerResponse(
    val code: Int,
    val message: String?,
    val fav: Int
)
