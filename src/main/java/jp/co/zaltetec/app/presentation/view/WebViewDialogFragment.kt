/*
 * Shows a site page inside a dialog. onCreateView builds a WebView, exposes a JSI bound to this
 * fragment under the name dlapp, turns on JavaScript and DOM storage, installs the app's web view
 * client and loads url. The presenter callbacks that the page reaches through JSI either act on
 * that WebView (load, back, reload) or pass a message to the hosting context through emit. url
 * must be set before the view is created and height before onStart, because each is read only
 * there.
 */
package jp.co.zaltetec.app.presentation.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.JSI
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.main.WebViewFragment
import jp.co.zaltetec.app.presentation.view.main.WebViewPresenter
import jp.co.zaltetec.app.presentation.view.main.ZaltetecWebViewClient

/**
 * A page of the site shown in a dialog over the activity (dancer and judge selection, live view
 * modals). The page talks to the app through JSI as window.dlapp, and its messages are emitted to
 * the activity.
 */
class WebViewDialogFragment : DialogFragment(), WebViewPresenter, DialogAccessor {

    var url: String = ""

    /**
     * Height of the web view in dp.
     */
    var height: Int = 400

    private lateinit var webView: WebView
    lateinit var jsi: JSI

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // JSI receives this fragment as its presenter, so page calls come back to the overrides
        // below.
        jsi = JSI(this)
        webView = WebView(requireContext())
        webView.addJavascriptInterface(jsi, "dlapp")
        webView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        // The client gets the hosting activity, the whitelist from the app info (null while
        // appInfo is null), and whether url contains the live path.
        webView.setWebViewClient(
            ZaltetecWebViewClient(
                activity,
                ApplicationState.instance.appInfo?.whitelist,
                url.contains(WebViewFragment.LIVE_PATH)
            )
        )
        loadUrl(url)
        Logger.debug(javaClass.simpleName, url)
        return webView
    }

    override fun onStart() {
        super.onStart()
        // Converts dp to pixels: a height of 400 on a density of 2.0 gives an 800 px tall,
        // full-width window.
        val density = resources.displayMetrics.density
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (height * density).toInt())
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun navigateTo(page: String) {
        // Passed to the hosting context as a navigate event, with the page as its parameter.
        context?.emit("navigate", page)
    }

    override fun historyBack() {
        webView.goBack()
    }

    override fun pageLoaded(url: String) {
        Logger.debug(javaClass.simpleName, "pageLoaded $url")
    }

    override fun confirm(title: String, messageId: Int, completion: (DialogInterface, Int) -> Unit) {
        // Uses the hosting activity for the dialog; the cancel action does nothing.
        confirm(title, requireActivity(), messageId, completion, { _, _ -> })
    }

    override fun reload() {
        webView.reload()
    }

    override fun setFocus(url: String) {
        // The dialog has no navigation to focus.
    }

    override fun sendMessage(message: String) {
        context?.emit(message)
    }

    override fun logEvent(name: String, params: String) {
        Firebase.analytics.logEvent(name, null)
    }
}
