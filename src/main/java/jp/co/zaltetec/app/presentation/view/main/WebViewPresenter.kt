/*
 * Declares what a presenter for a web view screen can do: load and navigate URLs, go back, reload,
 * confirm, focus, send messages and log events.
 */
package jp.co.zaltetec.app.presentation.view.main

import android.content.DialogInterface

interface WebViewPresenter {
    fun loadUrl(url: String)
    fun navigateTo(page: String)
    fun historyBack()
    fun pageLoaded(url: String)
    fun confirm(title: String, messageId: Int, completion: (DialogInterface, Int) -> Unit)
    fun reload()
    fun setFocus(url: String)
    fun sendMessage(message: String)
    fun logEvent(name: String, params: String)
}
