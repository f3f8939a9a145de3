// Stand-in for the Adjust web bridge (com.adjust.sdk.webbridge.AdjustBridge): puts an
// "AdjustBridge" JavaScript interface on the WebView whose trackEvent hands the page's events to
// the Adjust stand-in.
package com.adjust.sdk.webbridge

import android.app.Application
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import org.json.JSONObject

class AdjustBridgeInstance internal constructor() {

    /** [eventJson] is the page's event as JSON, e.g. {"eventToken":"abc123"}. */
    @JavascriptInterface
    fun trackEvent(eventJson: String) {
        val eventToken = JSONObject(eventJson).optString("eventToken")
        if (eventToken.isNotEmpty()) {
            Adjust.trackEvent(AdjustEvent(eventToken))
        }
    }
}

object AdjustBridge {
    fun registerAndGetInstance(@Suppress("UNUSED_PARAMETER") application: Application?, webView: WebView): AdjustBridgeInstance {
        val instance = AdjustBridgeInstance()
        webView.addJavascriptInterface(instance, "AdjustBridge")
        return instance
    }
}
