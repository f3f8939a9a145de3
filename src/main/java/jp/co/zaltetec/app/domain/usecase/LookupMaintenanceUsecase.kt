/*
 * Declares the maintenance check, whose outcome arrives only through the callback.
 */
package jp.co.zaltetec.app.domain.usecase

interface LookupMaintenanceUsecase {
    fun handle(onResponse: (e: Any?, isInMaintenance: Boolean, strEndDate: String?) -> Unit)
}
