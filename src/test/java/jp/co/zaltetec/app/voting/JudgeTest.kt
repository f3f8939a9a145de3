/*
 * Checks the three judge forms of the live screen's round-robin panel, chosen by the portal's
 * judgeType: the tests use 0 for the native left-right dialog, 1 for the cypher web modal and 2
 * for the SD web modal. judgeOpen signs in a basic member, sets the type and taps the judge
 * button; the tests then vote through the dialog's views or the modal's JavaScript interface and
 * compare the panel's count, ApplicationState and the judge requests the portal logged. A failing
 * judge log call is checked to leave the recorded judge in place.
 */
package jp.co.zaltetec.app.voting

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.VoteJudgeDialogFragment
import jp.co.zaltetec.app.presentation.view.WebViewDialogFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import jp.co.zaltetec.app.voting.Live.state
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class JudgeTest {
    private fun judgeOpen(judgeType: Int): VideoActivity {
        Live.signIn("basic")
        PortalStandIn.judgeType = judgeType
        val video = Live.open()
        Live.tap(Live.roundRobin(video)!!.binding.btnJudge)
        return video
    }

    private fun modal(video: VideoActivity) =
        video.supportFragmentManager.fragments.filterIsInstance<WebViewDialogFragment>().single()

    /**
     * The portal's logged requests to the judge log endpoint; each accepted judge adds one.
     */
    private fun judgeLog() = PortalStandIn.logs().filter { it.startsWith("log_judge") }

    @Test
    fun leftRightJudgePicksASideAndPointsWithinWhatIsLeft() {
        val video = judgeOpen(0)
        val panel = Live.roundRobin(video)!!
        val dialog = video.supportFragmentManager.fragments.filterIsInstance<VoteJudgeDialogFragment>().single()
        fun view(id: Int) = dialog.layout.findViewById<View>(id)
        fun text(id: Int) = (view(id) as TextView).text.toString()
        assertEquals("NOVA \nCREW ", text(R.id.right_team))
        assertEquals("(残り3pt)", text(R.id.rest))
        // Points can't be added before a side is picked.
        assertFalse(view(R.id.btn_plus).isClickable)

        Live.tap(view(R.id.right_team))
        // Four taps give only 3, because the count stops at the points left.
        repeat(4) { Live.tap(view(R.id.btn_plus)) }
        assertEquals("3", text(R.id.vote_count))
        Live.tap(view(R.id.btn_minus))
        assertEquals("2", text(R.id.vote_count))
        // The access token runs out meanwhile: the app renews it and sends the vote again.
        val token = state.accessToken
        PortalStandIn.expireAccessTokens()
        Live.tap(view(R.id.btn_vote))
        // The vote went through after the renewal: 2 points stored for the right side, 3 - 2 = 1
        // left.
        Host.await { state.judgedRightCount == 2 }
        assertNotEquals(token, state.accessToken)
        assertEquals(1, state.judgeChampionshipRest)
        assertEquals("1", panel.binding.judgeCount.text.toString())
        // The logged body ties the right side to team 102 with the 2 points sent.
        assertTrue(judgeLog().single().contains("\"team_id\":\"102\",\"count\":2"))
    }

    @Test
    fun cypherJudgeComesFromTheWebModalAndTheServerRefusesMorePointsThanAreLeft() {
        val video = judgeOpen(1)
        val panel = Live.roundRobin(video)!!
        // The points left, 3, reach the page as the judge_reset query value.
        assertEquals("https://site.example/liveview/cypher?judge_reset=3", modal(video).url)

        // Asks for 4 points with 3 left; the server refuses, and the count stays at 3.
        modal(video).jsi.selectJudgeTeam("103", 4)
        Host.await { Host.dialog() != null }
        assertEquals(listOf("ジャッジエラー", "既に投票済みです"), Host.texts(Host.dialog()).take(2))
        Host.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
        assertEquals("3", panel.binding.judgeCount.text.toString())

        Live.tap(panel.binding.btnJudge)
        // 2 of the 3 points are accepted, leaving 1, and the modal closes.
        modal(video).jsi.selectJudgeTeam("103", 2)
        Host.await { state.judgeChampionshipRest == 1 }
        assertEquals("1", panel.binding.judgeCount.text.toString())
        assertTrue(judgeLog().single().contains("\"team_id\":\"103\",\"count\":2"))
        assertTrue(video.supportFragmentManager.fragments.none { it is WebViewDialogFragment })
    }

    @Test
    fun aJudgeTheServerRecordedCountsEvenWhenItsLogFails() {
        val video = judgeOpen(1)
        // Counts the analytics events named judge, which the app records once a judge succeeds.
        fun judged() = Firebase.analytics.events.count { it.name == "judge" }
        val before = judged()
        // Only the judge log call fails; the judge request itself still reaches the server.
        PortalStandIn.gatewayErrors = mapOf("/api/v1/user/log_judge" to 502)
        modal(video).jsi.selectJudgeTeam("103", 2)
        // Waits for whichever comes first, so the test ends whether the failure shows a dialog or
        // not.
        Host.await { Host.dialog() != null || judged() > before }
        assertNull(Host.dialog())
        assertEquals(1, state.judgeChampionshipRest)
        assertEquals("1", Live.roundRobin(video)!!.binding.judgeCount.text.toString())
        // The failed log call left nothing in the portal's log.
        assertTrue(judgeLog().isEmpty())
    }

    @Test
    fun sdJudgeHandsThePageWhatWasJudgedAndStoresTheServersCounts() {
        val video = judgeOpen(2)
        val panel = Live.roundRobin(video)!!
        // The SD form shows SD in place of a point count and hides the fav button.
        assertEquals("SD", panel.binding.judgeCount.text.toString())
        assertEquals(View.GONE, panel.binding.btnFav.visibility)
        // The data value is empty because nothing was SD-judged yet.
        assertEquals("https://site.example/liveview/judge/?user_rank=basic&data=", modal(video).url)

        modal(video).jsi.selectSdJudgeTeam("104", 1)
        Host.await { state.judgedSd == "104" }
        // One point spent of 3, leaving 2.
        assertEquals(2, state.judgeChampionshipRest)
        assertTrue(judgeLog().single().contains("\"team_id\":\"104\",\"count\":1"))

        Live.tap(panel.binding.btnJudge)
        val page = modal(video)
        // The page asks what was judged; the app answers by loading a javascript: URL that calls
        // the page's callback with the team id stored in judgedSd.
        page.jsi.requestSdJudgeData()
        Host.run()
        assertEquals("javascript:window.__dlapp.callbacks['requestSdJudgeData']({\"data\":\"104\"})",
            shadowOf(page.view as WebView).lastLoadedUrl)
    }
}
