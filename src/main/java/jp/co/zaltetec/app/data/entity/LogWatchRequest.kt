package jp.co.zaltetec.app.data.entity

//* 動画視聴のログAPI送信
data class LogWatchRequest(
    var member_rank_id: String,
    var season_id: String,
    var tournament_id: String,
    var team_id: String?
)
