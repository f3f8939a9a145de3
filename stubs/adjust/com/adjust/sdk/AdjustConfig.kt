// Stand-in for the Adjust SDK's configuration (com.adjust.sdk.AdjustConfig).
package com.adjust.sdk

import android.content.Context

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}
