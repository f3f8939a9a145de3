package jp.co.zaltetec.app.presentation.view.boot

import android.app.Application
import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import jp.co.zaltetec.app.data.ApplicationState

class BootApplication : Application() {

    companion object {
        @Volatile
        private var mInstance: Context? = null

        val instance: Context
            @JvmName("instance") get() = getInstance()

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside the lock stops two threads from both creating an instance.
         */
        fun getInstance(): Context =
            mInstance ?: synchronized(this) {
                mInstance ?: BootApplication().also {
                    mInstance = it
                }
            }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Set as soon as the base context is attached, so getInstance() during startup (before
        // onCreate, e.g. from a content provider) returns this instance, not the fallback.
        mInstance = this
    }

    override fun onCreate() {
        super.onCreate()

        // Adjust Initialize
        val appToken = "YOUR_ADJUST_APP_TOKEN"
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION

        val config = AdjustConfig(this, appToken, environment)
        Adjust.onCreate(config)

        // set unique instance
        ApplicationState.getInstance().setApplicationContext(this)
    }
}
