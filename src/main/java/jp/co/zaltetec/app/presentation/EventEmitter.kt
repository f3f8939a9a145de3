package jp.co.zaltetec.app.presentation

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Implemented by a Context to receive events sent through Context.emit. They arrive on the main
 * thread.
 */
interface EventEmitter{
    fun onEvent(event: String, param: Any?)
}

/**
 * Does nothing when the receiver is not an EventEmitter. Posting delays delivery to a later
 * main-loop pass, even when called on the main thread.
 */
fun Context.emit(event:String, param:Any? = null){
    if(this !is EventEmitter)return
    Handler(Looper.getMainLooper()).post{
        onEvent(event, param)
    }
}

/**
 * The same as context.emit(event, param). The JVM name keeps it apart from the extension.
 */
@JvmName("emitTo")
fun emit(context: Context, event: String, param: Any? = null) {
    context.emit(event, param)
}
