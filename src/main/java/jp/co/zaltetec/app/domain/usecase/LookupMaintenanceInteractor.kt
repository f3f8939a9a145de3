/*
 * Fetches the maintenance window from the API on a main-thread coroutine and reports through one
 * callback whether the current time lies strictly between its start and end, with the end time
 * formatted for display. A missing start or end, or an HTTP 404, counts as no maintenance with no
 * error. Any other failure passes the exception with false and a null end.
 */
package jp.co.zaltetec.app.domain.usecase

import android.icu.text.SimpleDateFormat
import java.util.Date
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException

class LookupMaintenanceInteractor : LookupMaintenanceUsecase {
    override fun handle(onResponse: (e: Any?, isInMaintenance: Boolean, strEndDate: String?) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
           try {
               val response = API.maintenance()
               if (response.start.isNullOrEmpty() || response.end.isNullOrEmpty()) {
                   onResponse(null, false, null)
               } else  {
                   // The pattern needs milliseconds and a literal Z, so a time in any other shape
                   // makes parse throw, and the generic catch reports it.
                   val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                   sdf.timeZone = android.icu.util.TimeZone.getTimeZone("UTC") // 'Z': the server's times are UTC
                   val startDate = sdf.parse(response.start)
                   val endDate = sdf.parse(response.end)
                   val nowDate = Date(System.currentTimeMillis())
                   Logger.debug("LookupMaintenanceUsecase", " startDate = $startDate endDate = $endDate nowDate = $nowDate")
                   // This formatter uses the device's default time zone, so the UTC end time is
                   // shown in local time.
                   val strEndDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(endDate)
                   // startDate < nowDate < endDate
                   onResponse(null, startDate.before(nowDate) && endDate.after(nowDate), strEndDate)
               }
           } catch (e: HttpException) {
               // A 404 means no maintenance is scheduled, so the error is not passed on.
               if (e.code() == 404) {
                   onResponse(null, false, null)
               } else {
                   onResponse(e, false, null)
               }
           } catch (e: Exception) {
               onResponse(e, false, null)
           }
        }
    }
}
