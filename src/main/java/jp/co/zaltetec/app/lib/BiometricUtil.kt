/*
 * Gathers strong-biometric helpers for activities: canUse gates the feature on stored login
 * credentials and capable hardware, authentication either shows a prompt or sends the user to
 * enrollment settings, and register chains a confirmation dialog, authentication and a result
 * alert before saving the biometric setting in ApplicationState. register depends on
 * authentication, and both report through completion callbacks rather than return values.
 */
package jp.co.zaltetec.app.lib

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.presentation.view.BaseFragmentActivity
import jp.co.zaltetec.app.presentation.view.boot.BootApplication

class BiometricUtil {
    companion object {

        var isAppealBiometric = false

        /**
         * Returns true only when both stored credentials exist and the device supports strong
         * biometrics, counting the case where nothing is enrolled yet, which authentication
         * handles by opening enrollment.
         */
        fun canUse(): Boolean {

            val loginId = ApplicationState.getInstance().loginId
            val loginPassword = ApplicationState.getInstance().loginPassword

            return if(loginId != null && loginPassword != null) {
                val biometricManager = BiometricManager.from(BootApplication.getInstance())

                val result = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                result == BiometricManager.BIOMETRIC_SUCCESS || result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
            } else {
                false
            }
        }

        /**
         * completion(true) fires only from onAuthenticationSucceeded; prompt errors and
         * cancellation are not overridden, so completion is not called for them.
         */
        fun authentication(activity: BaseFragmentActivity, completion: (Boolean) -> Unit) {

            val biometricManager = BiometricManager.from(activity)

            val result = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)

            when (result) {

                BiometricManager.BIOMETRIC_SUCCESS -> {
                    val biometricPrompt = BiometricPrompt(activity, object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            completion(true)
                        }
                    })

                    val promptInfo = BiometricPrompt.PromptInfo.Builder().run {

                        setTitle(activity.getString(R.string.biometric))
                        setSubtitle(activity.getString(R.string.biometric_auth))
                        setNegativeButtonText(activity.getString(R.string.dialog_cancel))

                        build()
                    }

                    biometricPrompt.authenticate(promptInfo)
                }

                // ユーザーが生体認証を登録していない
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {

                    // completion(false) is reported before the settings screen opens, so callers
                    // get a result without waiting for enrollment.
                    completion(false)

                    val deviceVersion = Build.VERSION.SDK_INT

                    try {
                        // SDK 30 and up opens biometric enrollment limited to strong
                        // authenticators, 28 and 29 open fingerprint enrollment, and older
                        // versions fall back to security settings.
                        val intent = if (deviceVersion >= Build.VERSION_CODES.R) {
                            Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                                putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG)
                            }
                        } else if (deviceVersion >= Build.VERSION_CODES.P) {
                            Intent(Settings.ACTION_FINGERPRINT_ENROLL)
                        } else {
                            Intent(Settings.ACTION_SECURITY_SETTINGS)
                        }

                        activity.startBiometricForResult.launch(intent)
                    } catch (e: Exception) {
                        // If launching the chosen intent throws, the general settings screen is
                        // opened instead.
                        activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                    }
                }

                else -> {
                    completion(false)
                }
            }
        }

        /**
         * The first handler passed to confirm runs authentication and, from the result alert's
         * handler, stores the outcome with setIsBiometric before calling completion; if the prompt
         * produces no success callback, neither happens. The second handler acts only when isCheck
         * is true, otherwise completion is never called on that path.
         */
        fun register(activity: BaseFragmentActivity, isCheck: Boolean, completion: (Boolean) -> Unit) {

            activity.confirm(activity.getString(R.string.biometric), activity, R.string.biometric_auth, { _, _ ->
                BiometricUtil.authentication(activity) {
                    activity.alert(R.string.biometric, activity, if (it) R.string.biometric_completed else R.string.biometric_failed) { _, _ ->
                        ApplicationState.getInstance().setIsBiometric(it)
                        completion(it)
                    }
                }
            }, { _, _ ->
                if (isCheck) {
                    // Confirming this second dialog turns off both the appeal flag and biometric
                    // use, then reports false.
                    activity.confirm(activity.getString(R.string.biometric), activity, R.string.biometric_appeal, { _, _ ->
                        ApplicationState.getInstance().setIsBiometricAppeal(false)
                        ApplicationState.getInstance().setIsBiometric(false)
                        completion(false)
                    })
                }
            })
        }
    }
}
