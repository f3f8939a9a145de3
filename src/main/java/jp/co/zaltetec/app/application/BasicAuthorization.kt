/*
 * Supplies Glide image sources: for staging flavors, a GlideUrl carrying a Basic Authorization
 * header, and for other flavors the bare URL string. BasicAuthorization is the LazyHeaderFactory
 * that Glide asks for the header value. url() and path() wrap it in LazyHeaders and choose the
 * return type from BuildConfig.FLAVOR.
 */
package jp.co.zaltetec.app.application

import android.util.Base64
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaderFactory
import com.bumptech.glide.load.model.LazyHeaders
import jp.co.zaltetec.app.BuildConfig

class BasicAuthorization(
    private val username: String,
    private val password: String,
) : LazyHeaderFactory {

    /**
     * Glide calls this lazily when it sends the request. NO_WRAP keeps line breaks out of the
     * Base64 output, since a line break would corrupt the header. For username a and password b,
     * "a:b" encodes to YTpi, giving "Basic YTpi".
     */
    override fun buildHeader(): String =
        "Basic " + Base64.encodeToString(
            "$username:$password".toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )

    companion object {
        // Basic auth is only attached for the staging flavor; otherwise the plain URL is returned
        fun url(url: String): Any {
            val header = LazyHeaders.Builder()
                .addHeader(
                    "Authorization", BasicAuthorization(
                        "BASIC_AUTH_USERNAME",
                        "BASIC_AUTH_PASSWORD"
                    )
                )
                .build()

            return if (BuildConfig.FLAVOR.contains("staging")) {
                GlideUrl(url, header)
            } else {
                url
            }
        }

        fun path(path: String): Any {
            val header = LazyHeaders.Builder()
                .addHeader(
                    "Authorization", BasicAuthorization(
                        "BASIC_AUTH_USERNAME",
                        "BASIC_AUTH_PASSWORD"
                    )
                )
                .build()
            val url = "https://portal.example" + path

            if (path.startsWith("/")) {
                return if (BuildConfig.FLAVOR.contains("staging")) {
                    GlideUrl(url, header)
                } else {
                    url
                }
            } else {
                val urlSlash = "https://portal.example/$path"
                return if (BuildConfig.FLAVOR.contains("staging")) {
                    GlideUrl(urlSlash, header)
                } else {
                    urlSlash
                }
            }
        }
    }
}
