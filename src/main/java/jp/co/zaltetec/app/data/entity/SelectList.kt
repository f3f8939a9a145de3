/*
 * One selectable entry with an id, a target name and two image paths.
 */
package jp.co.zaltetec.app.data.entity

data class SelectList(
    val id: String,
    val targetName: String,
    val imagePath: String,
    val imageWhitePath: String
)
