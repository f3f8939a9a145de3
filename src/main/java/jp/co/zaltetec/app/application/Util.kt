/*
 * Holds app-wide helpers: one opens the app's store listing, and two getters turn
 * ApplicationState's current rank and user type into fixed label strings, recomputed on every
 * read.
 */
package jp.co.zaltetec.app.application

import android.content.Context
import android.content.Intent
import android.net.Uri
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.UserType

@Suppress("UnusedPrivateMember")
fun moveAppPlayStore(context: Context) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
    intent.setPackage("com.android.vending")
    context.startActivity(intent)
}

val userRank: String get() {
    return when (ApplicationState.instance.userRank) {
        "year" -> "premium"
        "month" -> "basic"
        "free" -> "free"
        else -> "free"
    }
}

val trackingRank: String get() {
    // This when has no else branch, so adding a UserType constant stops compilation until the new
    // constant is mapped here.
    return when (ApplicationState.instance.userType) {
        UserType.GUEST -> "guest"
        UserType.FREE_MEMBER -> "free"
        UserType.MONTHLY_MEMBER -> "monthly"
        UserType.ANNUALLY_MEMBER -> "annually"
    }
}
