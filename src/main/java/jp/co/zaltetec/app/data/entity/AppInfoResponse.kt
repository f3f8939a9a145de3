/*
 * Pairs the iOS and Android update records, and neither side may be null.
 */
package jp.co.zaltetec.app.data.entity

data class AppInfoResponse(
    val ios: IosUpdateInfo,
    val android: AndroidUpdateInfo
)
