/*
 * Exercises the native fav and judge panels that the live page switches in through the video
 * WebViewFragment's sendMessage: team and dancer favs picked from select lists, the judge picked
 * and logged, refusals after the member spent everything from another device, connection failures
 * and the help dialogs. Every panel sits in the fav_judge_fragment container, so the panel helper
 * just casts whatever fragment is there now, and each step must run the app long enough for the
 * next panel or list to appear. Selections go through pick, which needs the lists laid out before
 * it looks up a row.
 */
package jp.co.zaltetec.app.voting

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.main.WebViewFragment
import jp.co.zaltetec.app.presentation.view.video.FavDancerFragment
import jp.co.zaltetec.app.presentation.view.video.FavJudgeFragment
import jp.co.zaltetec.app.presentation.view.video.FavSelectDancerFragment
import jp.co.zaltetec.app.presentation.view.video.FavSelectTeamFragment
import jp.co.zaltetec.app.presentation.view.video.FavTeamFragment
import jp.co.zaltetec.app.presentation.view.video.JudgeFragment
import jp.co.zaltetec.app.presentation.view.video.JudgeSelectFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import jp.co.zaltetec.app.voting.Live.state
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalStandIn

/** The panels the live page opens through window.dlapp.sendMessage. */
@RunWith(RobolectricTestRunner::class)
class OlderPanelsTest {
    private lateinit var video: VideoActivity

    /**
     * Calls the fragment's JavaScript interface as the live page would, then runs the app 100 ms
     * so the named panel replaces the current one.
     */
    private fun page(message: String) {
        (video.supportFragmentManager.findFragmentByTag("video") as WebViewFragment).jsi.sendMessage(message)
        Host.run(100)
    }

    /**
     * An unchecked cast of the fragment now in the container; asking for the wrong panel throws
     * ClassCastException where the result is used.
     */
    private fun <T : androidx.fragment.app.Fragment> panel(): T = Live.panel(video)

    /** Taps a row of a select list, then taps it again once it shows as selected. */
    private fun pick(list: RecyclerView, row: Int, unselected: Int, selected: Int? = null) {
        // Lets the RecyclerView lay out its rows; before that the view holder lookup gives null
        // and the !! throws.
        Host.run(100)
        Live.tap(list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(unselected))
        // Without a selected id one tap is enough, as for the team list in pickDancer, which then
        // moves on to the dancers.
        if (selected == null) return
        Host.run(100)
        Live.tap(list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(selected))
        Host.run(100)
    }

    private fun text(v: TextView) = v.text.toString()

    private fun openPanels(rank: String = "free") {
        Live.signIn(rank)
        video = Live.open()
    }

    /** Picks team [team] and its dancer [dancer] on the dancer panel's select list. */
    private fun pickDancer(team: Int, dancer: Int) {
        Live.tap(panel<FavDancerFragment>().binding.favDancer)
        val select = panel<FavSelectDancerFragment>()
        pick(select.binding.teamList, team, R.id.unselect_fav_team)
        pick(select.binding.dancerList, dancer, R.id.unselect_fav_dancer, R.id.select_fav_dancer)
    }

    @Test
    fun teamAndDancerFavsArePickedOnTheirListsAndCounted() {
        openPanels()
        page("fav_team_active")
        assertEquals("TEAMを選択してください", text(panel<FavTeamFragment>().binding.textArea))
        assertEquals("20", text(panel<FavTeamFragment>().binding.favCount))
        Live.tap(panel<FavTeamFragment>().binding.favTeam)
        // Row 2 of the team list is the team shown below as TIDAL MOVE.
        pick(panel<FavSelectTeamFragment>().binding.teamList, 2, R.id.unselect_fav_team, R.id.select_fav_team)
        val team = panel<FavTeamFragment>()
        assertEquals("TIDAL MOVE", text(team.binding.textArea))
        Live.tap(team.binding.btnFav)
        Host.await { text(team.binding.favCount) == "19" }
        // The count comes from ApplicationState: 20 - 1 = 19.
        assertEquals(19, state.favRest)

        Live.tap(team.binding.favDancer)
        pickDancer(1, 1)
        // The select list stores the dancer as team and dancer joined by an underscore, here team
        // 102's dancer 2.
        assertEquals("102_2", state.selectDancerId)
        val dancer = panel<FavDancerFragment>()
        assertEquals("Sho Ito", text(dancer.binding.textArea))
        Live.tap(dancer.binding.btnFav)
        Host.await { text(dancer.binding.favCount) == "18" }
        // Two favs, two players: one fav sound each.
        assertEquals(2, Live.players.size)
    }

