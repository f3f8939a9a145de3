/*
 * Holds a season ID plus game start and end times, all as plain strings.
 */
package jp.co.zaltetec.app.data.entity

data class GameStartResponse(
        val season_id: String, // シーズンID
        val game_start_datetime: String, // ゲームスタートした時間
        val game_end_datetime: String // ゲームが終了になった時間
)
