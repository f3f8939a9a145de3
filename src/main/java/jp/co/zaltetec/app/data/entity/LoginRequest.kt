package jp.co.zaltetec.app.data.entity

//* ログイン　request
//  会員ID、メールアドレスとパスワード
data class LoginRequest(
    var id: String,
    var email: String,
    var password: String
)
