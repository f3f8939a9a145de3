package jp.co.zaltetec.app.live

import jp.co.zaltetec.app.signIn
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.UserType
import jp.co.zaltetec.app.data.entity.FavList
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.member.MemberActivity
import jp.co.zaltetec.app.presentation.view.video.JudgeRoundRobinFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import jp.co.zaltetec.app.presentation.view.video.VideoContentFreeFragment
import jp.co.zaltetec.app.presentation.view.video.VideoContentMemberFragment
import jp.co.zaltetec.app.presentation.view.video.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    /**
     * Getters, so each use reads the application and state singleton current at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val state get() = ApplicationState.instance
    /**
     * Set by open, and left uninitialized in tests that never open the screen.
     */
    private lateinit var controller: ActivityController<VideoActivity>

    // ---- the user's side: sign-in, opening the live screen, the player ----

    /** Closes the screen, so its viewing timer stops before the next test or screen. */
    @After
    fun close() {
        // The isInitialized check skips teardown when no screen was built; pause, stop and destroy
        // run in lifecycle order.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        Host.run()
    }

    /** Opens the live screen during a game as WebViewFragment.goLive does; rank null: a guest. */
    private fun open(rank: String?, before: () -> Unit = {}): VideoActivity {
        // A null rank skips signIn, so the screen opens without a sign-in of its own.
        if (rank != null) signIn(rank)
        // before runs after sign-in, so it can use the new access token.
        before()
        VideoActivity.isPlaying = false // process-wide, as in a fresh process
        // Cleared so that the wait below passes only once this activity has loaded the team and
        // dancer list again.
        state.teamsAndDancersAll = null
        state.isGameStart = true // stored by MainActivity's poll while the game window is open
        val intent = Intent(app, VideoActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // setup takes the activity from create through resume.
        controller = Robolectric.buildActivity(VideoActivity::class.java, intent).setup()
        val a = controller.get().also { Host.activities.add(it) }
        // All three are filled asynchronously, and each test relies on them being present once
        // open returns.
        Host.await { a.liveInfo != null && videoFragment(a)?.view != null && state.teamsAndDancersAll != null }
        return a
    }

    /**
     * Null until the fragment is added, so waits can test it without throwing.
     */
    private fun videoFragment(a: VideoActivity) = a.supportFragmentManager.findFragmentByTag(VideoFragment.TAG) as VideoFragment?

    /** The start button and its dialog's OK. */
    private fun start(a: VideoActivity): VideoView {
        a.videoFragment.binding.btnStartLive.performClick()
        // The dialog opened by the start tap; its negative button is the one that starts viewing.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(Host.texts(dialog).any { it.startsWith("ライブ配信の視聴を開始します。") })
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.run()
        return a.videoFragment.binding.videoView
    }

    /** The platform's part: the stream is prepared, with the tracks of types [first], then two audio tracks; answers the tracks picked. */
    private fun prepared(v: VideoView, vararg first: Int): MutableList<Int> {
        val selected = ArrayList<Int>()
        // Track types in order: prepared(v) gives audio at 0 and 1, and prepared(v, VIDEO) gives
        // video at 0 and audio at 1 and 2.
        val tracks = (first.toList() + List(2) { MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO }).map {
            // Each TrackInfo is built by reflection through its (int type, MediaFormat)
            // constructor, with an empty format.
            ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo::class.java,
                ClassParameter.from(Int::class.javaPrimitiveType, it), ClassParameter.from(MediaFormat::class.java, MediaFormat()))
        }
        // This MediaPlayer subclass reports the tracks above and records each selectTrack index
        // instead of switching.
        shadowOf(v).onPreparedListener.onPrepared(object : MediaPlayer() {
            override fun getTrackInfo() = tracks.toTypedArray()
            override fun selectTrack(index: Int) { selected += index }
        })
        return selected
    }

    /**
     * VideoView keeps its URI and request headers in the private fields mUri and mHeaders, which
     * are read by reflection.
     */
    private fun uri(v: VideoView) = ReflectionHelpers.getField<Uri>(v, "mUri").toString()
    private fun cookie(v: VideoView) = ReflectionHelpers.getField<Map<String, String>>(v, "mHeaders")["Cookie"]
    /**
     * The URL the live info gives for a quality key such as 720p; !! fails if that key is absent.
     */
    private fun url(a: VideoActivity, quality: String) = a.liveInfo!!.live_movie_info[quality]!!.url
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId
    /**
     * Takes every queued started intent; called alone it discards older ones, so a later single()
     * sees only new intents.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()
    private fun text(v: TextView) = v.text.toString()

    /** Another user's device favs over plain HTTP: (team, dancer) pairs, each one fav. */
    private fun favsFrom(email: String, favs: List<Pair<String, String>>) {
        PortalStandIn.addAccount(email, "pw", "premium")
        // Logs in with an empty app id and keeps the access token from the JSON answer.
        val token = http("/api/v1/user/login", """{"id":"","email":"$email","password":"pw"}""")["access_token"].asString
        // Sends one POST per pair to the dancer fav endpoint for the portal's current tournament,
        // with the premium rank.
        for ((team, dancer) in favs) http("/api_live/v1/fav_dancer?tournament_id=${PortalStandIn.tournamentId}" +
            "&team_id=$team&dancer_id=$dancer&user_rank=premium", "{}", token)
    }

    private fun http(path: String, body: String, token: String? = null): JsonObject {
        val c = URL(System.getProperty("portal.url") + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(body.toByteArray()) }
        // The whole response body, decoded as UTF-8, must parse to a JSON object.
        return JsonParser.parseString(c.inputStream.readBytes().decodeToString()).asJsonObject
    }

    // ---- job 18: open during a game ----

    @Test
    fun guestOpensTheLiveAndStartsTheSignedStream() {
        Host.startPortal()
        val a = open(null)
        // A guest is offered only the 360p stream and gets no judge panel.
        assertEquals(setOf("360p"), a.liveInfo!!.live_movie_info.keys)
        assertTrue(a.supportFragmentManager.findFragmentByTag("video_content") is VideoContentFreeFragment)
        assertNull(a.supportFragmentManager.findFragmentByTag(JudgeRoundRobinFragment.TAG))
        // Four teams and eight dancers come from the portal's list.
        assertEquals(listOf("101", "102", "103", "104"), state.teamsAndDancersAll!!.teams)
        assertEquals(8, state.teamsAndDancersAll!!.dancers.size)
        // Opening alone is logged as a watch that carries the tournament id.
        Host.await { PortalStandIn.logs().any { it.startsWith("log_watch ") && it.contains("\"tournament_id\":\"2024-r01\"") } }

        val video = start(a)
        val movie = a.liveInfo!!.live_movie_info["360p"]!!
        // Playback uses the 360p URL, with the policy, signature and key-pair id from the live
        // info sent as a cookie header.
        assertEquals(movie.url, uri(video))
        assertEquals("CloudFront-Policy=${movie.policy};CloudFront-Signature=${movie.signature};" +
            "CloudFront-Key-Pair-Id=${movie.key_id};domain=media.example; path=/; secure", cookie(video))
        assertEquals(View.GONE, a.videoFragment.binding.btnStartLive.visibility)
        // Starting is logged as a play that carries the season id.
        Host.await { PortalStandIn.logs().any { it.startsWith("log_play ") && it.contains("\"season_id\":\"2024\"") } }
    }

    @Test
    fun membersGetTheirFileByRankTheMemberPanelsAndFavourites() {
        Host.startPortal()
        val paid = open("basic") {
            // %s takes team or dancer; the dancer form also appends a dancer_id.
            val fav = "/api_live/v1/fav_%s?tournament_id=2024-r01&team_id=%s&user_rank=basic"
            // This user favs team 103 and dancer 1 of team 102 before the screen opens.
            http(fav.format("team", "103"), "{}", state.accessToken)
            http(fav.format("dancer", "102") + "&dancer_id=1", "{}", state.accessToken)
        }
        assertEquals(setOf("720p", "360p"), paid.liveInfo!!.live_movie_info.keys)
        val content = paid.supportFragmentManager.findFragmentByTag("video_content") as VideoContentMemberFragment
        // The total is 2: one team fav plus one dancer fav.
        Host.await { text(content.binding.favTotalConut) == "2" }
        assertTrue(paid.supportFragmentManager.findFragmentByTag(JudgeRoundRobinFragment.TAG)!!.isAdded)
        // Stored as team 103 and dancer key 102_1, which is the team id and dancer id joined by an
        // underscore.
        Host.await { state.favoriteDancerId == "102_1" && state.favoriteTeamId == "103" }
        assertEquals(url(paid, "720p"), uri(start(paid)))
        Host.await { PortalStandIn.logs().any { it.startsWith("log_play ") && it.contains("\"member_rank_id\":\"basic\"") } }

        // The first screen is closed before the portal starts again for the free member's run.
        close()
        Host.startPortal()
        val free = open("free")
        // A free member is offered only 360p but still gets the member content and judge panel.
        assertEquals(setOf("360p"), free.liveInfo!!.live_movie_info.keys)
        assertTrue(free.supportFragmentManager.findFragmentByTag("video_content") is VideoContentMemberFragment)
        assertTrue(free.supportFragmentManager.findFragmentByTag(JudgeRoundRobinFragment.TAG)!!.isAdded)
        assertEquals(url(free, "360p"), uri(start(free)))
    }

    @Test
    fun liveInfoAnsweredAfterTheUserLeftStillBuildsTheScreen() {
        Host.startPortal()
        signIn("basic")
        VideoActivity.isPlaying = false
        state.isGameStart = true
        // The user leaves the screen (home) before the live info has come back.
        controller = Robolectric.buildActivity(VideoActivity::class.java, Intent(app, VideoActivity::class.java))
            .create().start().resume().pause().saveInstanceState(Bundle()).stop()
        val a = controller.get().also { Host.activities.add(it) }
        // The live info arrives while the activity is stopped with its state saved; Host.run then
        // lets what that answer queued run before the restart.
        Host.await { a.liveInfo != null }
        Host.run()
        // Back in the foreground, the fragments are built from the info that arrived meanwhile.
        controller.restart().resume()
        Host.await { videoFragment(a)?.view != null }
        assertTrue(a.supportFragmentManager.findFragmentByTag("video_content") is VideoContentMemberFragment)
        assertEquals(url(a, "720p"), uri(start(a)))
    }

    // ---- job 19: game status and now-up polling ----

    @Test
    fun pollingShowsAnnouncementsReviewNowUpAndLeavesAtTheGameEnd() {
        Host.startPortal()
        val a = open("basic")
        val video = start(a)
        val b = a.videoFragment.binding
        Host.await { text(b.liveProgramTitle) == "ROUND.1 1" }
        assertEquals("FLARE STEPS", text(b.liveProgramSubtitle))
        assertEquals(View.VISIBLE, b.liveProgramSubtitleNowup.visibility)

        // Status 0 shows the announcement, leaves the video INVISIBLE so it keeps its layout
        // space, and removes the action button.
        PortalStandIn.game = 0
        Host.await(11_000) { b.announceArea.visibility == View.VISIBLE }
        assertEquals(listOf("ただいまライブ配信は行っていません", "配信開始まで、しばらくお待ちください。"),
            listOf(text(b.announceTitle), text(b.announceDetail)))
        assertEquals(View.INVISIBLE, video.visibility)
        assertEquals(View.GONE, b.actionButton.visibility)

        // Status 2 with team 103 on stage clears the announcement and shows the video under the
        // new now-up.
        PortalStandIn.game = 2
        PortalStandIn.nowUp = "103"
        Host.await(11_000) { b.announceArea.visibility == View.GONE && text(b.liveProgramTitle) == "ROUND.1 3" }
        assertEquals(View.VISIBLE, video.visibility)
        assertEquals("TIDAL MOVE", text(b.liveProgramSubtitle))

        // Status 9 shows the announcement with a different detail line.
        PortalStandIn.game = 9
        Host.await(11_000) { b.announceArea.visibility == View.VISIBLE }
        assertEquals("時間をおいて再度お試しください。", text(b.announceDetail))

        // Status 3 opens a dialog that carries this question.
        PortalStandIn.game = 3
        Host.await(11_000) { Host.dialog() != null }
        assertTrue(Host.texts(Host.dialog()).contains("CHAMPIONSHIPの視聴体験はいかがでしたか？"))

        // Drains earlier started intents so that single() below sees only the exit's intent.
        started()
        // A game window that opened three hours ago and closed a minute ago makes the screen
        // finish.
        PortalStandIn.openGameWindow(System.currentTimeMillis() - 3 * 3600_000, System.currentTimeMillis() - 60_000)
        Host.await(11_000) { a.isFinishing }
        val main = started().single()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // These are the exact flags: MainActivity opens as a new task that replaces the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        assertFalse(state.isGameStart)
        assertTrue(state.isBackFromLive)
    }

    @Test
    fun leavingTheScreenWhileAPollIsAnsweredStopsPollingUntilItIsBack() {
        Host.startPortal()
        val a = open("basic")
        val b = a.videoFragment.binding
        start(a)
        Host.await { text(b.liveProgramTitle) == "ROUND.1 1" }
        // The user leaves while the next poll's requests are out.
        fun polls() = ShadowLog.getLogsForTag("LiveViewingControlUsecase").count { it.msg == "getGameStatus" }
        // Counts getGameStatus log lines under the LiveViewingControlUsecase tag, which grow as
        // polls go out.
        val before = polls()
        // Runs main-looper tasks one at a time, at most 100, until a new poll has logged, so the
        // pause below lands while its requests are out.
        repeat(100) { if (polls() == before) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertTrue(polls() > before)
        controller.pause()
        Host.run()
        PortalStandIn.game = 0
        Host.run(25_000)
        // 25 s later the announcement is still hidden, so no poll applied the new status while the
        // screen was paused.
        assertEquals(View.GONE, b.announceArea.visibility)
        controller.resume()
        // Resuming brings polling back, and status 0 then shows.
        Host.await(11_000) { b.announceArea.visibility == View.VISIBLE }
    }

    // ---- job 20: viewing limit ----

    @Test
    fun guestCountsDownTheStoredAllowanceThenIsAskedToLogIn() {
        Host.startPortal()
        // Stores an allowance of 2, so the counter shows 1 or 2 depending on whether a tick has
        // already passed.
        state.setRemainViewingTime("0", 2)
        val a = open(null)
        val b = a.videoFragment.binding
        Host.await(3_000) { b.remainCount.visibility == View.VISIBLE }
        assertTrue(text(b.remainCount), text(b.remainCount).matches(Regex("無料視聴 残り[12]秒")))
        // Once the allowance runs out, the announcement replaces the counter and the stored
        // allowance is 0.
        Host.await(60_000) { b.announceArea.visibility == View.VISIBLE }
        assertEquals("無料視聴時間が終了しました", text(b.announceTitle))
        assertEquals(View.GONE, b.remainCount.visibility)
        assertEquals(0, state.getRemainViewingTime("0", UserType.GUEST))

        started()
        b.actionButton.performClick()
        Host.run()
        val login = started().single()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.ACTION_PICK, login.action)
    }

    @Test
    fun freeMembersAreLimitedOnlyAtStatusOneAndPaidMembersNever() {
        Host.startPortal()
        // A free member is limited at game status 1, here with an allowance of 1.
        PortalStandIn.game = 1
        state.setRemainViewingTime("0", 1)
        val free = open("free")
        val b = free.videoFragment.binding
        Host.await(60_000) { b.announceArea.visibility == View.VISIBLE }
        assertEquals("試合の続きは有料会員に登録するとご覧いただけます。", text(b.announceDetail))
        started()
        b.actionButton.performClick()
        Host.run()
        // For a free member the action button opens MemberActivity instead of login.
        assertEquals(MemberActivity::class.java.name, started().single().component!!.className)

        // A free member at status 2 and a basic member at status 1 show neither counter nor
        // announcement after 3 s; rank names the failing case.
        for ((rank, game) in listOf("free" to 2, "basic" to 1)) {
            close()
            Host.startPortal()
            PortalStandIn.game = game
            state.setRemainViewingTime("0", 1)
            val v = open(rank).videoFragment.binding
            Host.run(3_000)
            assertEquals(rank, View.GONE, v.remainCount.visibility)
            assertEquals(rank, View.GONE, v.announceArea.visibility)
        }
    }

    // ---- job 21: quality, audio, full screen, picture-in-picture, share, back ----

    @Test
    fun paidMemberSwitchesQualityAudioFullScreenAndLeaves() {
        Host.startPortal()
        val a = open("basic")
        val video = start(a)
        val b = a.videoFragment.binding
        assertEquals(View.VISIBLE, b.btnResolutionToggle.visibility)
        // Each tap swaps 720p and 360p and its icon: the first tap goes to 360p with the low icon,
        // the second back to 720p with the high icon.
        b.btnResolutionToggle.performClick()
        Host.run()
        assertEquals(url(a, "360p"), uri(video))
        assertEquals(R.mipmap.btn_quality_low, icon(b.btnResolutionToggle))
        b.btnResolutionToggle.performClick()
        Host.run()
        assertEquals(url(a, "720p"), uri(video))
        assertEquals(R.mipmap.btn_quality_high, icon(b.btnResolutionToggle))
        // A break on stage (no team): the reload keeps the now-up title and leaves the team blank.
        PortalStandIn.nowUp = null
        // Lets 10.5 s pass so the break is picked up before the reload.
        Host.run(10_500)
        b.btnResolutionToggle.performClick()
        Host.run()
        assertEquals(listOf("ROUND.1", ""), listOf(text(b.liveProgramTitle), text(b.liveProgramSubtitle)))
        assertEquals(View.GONE, b.liveProgramSubtitleNowup.visibility)

        // The stream is prepared with two audio tracks: the toggle shows and picks the sub track.
        val selected = prepared(video)
        // With two audio tracks, the audio toggle becomes visible.
        assertEquals(View.VISIBLE, b.btnAudioToggle.visibility)
        b.btnAudioToggle.performClick()
        assertEquals(R.mipmap.btn_audio_sub, icon(b.btnAudioToggle))
        selected += prepared(video)
        // Main audio at index 0 on the first preparation, then sub at 1 after the toggle, with one
        // selectTrack call each time.
        assertEquals(listOf(0, 1), selected)

        // Full screen: landscape is requested, then the device turns.
        b.btnFullscreen.performClick()
        Host.run()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        // Setting the land qualifier and sending a configuration change stands in for turning the
        // device.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        Host.run(100)
        val params = a.findViewById<View>(R.id.video_fragment).layoutParams as ConstraintLayout.LayoutParams
        // In landscape the video is pinned to the parent's top and bottom with height 0, a
        // match-constraint size; the content collapses and the fav/judge panel hides.
        assertEquals(listOf(ConstraintSet.PARENT_ID, ConstraintSet.PARENT_ID, 0),
            listOf(params.topToTop, params.bottomToBottom, params.height))
        assertEquals(0, a.findViewById<View>(R.id.video_content_fragment).height)
        assertEquals(View.GONE, a.findViewById<View>(R.id.fav_judge_fragment).visibility)
        assertEquals(View.GONE, b.iconBack.visibility)
        assertEquals(R.mipmap.fullscreen_off_icon, icon(b.btnFullscreen))
        assertEquals(View.VISIBLE, b.landscapeFavJudgeArea.visibility)
        // Close and open swap the landscape fav/judge area with its open button.
        b.btnFullscreenClose.performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.landscapeFavJudgeArea.visibility, b.btnFullscreenOpen.visibility))
        b.btnFullscreenOpen.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.landscapeFavJudgeArea.visibility, b.btnFullscreenOpen.visibility))

        b.btnFullscreen.performClick()
        Host.run()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        // Turning back puts the video below the fav/judge panel again, and the content has height
        // again.
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange()
        Host.run(100)
        assertEquals(R.id.fav_judge_fragment, (a.findViewById<View>(R.id.video_fragment).layoutParams as ConstraintLayout.LayoutParams).topToBottom)
        assertTrue(a.findViewById<View>(R.id.video_content_fragment).height > 0)
        assertEquals(View.VISIBLE, b.iconBack.visibility)
        assertEquals(R.mipmap.fullscreen_on_icon, icon(b.btnFullscreen))

        started()
        // Share opens a share URL through ACTION_VIEW.
        b.iconShare.performClick()
        Host.run()
        val share = started().single()
        assertEquals(Intent.ACTION_VIEW, share.action)
        assertTrue(share.dataString!!.startsWith("http://twitter.com/share?url="))

        // userLeaving, as when the user goes home, puts the screen into picture-in-picture.
        controller.userLeaving()
        assertTrue(a.isInPictureInPictureMode)

        // Back finishes the screen and opens MainActivity.
        b.iconBack.performClick()
        Host.run()
        val main = started().single()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun freeMemberNeverGetsTheQualityToggle() {
        Host.startPortal()
        val a = open("free")
        prepared(start(a))
        val b = a.videoFragment.binding
        // Playing after the faked preparation; the toggle stays hidden both before and after an
        // announcement.
        assertTrue(b.videoView.isPlaying)
        assertEquals(View.GONE, b.btnResolutionToggle.visibility)
        PortalStandIn.game = 0
        Host.await(11_000) { b.announceArea.visibility == View.VISIBLE }
        PortalStandIn.game = 2
        Host.await(11_000) { b.announceArea.visibility == View.GONE }
        assertEquals(View.GONE, b.btnResolutionToggle.visibility)
    }

    @Test
    fun paidMemberGetsTheQualityToggleBackAfterAnAnnouncementAndTheAudioTracksAfterTheVideo() {
        Host.startPortal()
        val a = open("basic")
        val video = start(a)
        val b = a.videoFragment.binding
        PortalStandIn.game = 0
        Host.await(11_000) { b.announceArea.visibility == View.VISIBLE }
        // The toggle hides while an announcement shows and comes back with the stream.
        assertEquals(View.GONE, b.btnResolutionToggle.visibility)
        PortalStandIn.game = 2
        Host.await(11_000) { b.announceArea.visibility == View.GONE }
        assertEquals(View.VISIBLE, b.btnResolutionToggle.visibility)

        // The stream's first track is its video; the main and sub audio follow it.
        val selected = prepared(video, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO)
        b.btnAudioToggle.performClick()
        selected += prepared(video, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO)
        assertEquals(listOf(1, 2), selected)
    }

    // ---- job 22: fav ticker ----

    @Test
    fun favTickerReadsIndexAndPagesTotalAndListsTheLast30() {
        val t0 = System.currentTimeMillis()
        Host.startPortal()
        val t1 = System.currentTimeMillis()
        // Hour-long pages, so all of ann's favs fall on page 1.
        PortalStandIn.timelinePageSeconds = 3600
        // Eight team and dancer pairs: dancers 1 and 2 of each of four teams.
        val pairs = listOf("101", "102", "103", "104").flatMap { t -> listOf(t to "1", t to "2") }
        // 31 favs that cycle through the pairs, one more than the list holds.
        val first = (0 until 31).map { pairs[it % pairs.size] }
        favsFrom("ann@example.com", first)
        val firstDone = System.currentTimeMillis()
        val a = open(null)
        val content = a.supportFragmentManager.findFragmentByTag("video_content") as VideoContentFreeFragment
        val list = content.binding.favLiveList
        fun names() = ReflectionHelpers.getField<List<FavList>>(content, "mFavList").map { it.targetName + "/" + it.userName }
        fun dancer(p: Pair<String, String>) = PortalStandIn.teams.first { it.id == p.first }.dancers.first { it.first == p.second }.second
        // The list holds the latest 30, while the total counts all 31.
        Host.await(20_000) { list.adapter!!.itemCount == 30 }
        assertEquals("31", text(content.binding.favTotalConut))
        // first.drop(1) is the last 30 of ann's favs, oldest first, each item shown as dancer
        // name, slash, user name.
        assertEquals(first.drop(1).map { dancer(it) + "/ann" }, names())
        val child = list.getChildAt(0)
        // Item gaps come from the default decoration: 8 dp times the density, in pixels.
        assertEquals((8 * app.resources.displayMetrics.density).toInt(), list.layoutManager!!.getRightDecorationWidth(child))

        // Page 2 begins once page 1 (all of ann's favs) is over; bob favs on it.
        while (System.currentTimeMillis() - t1 < maxOf(firstDone - t0 + 1000, 4000)) Thread.sleep(50)
        // The loop waits at least 4 s, and over a second longer than ann's favs took, past t1; the
        // page length is then the whole seconds since t1, so truncation keeps ann's favs on page 1
        // and bob's, made now, on page 2.
        PortalStandIn.timelinePageSeconds = ((System.currentTimeMillis() - t1) / 1000).toInt()
        val second = listOf("104" to "2", "101" to "1", "102" to "2", "103" to "1", "104" to "1")
        favsFrom("bob@example.com", second)
        Host.await(20_000) { names().lastOrNull() == dancer(second.last()) + "/bob" }
        // 36 = 31 + 5, and the list keeps 30: ann's last 25 (first.drop(6)) followed by bob's
        // five.
        assertEquals("36", text(content.binding.favTotalConut))
        assertEquals(first.drop(6).map { dancer(it) + "/ann" } + second.map { dancer(it) + "/bob" }, names())
    }
}
