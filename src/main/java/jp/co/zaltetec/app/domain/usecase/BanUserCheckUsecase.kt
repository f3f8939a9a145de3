/*
 * Contract for a ban check whose single callback receives a nullable value and a Boolean.
 */
package jp.co.zaltetec.app.domain.usecase

interface BanUserCheckUsecase {

    fun handle(onResponse: (Any?, Boolean) -> Unit)

}
