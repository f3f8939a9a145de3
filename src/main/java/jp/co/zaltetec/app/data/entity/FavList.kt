/*
 * Three non-null strings: target name, target image path and user name.
 */
package jp.co.zaltetec.app.data.entity

data class FavList(
    val targetName: String,
    val targetImagePath: String,
    val userName: String
)
