/*
 * Declares the forced-update check, which reports its outcome through a callback.
 */
package jp.co.zaltetec.app.domain.usecase

interface LookupUpdateInfoUsecase {
    fun handle(onResponse: (e: Any?, isForceUpdate: Boolean) -> Unit)
}
