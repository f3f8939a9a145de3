/*
 * Declares a callback for handing a new Configuration to whatever implements it.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.content.res.Configuration

interface OnConfigChangesListener {
    fun onConfigurationChanged(newConfig: Configuration)
}
