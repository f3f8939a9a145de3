/*
 * Decides how link taps inside a WebView are handled and tracks page errors. Links flagged
 * open_browser=true and mailto: links go to external apps. In live mode with an activity, every
 * other link opens either LoginActivity or a new MainActivity carrying the URL; otherwise the
 * WebView loads it. isPageError is reset in onPageStarted, set in onReceivedError and read in
 * onPageFinished to hide a failed page. When the WebView's tag is a WebViewFragment, each page
 * start also updates that fragment's back state and bottom margin.
 */
package jp.co.zaltetec.app.presentation.view.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.login.LoginActivity

class ZaltetecWebViewClient(val activity: Activity?, private val whitelist: List<String>?, private val isLive: Boolean) : WebViewClient(),
  DialogAccessor {
  /**
   * Per-load flag that depends on the callback order: cleared at page start, set on error, and
   * checked at page finish.
   */
  private var isPageError = false
  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
      val host = request?.url?.host
      val url = request?.url.toString()
      host?.let {
          Logger.debug("WebViewClient", "in webview $host")
      }
      // takeIf guards getQueryParameter, which throws for opaque URIs such as mailto:; those give
      // null here and fall through to the later checks.
      if (request?.url?.takeIf { it.isHierarchical }?.getQueryParameter("open_browser") == "true") {
          // webviewの外へ
          try {
              view?.context?.startActivity(Intent(Intent.ACTION_VIEW, request.url))
          } catch (ex: ActivityNotFoundException) {
              Logger.warn("WebViewClient", "${ex.message}")
          }
          // Returning true stops the WebView from loading the URL itself, even when no app could
          // handle it.
          return true
      }
      if (url.startsWith("mailto:")) {
        try {
            view?.context?.startActivity(Intent(Intent.ACTION_SENDTO, request?.url))
        } catch (ex: ActivityNotFoundException) {
            Logger.warn("WebViewClient", "${ex.message}")
        }
        return true // Do not continue loading the url in WebView.
      }
      if (isLive && activity != null) {
          if (url.contains("login")) {
              // ログインページ
              val intent = Intent(activity, LoginActivity::class.java)
              intent.action = Intent.ACTION_PICK
              activity.startActivityForResult(intent, 1)
          } else {
              val intent = Intent(activity, MainActivity::class.java)
              intent.putExtra("externalUrl", url)
              intent.putExtra("hideHeader", false)
              activity.startActivity(intent)
          }
          return true
    }
    // false lets the WebView load the URL normally; this path is reached only when not live or
    // when there is no activity.
    return false
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    super.onPageStarted(view, url, favicon)
    // Reset on every start so an error from an earlier load does not hide the new page; visibility
    // is restored for the same reason.
    isPageError = false
    view?.visibility = View.VISIBLE

    Logger.debug("WebViewClient", "onPageStarted $url")

      if (view?.tag is WebViewFragment) {
          val fragment = view.tag as WebViewFragment
          // A null url is passed on as an empty string.
          fragment.canback(url ?: "")
          // The WebView's layout params must be MarginLayoutParams, or this cast throws
          // ClassCastException.
          val params = (view?.layoutParams as ViewGroup.MarginLayoutParams)
          // The bottom margin is 0 for URLs containing the site domain and NAVIGATOR_HEIGHT for
          // all others, including a null url.
          params.setMargins(0, 0, 0, if (url?.contains("site.example") == true) 0 else WebViewFragment.NAVIGATOR_HEIGHT)
          view.layoutParams = params
      }
  }

  override fun onPageFinished(view: WebView?, url: String?) {
      super.onPageFinished(view, url)
      Logger.debug("WebViewClient", "onPageFinished $url")
      // Checked when the page finishes; this client only ever hides the header and never shows it
      // again.
      if (url?.contains("shop.site.example") == true) {
          activity?.emit("hide_header")
      }
      // Hides the WebView after a failed load; onPageStarted makes it visible again on the next
      // load.
      if (isPageError && view != null) {
          view?.visibility = View.INVISIBLE
      }
  }

  override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
      if ("production".contains("staging")) {
          handler?.proceed("<BASIC_AUTH_USER>", "<BASIC_AUTH_PASSWORD>")
      } else {
          super.onReceivedHttpAuthRequest(view, handler, host, realm)
      }
  }

  override fun onReceivedError(
    view: WebView?,
    errorCode: Int,
    description: String,
    failingUrl: String
  ) {
      isPageError = true
      // Only host-lookup and file-not-found errors raise an alert, whose button reloads the page
      // and so starts the cycle again through onPageStarted. Other error codes only mark the page
      // as failed.
      when (errorCode) {
          ERROR_HOST_LOOKUP, ERROR_FILE_NOT_FOUND    -> {
              Logger.error("error", "ERROR_FILE_NOT_FOUND$errorCode")
              // view must be non-null here, because its context is forced with !!.
              alert(R.string.ttl_error_connection, view?.context!!, R.string.msg_error_connection) { _, _ ->
                  view?.reload()
              }
          }
      }
      super.onReceivedError(view, errorCode, description, failingUrl)
  }
}