    @Test
    fun judgeIsPickedOnItsListLoggedAndTheClosedPanelShowsItDone() {
        openPanels()
        page("judge_active")
        assertEquals("TEAMを選択してください", text(panel<JudgeFragment>().binding.textArea))
        Live.tap(panel<JudgeFragment>().binding.judgeTeam)
        // Row 3 is ECHO UNIT, whose team id 104 is checked in the judge log below.
        pick(panel<JudgeSelectFragment>().binding.teamList, 3, R.id.unselect_judge_team, R.id.select_judge_team)
        val judge = panel<JudgeFragment>()
        assertEquals("ECHO UNIT", text(judge.binding.textArea))
        assertEquals("1", text(judge.binding.judgeCount))
        Live.tap(judge.binding.btnJudge)
        Host.await { text(judge.binding.textArea) == "ジャッジ済みです" }
        // A free member has one judge point, so one judge takes the count from 1 to 0.
        assertEquals("0", text(judge.binding.judgeCount))
        assertFalse(judge.binding.btnJudge.isEnabled)
        assertTrue(PortalStandIn.logs().single { it.startsWith("log_judge") }
            .contains("\"game_number\":0,\"team_id\":\"104\",\"count\":1"))

        // The closed panel keeps the judge button disabled once judged, while favs stay open.
        Live.tap(judge.binding.btnCloseArrow)
        val closed = panel<FavJudgeFragment>()
        assertEquals("20", text(closed.binding.favCount))
        assertTrue(closed.binding.btnFavClose.isEnabled)
        assertFalse(closed.binding.btnJudgeClose.isEnabled)
    }

    @Test
    fun refusalsOfTheServerLockTheDancerFavAndTheJudge() {
        openPanels()
        // The member spends every fav and judges on another device; this screen doesn't know yet.
        val query = "?tournament_id=${state.tournamentId}&team_id=101&user_rank=bronze"
        // Twenty POSTs with this member's token spend all 20 favs on the server while the screen
        // still counts 20.
        repeat(20) { assertEquals(200, Live.otherDevice("/api_live/v1/fav_team$query")) }
        assertEquals(200, Live.otherDevice("/api_live/v1/judge$query"))
        page("fav_dancer_active")
        pickDancer(0, 0)
        val dancer = panel<FavDancerFragment>()
        // The screen still thinks favs are left, so the tap is sent and the server refuses it; the
        // panel then shows 0 and stores 0.
        Live.tap(dancer.binding.btnFav)
        Host.await { Host.dialog() != null }
        assertEquals(listOf("応援エラー", "応援できる回数が残っていません"), Host.texts(Host.dialog()).take(2))
        assertEquals("応援の残り回数がありません", text(dancer.binding.textArea))
        assertEquals("0", text(dancer.binding.favCount))
        assertEquals(0, state.favRest)
        Host.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)

