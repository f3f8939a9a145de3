// Stand-in for the Yahoo! JAPAN YConnect SDK (jp.co.yahoo.yconnect.YConnectImplicit, implicit flow).
// The real SDK opens Yahoo's sign-in page in a browser, which redirects back to the app. Here the
// sign-in is made for the identity account the device holds (YConnectImplicit.account, set by a test): with one, the redirect carries a fresh access token and an unsigned
// JWT-shaped id token {"iss":"yahoo","sub":account,"nonce":nonce}; with none, it carries
// error=access_denied. Nothing here reaches the network.
package jp.co.yahoo.yconnect

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.util.Base64
import java.util.UUID
import jp.co.yahoo.yconnect.core.oauth2.AuthorizationException
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class YConnectImplicit private constructor() {

    var accessToken: String? = null
        private set
    var idToken: String? = null
        private set

    /**
     * Signs in the device's account and opens redirectUri#access_token=..&id_token=..&state=..
     * (or #error=access_denied&..&state=..) with ACTION_VIEW, as the browser would.
     */
    fun requestAuthorization(activity: Activity, redirectUri: String, state: String, nonce: String) {
        val sub = account
        val params = if (sub != null) {
            "access_token=" + Uri.encode(UUID.randomUUID().toString()) +
                    "&token_type=bearer&id_token=" + Uri.encode(buildIdToken(sub, nonce))
        } else {
            "error=access_denied&error_description=" + Uri.encode("no yahoo account on this device")
        }
        val uri = Uri.parse(redirectUri + "#" + params + "&state=" + Uri.encode(state))
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Reads the redirect: it must start with redirectUri and carry the expected state; an error in it
     * is thrown as AuthorizationException. Fills accessToken and idToken.
     */
    fun parseAuthorizationResponse(uri: Uri?, redirectUri: String, state: String?) {
        if (uri == null || !uri.toString().startsWith(redirectUri)) {
            throw AuthorizationException("invalid_request", "redirect uri does not match $redirectUri")
        }
        val params = (uri.encodedFragment ?: "").split("&").filter { it.isNotEmpty() }
            .associate { Uri.decode(it.substringBefore("=")) to Uri.decode(it.substringAfter("=", "")) }
        if (params["state"] != state) {
            throw AuthorizationException("invalid_state", "state does not match")
        }
        params["error"]?.let { throw AuthorizationException(it, params["error_description"]) }
        accessToken = params["access_token"]
        idToken = params["id_token"]
    }

    private fun buildIdToken(sub: String, nonce: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = buildJsonObject { put("alg", "none"); put("typ", "JWT") }
        val payload = buildJsonObject { put("iss", "yahoo"); put("sub", sub); put("nonce", nonce) }
        return encoder.encodeToString(header.toString().toByteArray(Charsets.UTF_8)) + "." +
                encoder.encodeToString(payload.toString().toByteArray(Charsets.UTF_8)) + "."
    }

    companion object {
        /** The Yahoo user id signed in on this device; null means no account (sign-in refused). */
        @Volatile
        var account: String? = null

        private val instance = YConnectImplicit()

        fun getInstance(): YConnectImplicit = instance
    }
}
