// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): no link service is asked;
// the dynamic link of an intent is the intent's own data Uri, when it has one.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task

class PendingDynamicLinkData internal constructor(val link: Uri?)

class FirebaseDynamicLinks private constructor() {

    /** Completes on the main looper with the intent's link, or with null when it carries none. */
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> {
        val task = Task<PendingDynamicLinkData?>()
        val link = intent.data
        Handler(Looper.getMainLooper()).post {
            task.setResult(link?.let { PendingDynamicLinkData(it) })
        }
        return task
    }

    internal companion object {
        val instance = FirebaseDynamicLinks()
    }
}
