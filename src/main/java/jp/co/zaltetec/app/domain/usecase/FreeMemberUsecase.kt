/*
 * Contract for loading member terms; the callback receives an error and the text.
 */
package jp.co.zaltetec.app.domain.usecase

interface FreeMemberUsecase {
    fun handle(termOfMemberTitle: String, onResponse: (error: Any?, termOfMemberTitle: String)->Unit)
}
