/*
 * Contract for creating an app user; the callback receives an error or null, and a string.
 */
package jp.co.zaltetec.app.domain.usecase

interface CreateAppUserUsecase {

    fun handle(osVersion: String, deviceId: String, onResponse: (Any?, String) -> Unit)

}
