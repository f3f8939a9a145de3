// Stand-in for the LINE Login SDK (com.linecorp.linesdk), whose sign-in is an Intent started for a
// result. Here the sign-in answers at once through the activity-result API: it signs in the identity
// account the device holds (LineLoginContract.account, set by a test), giving a
// fresh access token and an unsigned JWT-shaped id token {"iss":"line","sub":account,"nonce":nonce};
// with no account the result is cancelled. Nothing here reaches the network.
package com.linecorp.linesdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Input: the nonce to put in the id token. Output: the sign-in result.
 */
class LineLoginContract : ActivityResultContract<String, LineLoginResult>() {

    override fun createIntent(context: Context, input: String): Intent =
        Intent().putExtra(EXTRA_NONCE, input)

    override fun getSynchronousResult(context: Context, input: String): SynchronousResult<LineLoginResult> {
        val data = createIntent(context, input)
        val sub = account
        val resultCode = if (sub != null) {
            data.putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString())
            data.putExtra(EXTRA_ID_TOKEN, buildIdToken(sub, input))
            Activity.RESULT_OK
        } else {
            Activity.RESULT_CANCELED
        }
        return SynchronousResult(parseResult(resultCode, data))
    }

    override fun parseResult(resultCode: Int, intent: Intent?): LineLoginResult =
        if (resultCode == Activity.RESULT_OK && intent != null) {
            LineLoginResult(true, intent.getStringExtra(EXTRA_ACCESS_TOKEN), intent.getStringExtra(EXTRA_ID_TOKEN))
        } else {
            LineLoginResult(false, null, null)
        }

    private fun buildIdToken(sub: String, nonce: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = buildJsonObject { put("alg", "none"); put("typ", "JWT") }
        val payload = buildJsonObject { put("iss", "line"); put("sub", sub); put("nonce", nonce) }
        return encoder.encodeToString(header.toString().toByteArray(Charsets.UTF_8)) + "." +
                encoder.encodeToString(payload.toString().toByteArray(Charsets.UTF_8)) + "."
    }

    companion object {
        private const val EXTRA_NONCE = "nonce"
        private const val EXTRA_ACCESS_TOKEN = "access_token"
        private const val EXTRA_ID_TOKEN = "id_token"

        /** The LINE user id signed in on this device; null means no account (sign-in cancelled). */
        @Volatile
        var account: String? = null
    }
}
