package jp.co.zaltetec.app.data.entity

//* 勝敗予想のログAPI送信
data class LogJudgeRequest(
    var member_rank_id: String,
    var season_id: String,
    var tournament_id: String,
    var game_number: Int,
    var team_id: String?,
    var count: Int
)
