/*
 * Loads one page of the vote timeline and turns it into FavList rows. handle picks the page,
 * either one past the caller's index or the server's latest index, and stops early when index
 * equals lastIndex. Otherwise, on the main dispatcher, it fetches the season's teams-and-dancers
 * list and the timeline page, matches each kept entry to an image and formats the total count.
 * Every outcome goes through onResponse as an error (null on success), a page index, the total
 * text and the rows.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.FavList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetTimeLineDataInteractor : GetTimeLineDataUsecase {
    /**
     * Only the last maxCount entries of a page become rows, so with 45 entries, entries 16 to 45
     * are kept.
     */
    val maxCount: Int = 30
    override fun handle(index: Int, lastIndex: Int, onResponse: (error: Any?, result: Int, total: String, timeLineData: kotlin.collections.ArrayList<FavList>) -> Unit){
        Logger.debug("GetTimeLineDataUsecase", "")
        var favList = kotlin.collections.ArrayList<FavList>()

        CoroutineScope(Dispatchers.Main).launch {

            try {

                // Fall back to index 1 when the latest timeline index can't be fetched
                val i = if (index != 0) index + 1 else {
                    try {
                        val res = API.getTimelineIndex()
                        res.index
                    } catch (e: java.lang.Exception) {
                        1
                    }
                }
                // This compares the caller's index, not i, so index 3 with lastIndex 3 returns
                // with an empty list, while index 3 with lastIndex 5 goes on to fetch page 4.
                if (index == lastIndex) {
                    onResponse("already been obtained", index, "", favList)
                    return@launch
                }


                val id = ApplicationState.instance.seasonId
                val teamsAndDancersList = API.getTeamsAndDancersList(id)
                val res = API.getTimeline(i)

                if (teamsAndDancersList != null && res != null) {
                    for (timeline in res.timelines.takeLast(maxCount)) {
                        if (timeline.type == "dancer") {
                            // Dancer entries are matched by an id joined from both ids, for
                            // example team 7 and dancer 12 give 7_12.
                            val key = timeline.team_id + "_" + timeline.dancer_id
                            var imagePath: String = ""
                            try {
                                // first throws when nothing matches, and the catch leaves
                                // imagePath empty, so the row is still added without an image.
                                val dancerData =
                                    teamsAndDancersList.data.first { it.id == key }
                                imagePath = dancerData.image
                            } catch (e: java.lang.Exception) {

                            }
                            favList.add(
                                FavList(
                                    timeline.dancer_name,
                                    imagePath,
                                    timeline.dl_name ?: ""
                                )
                            )
                        } else if (timeline.type == "team") {
                            var imagePath: String = ""
                            try {
                                val teamData =
                                    teamsAndDancersList.data.first { image -> image.id == timeline.team_id }
                                imagePath = teamData.image
                            } catch (e: java.lang.Exception) {

                            }
                            favList.add(
                                FavList(
                                    timeline.team_name,
                                    imagePath,
                                    timeline.dl_name ?: ""
                                )
                            )

                        }
                    }
                    // The %,d pattern groups digits by the default locale, so 1234567 becomes
                    // 1,234,567 in English locales.
                    var total = String.format("%,d", res.summary.total_count)
                    onResponse(null, i, total, favList)

                } else {
                    Logger.debug("UpdateTimeLineUsecase", "invalid response")
                    onResponse("invalid response", index, "", favList)
                }
            } catch (e: java.lang.Exception) {
                onResponse("invalid response", index, "", kotlin.collections.ArrayList<FavList>())
            }
        }
    }
}
