// Stand-in for Google Analytics for Firebase (com.google.firebase.analytics.FirebaseAnalytics):
// logged events stay in memory (events) and go to android.util.Log; nothing is sent anywhere.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    /** One logged event: its name and a copy of its parameters as they were when logged. */
    class Event(val name: String, val params: Bundle?)

    private val logged = mutableListOf<Event>()

    /** The events logged so far in this process, oldest first. */
    val events: List<Event>
        get() = synchronized(logged) { logged.toList() }

    fun logEvent(name: String, params: Bundle?) {
        val event = Event(name, params?.let { Bundle(it) })
        synchronized(logged) { logged.add(event) }
        Log.i(TAG, "logEvent $name ${params ?: ""}")
    }

    internal companion object {
        private const val TAG = "FirebaseAnalytics"
        val instance = FirebaseAnalytics()
    }
}
