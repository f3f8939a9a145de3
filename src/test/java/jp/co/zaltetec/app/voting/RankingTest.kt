/*
 * Checks that the dancer and team rankings are built from the favs the server counted. The test
 * sends four favs one after another through the fav interactors, waiting for each callback so the
 * server sees them in order, then asks both ranking interactors for rankings joined with the team
 * and dancer data loaded when the screen opened. Ties share a rank.
 */
package jp.co.zaltetec.app.voting

import jp.co.zaltetec.app.data.entity.Ranking
import jp.co.zaltetec.app.data.entity.RankingData
import jp.co.zaltetec.app.domain.usecase.FavDancerInteractor
import jp.co.zaltetec.app.domain.usecase.FavTeamInteractor
import jp.co.zaltetec.app.domain.usecase.GetDancerRankingInteractor
import jp.co.zaltetec.app.domain.usecase.GetTeamRankingInteractor
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.voting.Live.state
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankingTest {
    @Test
    fun rankingsAreTheServersCountsOfTheFavs() {
        Live.signIn()
        Live.open()
        val t = state.tournamentId
        var sent = 0
        // Sends dancer 2 of team 102 twice, dancer 1 of team 101 once and team 103 once; a null
        // dancer means a team fav.
        for ((team, dancer) in listOf("102" to "2", "101" to "1", "102" to "2", "103" to null)) {
            val before = sent
            if (dancer == null) FavTeamInteractor().handle(t, team) { check(it == null); sent++ }
            else FavDancerInteractor().handle(t, team, dancer) { check(it == null); sent++ }
            // The callback gets null on success; check throws on an error, and waiting here keeps
            // the favs in order.
            Host.await { sent > before }
        }

        val images = state.teamsAndDancersAll!!.data
        var dancers: Ranking? = null
        var teams: Ranking? = null
        // Both interactors answer through callbacks with an error and a ranking; the test waits
        // until both have answered.
        GetDancerRankingInteractor().handle(images) { e, r -> check(e == null); dancers = r }
        GetTeamRankingInteractor().handle(images) { e, r -> check(e == null); teams = r }
        Host.await { dancers != null && teams != null }
        assertEquals(listOf(
            RankingData("1", "/data/images/dancers/102_2.png", "Sho Ito", "2"),
            RankingData("2", "/data/images/dancers/101_1.png", "Aki Sato", "1")), dancers!!.data)
        // Dancer favs count for their team too: team 102 gets 2 from dancer 2, team 101 gets 1
        // from dancer 1, and team 103 gets 1 from its team fav, so 101 and 103 share rank 2.
        assertEquals(listOf(
            RankingData("1", "/data/images/teams/102.png", "NOVA CREW", "2"),
            RankingData("2", "/data/images/teams/101.png", "FLARE STEPS", "1"),
            RankingData("2", "/data/images/teams/103.png", "TIDAL MOVE", "1")), teams!!.data)
    }
}
