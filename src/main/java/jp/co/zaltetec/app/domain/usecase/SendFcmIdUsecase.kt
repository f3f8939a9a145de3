/*
 * Contract for sending a registration id; onResponse gets null or an error.
 */
package jp.co.zaltetec.app.domain.usecase

interface SendFcmIdUsecase {
    fun handle(app_id: String, registration_id: String, onResponse: (error: Any?)->Unit)
}
