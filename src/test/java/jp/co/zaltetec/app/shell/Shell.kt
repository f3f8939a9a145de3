package jp.co.zaltetec.app.shell

import android.content.Intent
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.domain.usecase.LookupUpdateInfoInteractor
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.main.WebViewFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Shared steps of the shell tests: reaching MainActivity as boot and login leave the app.

internal val state get() = ApplicationState.instance

/** Opens MainActivity as the other screens start it, after boot's version check has stored the app info. */
internal fun open(extras: Intent = Intent()): MainActivity {
    if (state.appInfo == null) {
        var done = false
        LookupUpdateInfoInteractor().handle { _, _ -> done = true }
        Host.await { done }
    }
    val app = RuntimeEnvironment.getApplication()
    val main = Host.launch(MainActivity::class.java, Intent(extras).setClass(app, MainActivity::class.java))
    Host.run()
    return main
}

internal fun webFragment(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("main") as WebViewFragment
internal fun webView(main: MainActivity) = webFragment(main).binding.webview
internal fun jsi(main: MainActivity) = webFragment(main).jsi
internal fun loaded(main: MainActivity): String? = shadowOf(webView(main)).lastLoadedUrl

/** The WebView shows a page: its history grows and the page reports itself through pageLoaded. */
internal fun loadPage(main: MainActivity, url: String) {
    shadowOf(webView(main)).pushEntryToHistory(url)
    jsi(main).pageLoaded(url.removePrefix("https://www.portal.example"))
    Host.run()
}

/** Closes the test's screens, so that no polling or viewing timer of theirs runs on into the next test. */
internal fun closeAll() {
    VideoActivity.isPlaying = false
    Host.activities.forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
    Host.run()
}
