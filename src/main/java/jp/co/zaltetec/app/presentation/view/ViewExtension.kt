/*
 * Sizes views to the screen: fitDisplayWidth scales an ImageView's layout to the width from
 * getDisplayWidth, and getDisplayHeight reads the height. Both read through an Activity context's
 * window manager.
 */
package jp.co.zaltetec.app.presentation.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.widget.ImageView

/**
 * 画面横幅に合わせる
 *
 * @param context context
 */
fun ImageView.fitDisplayWidth(context: Context) {

    val displayWidth = getDisplayWidth(context = context)
    val bitmap = (drawable as BitmapDrawable).bitmap
    // A Float divided by an Int gives a Float ratio; a 1080-pixel display and a 540x300 bitmap
    // give 2.0, so the view becomes 1080x600 and keeps its aspect ratio.
    val scale: Float = displayWidth / bitmap.width

    with (layoutParams) {
        width = (bitmap.width.times(scale)).toInt()
        height = (bitmap.height.times(scale)).toInt()
    }

    scaleType = ImageView.ScaleType.FIT_XY
}

/**
 * ディスプレイ幅を取得
 *
 * @param context context
 * @return ディスプレイ幅
 */
fun getDisplayWidth(context: Context): Float {
    val widthPixels: Int
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // On API 30 and later, a non-Activity context reaches the !! and throws
        // NullPointerException.
        widthPixels = (context as? Activity)
            ?.windowManager
            ?.currentWindowMetrics
            ?.bounds!!
            .width()

    } else {
        // Below API 30, a non-Activity context leaves these metrics unfilled, so the result is 0.
        val outMetrics = DisplayMetrics()
        (context as? Activity)
            ?.windowManager
            ?.defaultDisplay
            ?.getMetrics(outMetrics)
        widthPixels = outMetrics.widthPixels
    }
    return widthPixels.toFloat()
}

/**
 * ディスプレイ高さを取得
 *
 * @param context context
 * @return ディスプレイ高さ
 */
fun getDisplayHeight(context: Context): Int {
    val outMetrics = DisplayMetrics()
    (context as? Activity)
        ?.windowManager
        ?.defaultDisplay
        ?.getMetrics(outMetrics)
    return outMetrics.heightPixels
}
