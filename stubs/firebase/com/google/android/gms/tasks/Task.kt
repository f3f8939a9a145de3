// Stand-in for Google Play services' Task (com.google.android.gms.tasks), as the Firebase
// stand-ins in stubs/firebase return it: completed once, listeners called on the main looper.
package com.google.android.gms.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

class Task<TResult> internal constructor() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pending = mutableListOf<() -> Unit>()
    private var complete = false
    private var value: TResult? = null
    private var error: Exception? = null

    val isSuccessful: Boolean
        get() = synchronized(this) { complete && error == null }

    /** The value; throws while the task is running and, wrapping its exception, if it failed. */
    @Suppress("UNCHECKED_CAST")
    val result: TResult
        get() = synchronized(this) {
            check(complete) { "Task is not yet complete" }
            error?.let { throw RuntimeException(it) }
            value as TResult
        }

    val exception: Exception?
        get() = synchronized(this) { error }

    internal fun setResult(result: TResult) = finish(result, null)

    internal fun setException(e: Exception) = finish(null, e)

    private fun finish(result: TResult?, e: Exception?) {
        val toRun = synchronized(this) {
            check(!complete) { "Task is already complete" }
            complete = true
            value = result
            error = e
            pending.toList().also { pending.clear() }
        }
        toRun.forEach { mainHandler.post(it) }
    }

    /** Runs [call] on the main looper once the task completes (at once if it already has). */
    private fun whenComplete(activity: Activity?, call: () -> Unit) {
        // A listener tied to an activity is dropped once that activity is gone.
        val scoped = { if (activity == null || !activity.isDestroyed) call() }
        val completeNow = synchronized(this) { complete.also { if (!it) pending.add(scoped) } }
        if (completeNow) mainHandler.post(scoped)
    }

    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<TResult>): Task<TResult> {
        whenComplete(activity) { if (isSuccessful) listener.onSuccess(result) }
        return this
    }

    fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task<TResult> {
        whenComplete(activity) { exception?.let { listener.onFailure(it) } }
        return this
    }

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        whenComplete(null) { listener.onComplete(this) }
        return this
    }
}
