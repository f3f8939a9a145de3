/*
 * Four non-null strings; rank and total are stored as text.
 */
package jp.co.zaltetec.app.data.entity

data class RankingData(
    val rank: String,
    val imagePath: String,
    val name: String,
    val total: String
)
