// What the voting tests share: a member signed in the way the login screen does it, the live screen
// opened with voting open, and the platform's part the host must play (the fav sound's media info).
package jp.co.zaltetec.app.voting

import android.media.MediaPlayer
import android.view.View
import androidx.fragment.app.Fragment
import java.net.HttpURLConnection
import java.net.URL
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.video.JudgeRoundRobinFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

object Live {
    val state: ApplicationState get() = ApplicationState.instance
    /** The players the app created, newest last. */
    val players = ArrayList<MediaPlayer>()
    private var portal = ""

    /** Starts the portal and signs a member of [rank] in, as LoginActivity stores it. */
    fun signIn(rank: String = "free") {
        portal = Host.startPortal()
        jp.co.zaltetec.app.signIn(rank)
        // The device knows how to play the app's fav sound.
        players.clear()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://jp.co.zaltetec.app/${R.raw.fav}"),
            ShadowMediaPlayer.MediaInfo(800, 0))
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    /** Opens the live screen and waits until the game is on and the vote panel shows the server's counts. */
    fun open(): VideoActivity {
        val video = Host.launch(VideoActivity::class.java)
        Host.await(15_000) {
            video.findViewById<View>(R.id.fav_judge_fragment).visibility == View.VISIBLE &&
                roundRobin(video)?.binding?.favCount?.text?.toString() == state.favRest.toString() &&
                state.favRest > 0 && state.teamsAndDancersAll != null
        }
        return video
    }

    /** A user's tap: only on a shown, enabled view; then the app runs. */
    fun tap(view: View) {
        check(view.isShown && view.isEnabled) { "can't tap ${view.resources.getResourceEntryName(view.id)}: " + Host.screen() }
        view.performClick()
        Host.run()
    }

    fun roundRobin(video: VideoActivity) =
        video.supportFragmentManager.findFragmentByTag(JudgeRoundRobinFragment.TAG) as JudgeRoundRobinFragment?

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> panel(video: VideoActivity): T = video.supportFragmentManager.findFragmentById(R.id.fav_judge_fragment) as T

    /** The same member acting from another device: a POST to the portal with the member's token. */
    fun otherDevice(pathAndQuery: String): Int {
        val c = URL(portal + pathAndQuery).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("Authorization", "Bearer ${state.accessToken}")
        return c.responseCode.also { c.disconnect() }
    }
}
