/*
 * Forwards each message to android.util.Log at debug, info, warning or error level, under the tag
 * the caller passes.
 */
package jp.co.zaltetec.app.application

import android.util.Log

/**
 * Writes to logcat with the given tag.
 */
object Logger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
