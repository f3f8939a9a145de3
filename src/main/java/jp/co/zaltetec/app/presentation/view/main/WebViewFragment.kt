/*
 * Hosts one web page in a fragment: newInstance stores the start URL in the arguments, and
 * onCreateView sets up the WebView and loads that URL. The setup adds the "dlapp" JavaScript
 * interface, the app-mode cookies, the web and chrome clients and the Adjust bridge. JSI is
 * created with this fragment, and the overridden WebViewPresenter methods turn requests into page
 * loads, activity launches, Firebase events or messages emitted on the context. pageLoaded and
 * canback decide from the current URL whether a back control is shown. The chrome client places
 * full-screen video views over the window and restores the earlier system UI flags and portrait
 * orientation afterwards.
 */
package jp.co.zaltetec.app.presentation.view.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.adjust.sdk.webbridge.AdjustBridge
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.JSI
import jp.co.zaltetec.app.data.entity.AndroidUpdateInfo
import jp.co.zaltetec.app.databinding.WebviewFragmentBinding
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.member.MemberActivity
import jp.co.zaltetec.app.presentation.view.video.VideoActivity

class WebViewFragment : Fragment(), WebViewPresenter, DialogAccessor {
    /**
     * Set in onCreateView; reading binding before that throws, because of the !! in the getter.
     */
    private var _binding: WebviewFragmentBinding? = null
    val binding get() = _binding!!

    companion object {
        private const val URL = "url"
        /**
         * Shared by every instance through the companion object and recomputed in each
         * onCreateView as 68 dp in pixels; for example, a density of 3.0 gives 204.
         */
        var NAVIGATOR_HEIGHT = 0
        /**
         * The URL goes into the arguments so the fragment can be re-created with it; onCreateView
         * reads it back and throws if it is missing.
         */
        fun newInstance(url: String): WebViewFragment {
            return WebViewFragment().apply {
                val args = bundleOf(URL to url)
                arguments = args
            }
        }

        /**
         * A start URL containing this path makes the web client get isLiveview = true.
         */
        const val LIVE_PATH = "/liveview/"
    }

    private lateinit var webView: WebView
    private var appInfo: AndroidUpdateInfo? = null
    /**
     * Holds a setBackgroundTransparent request made before the view exists, so that onCreateView
     * can apply it later.
     */
    private var isBackgroundTransparent = false
    private var historyCount = 0
    /**
     * Created in onCreateView, so sendMessage("pause") only works after the view has been created.
     */
    lateinit var jsi: JSI
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = WebviewFragmentBinding.inflate(inflater, container, false)
        val v = binding.root