        // The judge button on the dancer panel switches the container to the judge panel.
        Live.tap(dancer.binding.btnJudge)
        Live.tap(panel<JudgeFragment>().binding.judgeTeam)
        pick(panel<JudgeSelectFragment>().binding.teamList, 0, R.id.unselect_judge_team, R.id.select_judge_team)
        val judge = panel<JudgeFragment>()
        Live.tap(judge.binding.btnJudge)
        Host.await { Host.dialog() != null }
        // The judge made from the other device makes the server refuse this one, and the panel
        // locks as if judged here.
        assertEquals(listOf("ジャッジエラー", "既に投票済みです"), Host.texts(Host.dialog()).take(2))
        assertEquals("ジャッジ済みです", text(judge.binding.textArea))
        assertFalse(judge.binding.btnJudge.isEnabled)
    }

    @Test
    fun favsThatCannotReachTheServerShowTheConnectionAlertUnlessThePanelWasClosed() {
        openPanels()
        page("fav_team_active")
        Live.tap(panel<FavTeamFragment>().binding.favTeam)
        pick(panel<FavSelectTeamFragment>().binding.teamList, 2, R.id.unselect_fav_team, R.id.select_fav_team)
        Live.tap(panel<FavTeamFragment>().binding.favDancer)
        pickDancer(1, 1)
        // Kept so the portal can be started again on the same port in the finally block.
        val port = java.net.URL(System.getProperty("portal.url")).port
        PortalStandIn.stop() // no connection from here on
        // Android ends the app on an exception its main thread doesn't catch; here it is kept.
        val crashes = ArrayList<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            Live.tap(panel<FavDancerFragment>().binding.btnFav)
            connectionAlert()
            Live.tap(panel<FavDancerFragment>().binding.favTeam)
            Live.tap(panel<FavTeamFragment>().binding.btnFav)
            connectionAlert()
            // Failed favs spend nothing, so the count stays at 20.
            assertEquals(20, state.favRest)

            // Close and fav tapped in one frame: the panel is gone before the failure comes back.
            val team = panel<FavTeamFragment>()
            // performClick bypasses Live.tap's check, since the fav button is no longer shown once
            // close runs, and nothing runs between the two clicks.
            team.binding.btnCloseArrow.performClick()
            team.binding.btnFav.performClick()
            Host.run(1_000)
            assertTrue(panel<androidx.fragment.app.Fragment>() is FavJudgeFragment)
            // The failure came back after the panel closed, so no alert is shown.
            assertEquals(null, Host.dialog())
            // Any exception thrown on the main thread by the late failure would have been
            // collected here.
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            // Restores the default handling and the portal so later tests get a server again.
            Thread.currentThread().uncaughtExceptionHandler = null
            PortalStandIn.start(port)
        }
    }

    /**
     * Waits for the connection alert, checks its title and message, and dismisses it with the
     * positive button.
     */
    private fun connectionAlert() {
        Host.await { Host.dialog() != null }
        assertEquals(listOf("通信エラー", "通信に失敗しました。通信環境をご確認のうえ、再度お試しください。"), Host.texts(Host.dialog()).take(2))
        Host.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
    }

    /**
     * Taps a help button, keeps the dialog's texts, clicks the single link span in the link view,
     * checks that an ACTION_VIEW intent for link was started, then closes the dialog with the
     * negative button and returns the texts for the caller to check.
     */
    private fun help(button: android.view.View, linkId: Int, link: String): List<String> {
        Live.tap(button)
        val dialog = Host.dialog()!!
        val shown = Host.texts(dialog)
        val linkView = dialog.findViewById<TextView>(linkId)
        (linkView.text as Spanned).getSpans(0, linkView.text.length, ClickableSpan::class.java).single().onClick(linkView)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to link, opened.action to opened.dataString)
        Host.clickDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE)
        assertEquals(null, Host.dialog())
        return shown
    }

    @Test
    fun helpDialogsLinkToTheirPages() {
        openPanels()
        page("fav_team_active")
        assertEquals(listOf("応援の使い方はこちら", "閉じる"),
            help(panel<FavTeamFragment>().binding.btnHelp, R.id.fav_link, "https://site.example/faq/#fav"))
        Live.tap(panel<FavTeamFragment>().binding.btnJudge)
        assertEquals(listOf("ジャッジの使い方はこちら", "閉じる"),
            help(panel<JudgeFragment>().binding.btnHelp, R.id.judge_link, "https://site.example/other/help/cs_judge"))
    }
}
