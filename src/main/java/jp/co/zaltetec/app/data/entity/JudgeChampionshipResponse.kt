package jp.co.zaltetec.app.data.entity

//* 勝敗予想取得API　response
data class JudgeChampionshipResponse(
    val code: Int,
    val message: String?,
    val judge_championship: Int,
    val judged_championship_right: Int,
    val judged_championship_left: Int,
    val judged_sd: String
)
