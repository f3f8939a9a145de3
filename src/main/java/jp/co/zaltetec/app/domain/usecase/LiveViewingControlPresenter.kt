/*
 * Callbacks that the live viewing interactor uses to update the screen on status changes, title
 * changes, remaining time and expiry; that interactor never calls play.
 */
package jp.co.zaltetec.app.domain.usecase

import android.net.Uri
import jp.co.zaltetec.app.data.UserType

interface LiveViewingControlPresenter{
    fun updateData(title:String?, subTitle:String?, resolution:String?)
    // 配信未実施
    fun abortViewing()
    fun notProvidedViewing()
    // アナウンスを非表示にする
    fun hideAnnounce()
    // ビデオを表示する
    fun showVideoView()
    fun play(url: Uri, cookie:String?)
    //　残時間を表示する
    fun updateCountDown(count:Int)
    //　視聴期限切れ
    fun expireViewing(userType:UserType, gameStatus:Int)
    fun requestReview()

}
