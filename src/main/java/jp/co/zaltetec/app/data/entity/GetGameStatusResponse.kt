/*
 * Carries the game status as a single non-null integer and nothing else.
 */
package jp.co.zaltetec.app.data.entity

data class GetGameStatusResponse(
        val game : Int
)
