/*
 * Describes one Image by id and name strings; only image_white may be null.
 */
package jp.co.zaltetec.app.data.entity

data class Image(
    val id: String,
    val name: String,
    val name_lf: String,
    val image_white: String?,
    val image: String
)
