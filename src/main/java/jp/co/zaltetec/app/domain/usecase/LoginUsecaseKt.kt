/*
 * Declares an empty class with no members or behavior.
 */
package jp.co.zaltetec.app.domain.usecase

class LoginUsecaseKt
