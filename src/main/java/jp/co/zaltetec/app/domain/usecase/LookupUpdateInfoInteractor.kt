/*
 * Fetches app info, stores its Android part in ApplicationState, and decides on a forced update by
 * checking with checkVersionText whether the fixed current version is below the server's minimum
 * version. A null response reports a message string as the error, and any exception reports
 * itself; both report false.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LookupUpdateInfoInteractor : LookupUpdateInfoUsecase {
    /**
     * Returns true only when ver1 is strictly lower than ver2. It compares dot-separated parts
     * numerically from the left, counts non-numeric parts as 0 and pads the shorter version with
     * zeros. For example, "4.0.1" against "4.1" gives 0 < 1 at index 1, so true. "4.0" against
     * "4.0.0" never finds a difference, so false.
     */
    fun checkVersionText(ver1: String, ver2: String): Boolean {
        val ver1Arr = ver1.split(".")
        val ver2Arr = ver2.split(".")
        val ver1Num = ver1Arr.size
        val ver2Num = ver2Arr.size
        val max = max(ver1Num, ver2Num)
        var valid = false
        // The range runs one index past the longest version, but that index reads "0" in the last
        // branch and continues, so it changes nothing.
        for (i in 0..max) {
            if (ver1Num > i && ver2Num > i) {
                val ver1Int: Int = (ver1Arr[i]).toIntOrNull() ?: 0
                val ver2Int: Int = (ver2Arr[i]).toIntOrNull() ?: 0
                if (ver1Int < ver2Int) {
                    valid = true
                    break
                } else if (ver1Int == ver2Int) {
                    continue
                } else {
                    valid = false
                    break
                }
            } else if (ver1Num > i) {
                val ver1Int: Int = (ver1Arr[i]).toIntOrNull() ?: 0
                if (ver1Int == 0) {
                    continue
                } else {
                    valid = false
                    break
                }
            } else {
                // missing parts count as "0"
                val ver2Int: Int = (if (ver2Num > i) ver2Arr[i] else "0").toIntOrNull() ?: 0
                if (ver2Int == 0) {
                    continue
                } else {
                    valid = true
                    break
                }
            }
        }
        return valid
    }
    override fun handle(onResponse: (e: Any?, isForceUpdate: Boolean) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
           try {
               val response = API.appInfo()
               if (response != null) {
                   // The app info is stored before the comparison, so it is kept even when the
                   // version check ends without a forced update.
                   ApplicationState.instance.setAppInfo(response.android)
               }
               if (response == null) {
                   onResponse("invalid response", false)
               } else {
                   // The result depends on this literal matching the installed build.
                   val current: String = "4.0.1"
                   val target = response.android.minimum_version
                   val isForceUpdate = checkVersionText(current, target)
                   onResponse(null, isForceUpdate)
               }
           } catch (e: Exception) {
               onResponse(e, false)
           }
        }
    }
}
