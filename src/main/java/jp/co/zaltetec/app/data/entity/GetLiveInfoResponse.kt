/*
 * Describes one live event with its IDs, judge type, date, time, category and texts. The detail
 * text and both movie URLs may be null. Movie info is a string-keyed map of LiveMovieInfo, and the
 * schedule is a list of TimeSchedule.
 */
package jp.co.zaltetec.app.data.entity

data class GetLiveInfoResponse(

        val season_id: String,
        val tournament_id: String,
        val judge_type: Int,
        val event_date: String,
        val event_time: String,
        val category: Int,
        val category_label: String,
        val title: String,
        val detail: String?,
        val vr_movie_url: String?,
        val fr_movie_url: String?,
        val live_movie_info: Map<String, LiveMovieInfo>,
        val time_schedule: ArrayList<TimeSchedule>

)
