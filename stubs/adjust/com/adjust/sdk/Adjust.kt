// Stand-in for the Adjust SDK's entry point (com.adjust.sdk.Adjust): nothing is sent to Adjust's
// servers; tracked events stay in memory (trackedEvents) and go to android.util.Log.
package com.adjust.sdk

import android.util.Log

object Adjust {
    private const val TAG = "Adjust"

    private var config: AdjustConfig? = null
    private val tracked = mutableListOf<AdjustEvent>()

    /** The events tracked so far in this process, oldest first. */
    val trackedEvents: List<AdjustEvent>
        get() = synchronized(tracked) { tracked.toList() }

    fun onCreate(adjustConfig: AdjustConfig) {
        config = adjustConfig
        Log.i(TAG, "onCreate appToken=${adjustConfig.appToken} environment=${adjustConfig.environment}")
    }

    fun onResume() {
        Log.i(TAG, "onResume")
    }

    fun onPause() {
        Log.i(TAG, "onPause")
    }

    /** Like the SDK, drops the event when onCreate has not been called yet. */
    fun trackEvent(event: AdjustEvent) {
        if (config == null) {
            Log.e(TAG, "Adjust not initialized, event ${event.eventToken} dropped")
            return
        }
        synchronized(tracked) { tracked.add(event) }
        Log.i(TAG, "trackEvent ${event.eventToken}")
    }
}
