package jp.co.zaltetec.app.presentation

/**
 * Implemented by a Context to receive events sent through Context.emit. They arrive on the main
 * thread.
 */
interface EventEmitter{
    fun onEvent(event: String, param: Any?)
}
