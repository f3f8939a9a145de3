/*
 * Draws the login screen header: a back icon or a version label, a link for using the app without
 * an account, and an optional transparent background. newInstance stores canBack and loginSkip as
 * arguments, and onViewCreated reads them through requireArguments to choose what is visible.
 * Transparency can be requested at any time through setBackgroundTransparent. The request is kept
 * in a field, so onViewCreated applies it to views created later. Taps on the back icon and the
 * skip link go out as header_back and click_skip events.
 */
package jp.co.zaltetec.app.presentation.view.login

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.databinding.FragmentLoginHeaderBinding
import jp.co.zaltetec.app.presentation.emit

class LoginHeaderFragment : Fragment() {

    companion object {
        private const val CAN_BACK = "canBack"
        private const val LOGIN_SKIP = "loginSkip"
        /**
         * Both flags go into the arguments bundle, so they survive the system recreating the
         * fragment.
         */
        fun newInstance(canBack: Boolean, loginSkip: Boolean): LoginHeaderFragment {
            val fragment = LoginHeaderFragment()
            val args = bundleOf(Pair(CAN_BACK, canBack), Pair(LOGIN_SKIP, loginSkip))
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentLoginHeaderBinding? = null

    /**
     * Only ever set to true, so once transparency is requested, every later view of this fragment
     * gets the transparent background.
     */
    private var isBackgroundTransparent: Boolean = false
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginHeaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("LoginHeaderFragment", "onViewCreated")

        // With canBack the back icon is shown and the version label hidden; otherwise the icon is
        // hidden and the label gets fixed text.
        if (requireArguments().getBoolean(CAN_BACK)) {
            binding.iconBack.visibility = View.VISIBLE
            binding.version.visibility = View.GONE
        } else {
            binding.iconBack.visibility = View.GONE
            binding.version.text = "ver: 4.0.1"
        }
        if (requireArguments().getBoolean(LOGIN_SKIP)) binding.noAccountUseLnk.visibility =
            View.GONE else setSkipLink()
        binding.iconBack.setOnClickListener {
            context?.emit("header_back")
        }
        // Applies a transparency request made by setBackgroundTransparent, before the fragment was
        // added or before its view was recreated.
        if(isBackgroundTransparent) {
            binding.loginHeader.setBackgroundColor(Color.TRANSPARENT)
        }
        // Runs on every view creation, so the link text is built even when loginSkip has set the
        // view to GONE, where it stays hidden.
        setSkipLink()
    }

    /**
     * 新規登録せずに利用するリンクの設定
     */
    private fun setSkipLink() {
        val text = getString(R.string.no_account_use_lnk)
        val span = SpannableString(text)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context?.emit("click_skip")
            }
        }, 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)


        // リンクの色を変更
        val linkColor = ContextCompat.getColor(requireContext(), R.color.colorText)
        span.setSpan(
            ForegroundColorSpan(linkColor),
            0, text.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        binding.noAccountUseLnk.text = span
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan that covers the
        // whole string.
        binding.noAccountUseLnk.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Before the fragment is added, the request is only recorded, and onViewCreated applies it; it
     * is recorded while added too, so a recreated view applies it again.
     */
    fun setBackgroundTransparent() {
        if(isAdded) {
            binding.loginHeader.setBackgroundColor(Color.TRANSPARENT)
            isBackgroundTransparent = true
        } else {
            isBackgroundTransparent = true
        }
    }
}
