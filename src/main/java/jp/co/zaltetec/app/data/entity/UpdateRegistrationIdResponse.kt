/*
 * Carries an integer result code and an optional message returned for a registration id update.
 */
package jp.co.zaltetec.app.data.entity

data class UpdateRegistrationIdResponse(
    val code: Int,
    val message: String?
)
