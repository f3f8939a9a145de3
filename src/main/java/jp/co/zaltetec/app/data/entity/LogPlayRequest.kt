package jp.co.zaltetec.app.data.entity

//* プレイのログAPI送信
data class LogPlayRequest(
    var member_rank_id: String,
    var season_id: String,
    var tournament_id: String,
    var team_id: String?
)
