/*
 * Drives the live screen's round-robin vote panel against the portal server to check dancer favs:
 * picking a dancer through the web modal's JavaScript interface, spending a fav, and renewing the
 * access token a fav request may need. Each test signs in and opens the screen through Live, taps
 * only views a user could tap, and lets the app run with Host.run or Host.await until a condition
 * on the panel or ApplicationState holds. PortalStandIn settings (fav limits, gateway errors,
 * expired tokens) are set before the tap that should meet them.
 */
package jp.co.zaltetec.app.voting

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.WebViewDialogFragment
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.video.JudgeRoundRobinFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import jp.co.zaltetec.app.voting.Live.state
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class FavDancerTest {
    @Test
    fun favOfTheDancerPickedInTheWebModalShowsTheServersCountWithAnimationAndSound() {
        Live.signIn()
        val video = Live.open()
        val panel = Live.roundRobin(video)!!
        // Live.open has already waited until this count equals state.favRest, so 20 is the number
        // of favs the server grants a free member.
        assertEquals("20", panel.binding.favCount.text.toString())

        Live.tap(panel.binding.favDancer)
        val modal = video.supportFragmentManager.fragments.filterIsInstance<WebViewDialogFragment>().single()
        assertEquals("https://site.example/liveview/fav/", modal.url)
        // Calls the modal's JavaScript interface as the page would, with team 102 and dancer 2;
        // Host.run then lets the app handle it and close the modal.
        modal.jsi.selectFavDancer("102", "2")
        Host.run()
        assertEquals("102" to "2", state.selectTeamId to state.selectDancerId)
        assertTrue(video.supportFragmentManager.fragments.none { it is WebViewDialogFragment })

        Live.tap(panel.binding.btnFav)
        // One fav spent: 20 - 1 = 19, taken from the server's answer.
        Host.await { panel.binding.favCount.text.toString() == "19" }
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.fav_animation).visibility)
        // Live.signIn registered a listener that collects every MediaPlayer the app creates, so
        // exactly one player means exactly one fav sound.
        val sound = shadowOf(Live.players.single())
        assertEquals(R.raw.fav, sound.sourceResId)
        assertEquals(0.05f, sound.leftVolume)
        assertTrue(Live.players.single().isPlaying)
    }

    @Test
    fun theLastFavAfterARenewedTokenTurnsTheButtonInactiveAndTheServersRefusalShows() {
        Live.signIn()
        // Caps free members at one fav, so the first fav takes the count from 1 to 0.
        PortalStandIn.favLimits = mapOf("free" to 1)
        val video = Live.open()
        val panel = Live.roundRobin(video)!!
        Live.tap(panel.binding.favDancer)
        video.supportFragmentManager.fragments.filterIsInstance<WebViewDialogFragment>().single().jsi.selectFavDancer("101", "1")
        Host.run()
        val token = state.accessToken
        // The next request carries a token the portal refuses, so the fav only succeeds if the app
        // renews the token and sends it again.
        PortalStandIn.expireAccessTokens()

        Live.tap(panel.binding.btnFav)
        Host.await { panel.binding.favCount.text.toString() == "0" }
        assertNotEquals(token, state.accessToken)
        // The inactive image may appear well after the count changes, hence the wait of up to
        // 11,000 ms.
        Host.await(11_000) { shadowOf(panel.binding.btnFav.drawable).createdFromResId == R.mipmap.favjudgeui_ctabtn_fav_inactive }

        // Live.tap requires an enabled view, so the button is still enabled while drawn inactive,
        // and the tap reaches the server.
        Live.tap(panel.binding.btnFav)
        Host.await { Host.dialog() != null }
        assertEquals(listOf("応援エラー", "応援できる回数が残っていません"), Host.texts(Host.dialog()).take(2))
        // Still one player: a refused fav plays no sound.
        assertEquals(1, Live.players.size)
    }

    /** The live screen's panel with a dancer picked in the web modal, and the access token expired. */
    private fun pickedWithExpiredToken(): Pair<VideoActivity, JudgeRoundRobinFragment> {
        Live.signIn()
        val video = Live.open()
        val panel = Live.roundRobin(video)!!
        Live.tap(panel.binding.favDancer)
        video.supportFragmentManager.fragments.filterIsInstance<WebViewDialogFragment>().single().jsi.selectFavDancer("101", "1")
        Host.run()
        PortalStandIn.expireAccessTokens()
        return video to panel
    }

    @Test
    fun aGatewayPageInsteadOfTheRenewedTokenShowsTheConnectionError() {
        val (video, panel) = pickedWithExpiredToken()
        // The token renewal endpoint answers with HTTP 502 instead of a new token.
        PortalStandIn.gatewayErrors = mapOf("/api/v1/user/update_token" to 502)

        Live.tap(panel.binding.btnFav)
        Host.await { Host.dialog() != null }
        assertEquals(listOf(video.getString(R.string.ttl_error_connection), video.getString(R.string.msg_error_connection)),
            Host.texts(Host.dialog()).take(2))
        // The fav was never sent, so the count stays at 20.
        assertEquals("20", panel.binding.favCount.text.toString())
    }

    @Test
    fun aRefreshRefusedAfterThreeRetriesLogsOutToLoginInAFreshTask() {
        val (_, panel) = pickedWithExpiredToken()
        // the refresh token this device holds is one the server no longer knows
        state.refreshToken = "revoked"
        Live.tap(panel.binding.btnFav)
        // Each refused refresh shows a dialog whose positive button tries again; the third refusal
        // ends in logout.
        repeat(3) {
            Host.await { Host.dialog() != null }
            Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        }
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Masks out the other flags, checking only that the login screen was started in a new
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // Logout leaves the stored access token empty.
        assertEquals("", state.accessToken)
    }
}
