/*
 * Robolectric tests of the mini live player that MainActivity holds while VideoActivity.isPlaying
 * is set, and of the review prompt it raises. Each test either signs in or seeds a guest's
 * remaining viewing time, then opens MainActivity through the shared open helper and waits for the
 * VideoView's shadow to reach START. It then changes fields of PortalStandIn (nowUp, game) and
 * checks the labels, the dialog and the player state. tearDown runs closeAll, which destroys the
 * launched screens, so no player timer runs on into the next test.
 */
package jp.co.zaltetec.app.shell

import jp.co.zaltetec.app.signIn
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.data.UserType
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.main.MiniVideoPlayerFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.util.ReflectionHelpers
import stubs.portal.PortalStandIn

/** The mini live player of the shell while the live plays on (JOBS.md 14) and the review prompt it brings. */
@RunWith(RobolectricTestRunner::class)
class MiniPlayerTest {
    private lateinit var base: String

    @Before
    fun setUp() {
        base = Host.startPortal()
        // isPlaying is a static flag that outlives each test, so it is set here before
        // MainActivity opens; closeAll clears it again afterwards.
        VideoActivity.isPlaying = true
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun playsThe360pStreamWithItsSignedCookieFollowsNowUpAndCloses() {
        signIn()
        val main = open()
        val mini = mini(main)
        val video = mini.binding.videoView
        // The URI and headers are read by reflection from VideoView's private mUri and mHeaders
        // fields, which are filled when the stream is handed to the view, so the checks only run
        // after playback has started.
        Host.await { shadowOf(video).currentVideoState == ShadowVideoView.START }
        assertFalse(mini.isHidden)
        // The 360p variant of the live's movie info supplies the policy and signature that the
        // Cookie header must carry; the !! fails the test at once if the live info or that variant
        // is missing.
        val policy = main.liveInfo!!.live_movie_info["360p"]!!
        assertEquals(Uri.parse("$base/live/2024-r01/360p/index.m3u8"), ReflectionHelpers.getField<Uri>(video, "mUri"))
        // A single Cookie header joins the policy, signature and key-pair cookies with ';' and
        // ends with domain, path and secure attributes.
        assertEquals(mapOf("Cookie" to "CloudFront-Policy=${policy.policy};CloudFront-Signature=${policy.signature}" +
            ";CloudFront-Key-Pair-Id=STANDIN;domain=sample-app.example; path=/; secure"),
            ReflectionHelpers.getField<Map<String, String>>(video, "mHeaders"))
        // Order is title, subtitle, now-up label, as texts returns them.
        assertEquals(listOf("ROUND.1 1", "FLARE STEPS", "NOW UP"), texts(mini))
        PortalStandIn.nowUp = "102"
        Host.await(11_000) { texts(mini)[1] == "NOVA CREW" }
        assertEquals("ROUND.1 2", texts(mini)[0])
        // A break on stage (no team): the player attached again leaves the team blank.
        PortalStandIn.nowUp = null
        Host.run(10_500)
        // Attaching the player again re-applies the latest now-up data, which now has no team.
        main.onEvent("video_attached", null)
        Host.run()
        assertEquals("", texts(mini)[1])
        // A tap on the mini player's root view opens the full-screen VideoActivity.
        mini.requireView().performClick()
        Host.run()
        assertEquals(VideoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Closing must do three things, all checked below: stop the VideoView, hide the fragment
        // and clear isPlaying.
        mini.binding.btnClose.performClick()
        Host.run()
        assertEquals(ShadowVideoView.STOP, shadowOf(video).currentVideoState)
        assertTrue(mini.isHidden)
        assertFalse(VideoActivity.isPlaying)
    }

    @Test
    fun gameStatusAsksForAReviewOnceAndStopsThePlayerWhenTheLiveIsOff() {
        signIn()
        val main = open()
        val video = mini(main).binding.videoView
        Host.await { shadowOf(video).currentVideoState == ShadowVideoView.START }
        PortalStandIn.game = 3
        Host.await(11_000) { Host.dialog(main) != null }
        assertEquals(listOf("CHAMPIONSHIPの視聴体験はいかがでしたか？", "悪かった", "良かった"), Host.texts(Host.dialog(main)))
        // After a negative answer, the status goes to 2 and back to 3. No second dialog appears,
        // so the prompt is asked only once.
        Host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        PortalStandIn.game = 2
        Host.run(10_000)
        PortalStandIn.game = 3
        Host.run(10_000)
        assertNull(Host.dialog(main))
        // With game set to 9 the player must become INVISIBLE and be stopped.
        PortalStandIn.game = 9
        Host.await(11_000) { video.visibility == View.INVISIBLE }
        assertEquals(ShadowVideoView.STOP, shadowOf(video).currentVideoState)
    }

    @Test
    fun guestCountdownStopsThePlayerWhenTheViewingTimeIsUsedUp() {
        // three seconds were left when the guest last left the mini player
        state.setRemainViewingTime("0", 3)
        // No signIn here, so the shell opens as a guest with 3 seconds stored under key "0". The
        // countdown must use them up within the 60_000 bound and store 0, not a negative value.
        val main = open()
        val video = mini(main).binding.videoView
        Host.await { shadowOf(video).currentVideoState == ShadowVideoView.START }
        assertEquals(View.VISIBLE, video.visibility)
        Host.await(60_000) { video.visibility == View.INVISIBLE }
        assertEquals(ShadowVideoView.STOP, shadowOf(video).currentVideoState)
        assertEquals(0, state.getRemainViewingTime("0", UserType.GUEST))
    }

    /**
     * single() throws if there is no MiniVideoPlayerFragment or more than one, so a duplicate
     * attach also fails the test.
     */
    private fun mini(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<MiniVideoPlayerFragment>().single()

    /**
     * The fixed order of the three labels is what the list assertions and the [0]/[1] indexes rely
     * on.
     */
    private fun texts(mini: MiniVideoPlayerFragment) = with(mini.binding) {
        listOf(liveProgramTitle, liveProgramSubtitle, liveProgramSubtitleNowup).map { it.text.toString() }
    }
}
