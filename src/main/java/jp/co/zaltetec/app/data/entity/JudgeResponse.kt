package jp.co.zaltetec.app.data.entity

//* 勝敗投票API response
data class JudgeResponse(
    val code: Int,
    val message: String?
)
