/*
 * Wraps one non-null, mutable ArrayList of RankingData entries as data.
 */
package jp.co.zaltetec.app.data.entity

data class Ranking(
    val data: ArrayList<RankingData>
)
