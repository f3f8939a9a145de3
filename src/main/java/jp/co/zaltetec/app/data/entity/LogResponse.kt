package jp.co.zaltetec.app.data.entity

//* ログAPI　response
data class LogResponse(
    val code: Int,
    val message: String?
)
