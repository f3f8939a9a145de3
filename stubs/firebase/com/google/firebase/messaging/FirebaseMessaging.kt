// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the
// registration token is made here, once per process, instead of by Google's servers, and handed
// over asynchronously on the main looper like the real Task; while a test sets [failure], the
// fetch fails with it, as it does when Google's servers can't be reached.
package com.google.firebase.messaging

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {

    private val installToken: String by lazy { UUID.randomUUID().toString() }

    val token: Task<String>
        get() {
            val task = Task<String>()
            val failure = failure
            Handler(Looper.getMainLooper()).post { if (failure != null) task.setException(failure) else task.setResult(installToken) }
            return task
        }

    companion object {
        @Volatile
        var failure: Exception? = null

        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
