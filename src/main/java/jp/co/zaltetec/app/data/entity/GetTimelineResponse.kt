/*
 * Pairs one Summary with a mutable ArrayList of Timelines entries.
 */
package jp.co.zaltetec.app.data.entity

data class GetTimelineResponse(
    val summary: Summary,
    val timelines: ArrayList<Timelines>
)
