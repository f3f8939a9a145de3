/*
 * Shows the email-and-password login form, checks both fields locally and, when they pass, sends
 * them through LoginInteractor with the stored appId. Two text watchers keep flags for non-empty
 * fields, so the login button is enabled only while both fields hold text. Touches on the
 * background, and the login and sign-up buttons, move focus or hide the soft keyboard. On success
 * the tokens, uuid and credentials are written to ApplicationState and click_login is emitted. On
 * failure the form shows either a connection dialog that retries or mismatch messages on both
 * fields. Sign-up, password-reset and biometric-switch taps go out as named events through emit.
 */
package jp.co.zaltetec.app.presentation.view.login

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import java.io.IOException

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.databinding.FragmentLoginDetailBinding
import jp.co.zaltetec.app.domain.usecase.LoginInteractor
import jp.co.zaltetec.app.lib.BiometricUtil
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor

class LoginDetailFragment : Fragment(), DialogAccessor {

    private var _binding: FragmentLoginDetailBinding? = null

    /**
     * Non-null access to _binding; reading it before onCreateView has set _binding throws
     * NullPointerException.
     */
    val binding get() = _binding!!

    /**
     * Whether each field currently holds at least one character; the text watchers set them and
     * checkLoginState combines them.
     */
    private var hasLoginIdTxt = false
    private var hasLoginPassTxt = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Enables the button only when both flags are true, so an entered ID with an empty password
     * leaves it disabled. The format and length checks still run later in login().
     */
    private fun checkLoginState() {
        binding.loginBtn.isEnabled = hasLoginIdTxt && hasLoginPassTxt
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On ACTION_DOWN the root asks for focus, pulling it off an edit field so that field's
        // focus listener hides the keyboard. The event then goes to the view's own onTouchEvent,
        // whose result is returned.
        view.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                view.requestFocus()
            }
            v?.onTouchEvent(event) ?: true
        }
        // Same handling for the scroll view, so taps inside the scrollable area also clear focus.
        binding.scrollview.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                binding.scrollview.requestFocus()
            }
            v?.onTouchEvent(event) ?: true
        }
        binding.loginIdTxt.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // テキストの変更時に処理を追加
                hasLoginIdTxt = s?.length?:0 > 0
                // The elvis operator binds before the comparison, so a null sequence counts as
                // length 0 and clears the flag.
                checkLoginState()
            }
        })
        // Hides the keyboard whenever the ID field loses focus, whether through the touch
        // listeners above or by moving to another field.
        binding.loginIdTxt.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // フォーカス移動時にキーボードを非表示にする
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        binding.loginPassTxt.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // テキストの変更時に処理を追加
                hasLoginPassTxt = s?.length?:0 > 0
                checkLoginState()
            }
        })
        binding.loginPassTxt.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // フォーカス移動時にキーボードを非表示にする
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        // Starts disabled and is enabled only through checkLoginState once both watchers have seen
        // text.
        binding.loginBtn.isEnabled = false
        setSpannableString()

        binding.loginBtn.setOnClickListener {
            // ログインボタンタップ時にキーボードを非表示にする
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            login()
        }
        binding.singUpBtn.setOnClickListener {
            context?.emit("click_signup")

            // 新規登録ボタンタップ時にキーボードを非表示にする
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // The switch starts from the stored biometric setting.
        binding.biometricSwitch.isChecked = ApplicationState.instance.isBiometric
        binding.biometricSwitch.setOnClickListener {
            context?.emit("switch_biometric", binding.biometricSwitch)
            // The click has already flipped isChecked, so after emitting the switch this flips it
            // back, and the click by itself leaves the shown state unchanged.
            binding.biometricSwitch.isChecked = binding.biometricSwitch.isChecked.not()
        }
        //生体認証ボタンの有効化処理
        binding.biometricSwitch.isEnabled = BiometricUtil.canUse()
    }

    /**
     * Clears both error texts and then checks both fields, so each field can show its own message
     * in the same pass. It returns before any request if either check fails. The connection-error
     * dialog calls it again to retry.
     */
    fun login() {
        var error = false
        binding.loginIdErrorTxt.text = ""
        binding.loginPassErrorTxt.text = ""

        val loginId = binding.loginIdTxt.text.toString()
        val loginPass = binding.loginPassTxt.text.toString()
        // チェック
        if (loginId.isEmpty()) {
            error = true
            // 必須チェック
            binding.loginIdErrorTxt.text = getString(R.string.login_error_msg_required)
        } else if (!loginId.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$".toRegex())) {
            error = true
            // メアド形式チェック
            binding.loginIdErrorTxt.text = getString(R.string.login_error_msg_loginId_format)
        }

        if (loginPass.isEmpty()) {
            error = true
            // 必須チェック
            binding.loginPassErrorTxt.text =
                getString(R.string.login_error_msg_required)
        } else if (loginPass.length < 8 || loginPass.length > 64) {
            // Length is counted in UTF-16 chars: 7 fails, 8 and 64 pass, 65 fails.
            error = true
            // 文字数チェック
            binding.loginPassErrorTxt.text =
                getString(R.string.login_error_msg_password_range, "8", "64")
        }
        if (error) return

        // With no stored appId, nothing is sent and no message is shown. The callback gets t,
        // which is null on success, along with the tokens and the uuid. Any t that is not an
        // IOException is shown as an ID/password mismatch on both fields.
        ApplicationState.instance.appId?.let { appId ->
            if (loginId != null && loginPass != null) {
                // ログインAPIの実行
                LoginInteractor().handle(
                    appId,
                    loginId,
                    loginPass
                ) { t, access_token, refresh_token, uuid ->
                    if (t != null) {
                        // ログイン失敗した場合
                        if (t is IOException) {
                            // On an IOException the connection dialog's OK runs the whole login
                            // again, re-reading and re-validating both fields before sending.
                            alert(R.string.ttl_error_connection, activity as Context, R.string.msg_error_connection) { _, _ ->
                                login()
                            }
                        } else {
                            Logger.debug("LoginDetailFragment", "LoginInteractor#onResponse has error")
                            // ログインIDがパスワードが間違っていた場合のエラーメッセージ表示
                            binding.loginIdErrorTxt.text = getString(R.string.login_error_msg_loginId_unmatch)
                            binding.loginPassErrorTxt.text = getString(R.string.login_error_msg_password_unmatch)
                        }
                    } else {
                        // Stores the entered ID and password alongside the tokens and uuid, and
                        // sets BiometricUtil.isAppealBiometric before click_login is emitted.
                        Logger.debug("LoginActivity", "LoginInteractor#onResponse success")
                        // アプリ内にトークンと認証情報を保存
                        ApplicationState.instance.accessToken = access_token
                        ApplicationState.instance.refreshToken = refresh_token
                        ApplicationState.instance.uuid = uuid
                        ApplicationState.instance.loginId = loginId
                        ApplicationState.instance.loginPassword = loginPass
                        BiometricUtil.isAppealBiometric = true
                        // ログインしたことを通知
                        context?.emit("click_login")
                    }
                }
            }
        }
    }

    /**
     * パスワードを忘れた方リンクの設定
     */
    private fun setSpannableString() {
        val text = getString(R.string.forget_password_lnk)
        val span = SpannableString(text)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context?.emit("click_reset")
            }
        }, 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // リンクの色を変更
        val linkColor = ContextCompat.getColor(requireContext(), R.color.colorText)
        span.setSpan(
            ForegroundColorSpan(linkColor),
            0, text.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        binding.forgetPasswordLnk.text = span
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, so
        // click_reset would never be emitted.
        binding.forgetPasswordLnk.movementMethod = LinkMovementMethod.getInstance()
    }
}