        val arg = requireArguments()
        val url: String = arg.getString(URL)!!
        val isLiveview = url.contains(LIVE_PATH)
        // Converts 68 dp to pixels; this throws if the fragment has no context.
        NAVIGATOR_HEIGHT = (68 * context?.resources?.displayMetrics?.density!!).toInt()
        appInfo = ApplicationState.instance.appInfo
        Logger.debug(javaClass.simpleName, "whitelist: ${appInfo?.whitelist}")
        jsi = JSI(this)
        webView = binding.webview
        if (isBackgroundTransparent) {
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
        // Clears the cache on every view creation, including its disk files, so the first load
        // always hits the network.
        webView.clearCache(true)
        // Page script reaches jsi as window.dlapp; only methods annotated with
        // @JavascriptInterface can be called from it.
        webView.addJavascriptInterface(jsi, "dlapp")
        val webSettings: WebSettings = webView.settings
        webSettings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            // With multiple windows on and automatic window opening allowed, window.open and
            // target=_blank links go to onCreateWindow below instead of loading in place.
            setSupportMultipleWindows(true)
        }
        // The host activity's window is captured once for the full-screen handling; the cast
        // throws if the context is not an Activity.
        val wnd = (getContext() as Activity?)!!.window
        webView.setWebViewClient(
            ZaltetecWebViewClient(
                activity,
                appInfo?.whitelist,
                isLiveview
            )
        )
        webView.setWebChromeClient(object : WebChromeClient() {
            private var customViewCallback: CustomViewCallback? = null
            private val FULL_SCREEN_SETTING = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
            // A non-null customView means full-screen mode is active; visibility keeps the system
            // UI flags that were in place before, so they can be restored.
            private var customView: View? = null
            private var visibility = 0
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // A second show request while one view is already shown hides the current view and
                // does not show the new one.
                if (customView != null) {
                    onHideCustomView()
                    return
                }
                customView = view
                visibility = wnd.decorView?.systemUiVisibility ?: 0
                customViewCallback = callback
                (wnd.decorView as FrameLayout).addView(customView, FrameLayout.LayoutParams(-1, -1))
                wnd.decorView.systemUiVisibility = FULL_SCREEN_SETTING
                (context as Activity?)!!.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_USER
                // When the system bars come back, for example after a swipe, updateControls hides
                // them again and stretches the view.
                customView?.setOnSystemUiVisibilityChangeListener {
                    updateControls()
                }
            }

            // 全画面表示中のビューを画面いっぱいに広げ直す
            fun updateControls() {
                val params = customView?.layoutParams
                params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                customView?.layoutParams = params
                wnd.decorView.systemUiVisibility = FULL_SCREEN_SETTING
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                (wnd.decorView as FrameLayout).removeView(customView)
                customView = null
                wnd.decorView.systemUiVisibility = visibility
                if (null != customViewCallback) {
                    customViewCallback!!.onCustomViewHidden()
                }
                customViewCallback = null
                (context as Activity).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                // scrollY is in device pixels, but window.scrollTo takes CSS pixels; for example,
                // scrollY 900 at density 3.0 scrolls to 300.0.
                val position = convertDp(webView.scrollY, context as Activity)
                loadUrl("javascript:window.scrollTo(0, $position);")
            }


            override fun onCreateWindow(
                view: WebView?, isDialog: Boolean,
                isUserGesture: Boolean, resultMsg: Message?
            ): Boolean {
                // requestFocusNodeHref fills this message's data with the "url" of the focused
                // link. resultMsg is never sent, so no new WebView is created. The link opens in
                // an external app (or nowhere, when no app handles it), and false is returned when
                // no URL is found.
                val href = view!!.handler.obtainMessage()
                view.requestFocusNodeHref(href)
                val url = href.data.getString("url")
                // Stops the opener's current load before the link is handed to another app.
                view.stopLoading()
                if (url != null) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        // Returns true even when no app can handle the URL; the
                        // ActivityNotFoundException is only logged.
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        Logger.warn(javaClass.simpleName, "${ex.message}")
                    }
                    return true
                }
                return false
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Returning true tells the WebView the app shows the dialog itself; the script
                // stays blocked until result is confirmed, or cancelled by a back press.
                AlertDialog.Builder(context!!).setMessage(message)
                    .setPositiveButton(R.string.dialog_ok) { _, _ ->
                        result?.confirm()
                    }.setOnCancelListener { dialog ->
                        result?.cancel()
                        dialog.dismiss()
                    }
                    .create().show()
                return true
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // OK makes the page's confirm() return true; Cancel or dismissing the dialog makes
                // it return false.
                AlertDialog.Builder(context!!).setMessage(message)
                    .setPositiveButton(R.string.dialog_ok) { _, _ ->
                        result?.confirm()
                    }.setNegativeButton(R.string.dialog_cancel) { _, _ ->
                        result?.cancel()
                    }.setOnCancelListener { dialog ->
                        result?.cancel()
                        dialog.dismiss()
                    }
                    .create().show()
                return true
            }
        })
        // Ties the WebView back to this fragment; onDestroyView clears it unless the activity is
        // in picture-in-picture mode.
        webView.tag = this
        val cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookies are set and flushed before the first loadUrl, so the first request already
        // carries them; HttpOnly keeps page script from reading them.
        cookieManager.setCookie("https://www.portal.example", "X-DLAPP-MODE=app; Domain=portal.example; Path=/; Secure; HttpOnly")
        cookieManager.setCookie("https://www.portal.example", "X-DLAPP-OS=android; Domain=portal.example; Path=/; Secure; HttpOnly")
        cookieManager.flush()
        // Third-party cookies are allowed for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        val application = activity?.getApplication();
        // Registered before loadUrl, so the bridge is already in place when the first page loads.
        AdjustBridge.registerAndGetInstance(application, webView);

        loadUrl(url)
        Logger.debug(javaClass.simpleName, url)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // In picture-in-picture mode, or once the fragment is detached, the WebView is left as it
        // is.
        if (requireActivity().isInPictureInPictureMode || !isAdded) return
        webView.tag = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.debug(javaClass.simpleName, outState.toString())
        if (requireActivity().isInPictureInPictureMode || !isAdded) return
        // Writes the WebView's back/forward list into the saved state, except in
        // picture-in-picture mode.
        webView.saveState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.debug(javaClass.simpleName, newConfig.toString())
    }

    override fun onPause() {
        super.onPause()
        if (requireActivity().isInPictureInPictureMode || !isAdded) return
        // WebView#onPause がないとJavaScriptが継続して処理される。
        // WebViewのライフサイクルと連動させる。
        webView.onPause()
        // Hidden while paused; INVISIBLE keeps the layout space, so resuming does not cause a
        // relayout.
        webView.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        if (requireActivity().isInPictureInPictureMode || !isAdded) return
        webView.visibility = View.VISIBLE
        webView.onResume()
    }

    override fun navigateTo(page: String) {
        Logger.debug(javaClass.simpleName, page)
        // Unknown page names are ignored; "top" and "home", and "menu" and "other", load the same
        // URLs; "subscription" opens MemberActivity with request code 0.
        when (page) {
            "top" -> loadUrl("https://www.portal.example/app/")
            "schedule" -> loadUrl("https://www.portal.example/games/")
            "menu" -> loadUrl("https://www.portal.example/other/")
            "other" -> loadUrl("https://www.portal.example/other/")
            "leaguer" -> loadUrl("https://www.portal.example/dleaguer/")
            "goods" -> loadUrl("https://shop.portal.example/")
            "home" -> loadUrl("https://www.portal.example/app/")
            "games" -> loadUrl("https://www.portal.example/games/")
            "movies" -> loadUrl("https://www.portal.example/movie/")
            "live" -> goLive()
            "teams" -> loadUrl("https://www.portal.example/teams/")
            "mypage" -> loadUrl("https://www.portal.example/mypage/")
            "subscription" -> startActivityForResult(
                Intent(context, MemberActivity::class.java), 0
            )
            "ticket" -> loadUrl("https://www.portal.example/league/buyTicket/")
            "content" -> loadUrl("https://www.portal.example/vod/")
        }
    }

    override fun historyBack() {
        // Does nothing when the WebView has no back history.
        webView.goBack()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }


    private fun canBackCheck(url: String): Boolean {
        Logger.debug(javaClass.simpleName, "canBackCheck:"+url)
        if (url != "https://www.portal.example/teams/"
            && url != "https://www.portal.example/movie/"
            && url != "https://www.portal.example/app/"
            && url != "https://www.portal.example" + appInfo?.url
            && url != "https://www.portal.example/mypage/"
            && url != "https://www.portal.example/entry/"
            && url != "https://www.portal.example/other/"
        ) {
            return true;
        } else {
            return false;
        }
    }

    override fun reload() {
        webView.reload()
    }

    override fun logEvent(name: String, params: String) {
        Firebase.analytics.logEvent(name,null)
    }

    /**
     * "pause" suspends the JavaScript interface; any other text, such as "show_back", is emitted
     * on the context and is dropped when there is no context.
     */
    override fun sendMessage(message: String) {
        if (message == "pause") {
            jsi.suspend()
        } else {
            context?.emit(message)
        }
    }

    override fun setFocus(url: String) {
        context?.emit("focus", url)
    }

    /**
     * url is a path here and gets the site origin put in front of it; "/teams/" hides the back
     * control, while "/teams/123/" shows it.
     */
    override fun pageLoaded(url: String) {
        Logger.debug(javaClass.simpleName, "pageLoaded start")
        setFocus(url)
        if(canBackCheck("https://www.portal.example" + url)){
            Logger.debug(javaClass.simpleName, " canBackCheck:true")
            sendMessage("show_back")
        } else {
            Logger.debug(javaClass.simpleName, "canBackCheck:false")
            sendMessage("hide_back")
        }
    }

    /**
     * Passes to the DialogAccessor confirm with a no-op negative handler; this throws if the
     * fragment is not attached to an activity.
     */
    override fun confirm(title: String, messageId: Int, completion: (DialogInterface, Int) -> Unit) {
        Logger.debug(javaClass.simpleName, "confirm")
        confirm(title, activity!!, messageId, completion, { _, _ -> })
    }

    /**
     * Unlike pageLoaded, this takes a full URL and does not emit a focus message.
     */
    fun canback(url:String) {
        if(canBackCheck(url)) {
            Logger.debug(javaClass.simpleName, "canBackCheck:true")
            sendMessage("show_back")
        } else {
            Logger.debug(javaClass.simpleName, "canBackCheck:false")
            sendMessage("hide_back")
        }
    }

    /**
     * The focus message for "/live/" is always emitted. A relative appInfo URL, or "/app/" when
     * there is none, gets the origin put in front; once the game has started, VideoActivity is
     * opened instead of the page.
     */
    fun goLive() {
        var url = appInfo?.url ?: "/app/"
        setFocus("/live/")
        if (url.startsWith("/")) url = "https://www.portal.example$url"
        if (ApplicationState.instance.isGameStart) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        } else {
            loadUrl(url)
        }
    }

    private fun convertDp(px: Int, context: Context): Float {
        val density = context.resources.displayMetrics.density
        // Divides by density; for example, 300 px at density 2.0 gives 150.0 dp.
        return px / density
    }

    /**
     * 背景を透過にする
     * 未追加の場合は onCreateView で適用する
     */
    fun setBackgroundTransparent() {
        if (isAdded) {
            webView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            // The flag is read on every later onCreateView, so the WebView is made transparent
            // whenever it is created.
            isBackgroundTransparent = true
        }
    }
}
