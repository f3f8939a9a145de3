/*
 * Wraps one Int index; being a data class, it compares by value.
 */
package jp.co.zaltetec.app.data.entity

data class GetTimelineIndexResponse(
    val index: Int
)
