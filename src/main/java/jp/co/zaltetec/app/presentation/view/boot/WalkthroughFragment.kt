/*
 * Runs the terms-of-service walkthrough: four static pages in a pager with an indicator, and a
 * checkbox that gates the agree button, which emits "click_tos_agree". The two agreement titles
 * inside the message become tappable spans. Tapping one passes that title to
 * WalkthroughInteractor, whose callback opens either a connection-error alert or an alert with the
 * returned text, through DialogAccessor's alert. The agree button starts disabled, and only the
 * checkbox listener turns it on.
 */
package jp.co.zaltetec.app.presentation.view.boot

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.databinding.FragmentWalkthroughBinding
import jp.co.zaltetec.app.domain.usecase.WalkthroughInteractor
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.fitDisplayWidth
import jp.co.zaltetec.app.presentation.view.getDisplayHeight
import java.util.regex.Pattern
import kotlin.math.max

class WalkthroughFragment : Fragment(), DialogAccessor {

    private var _binding: FragmentWalkthroughBinding? = null
    val binding: FragmentWalkthroughBinding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentWalkthroughBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list order is the page order; each entry carries only a layout id for
        // WalkthroughPageFragment to inflate.
        val pages = arrayListOf(
                pageFragment(R.layout.fragment_walkthrough0),
                pageFragment(R.layout.fragment_walkthrough1),
                pageFragment(R.layout.fragment_walkthrough2),
                pageFragment(R.layout.fragment_walkthrough3)
        )

        // banner画像の位置調整
        binding.backgroundImage.fitDisplayWidth(requireContext())
        binding.backgroundImageContainer.run {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // Sets the banner's max height to the larger of 1920 and the display height minus
                // 64. For example, a 2400 px display gives 2336, and a 1280 px display gives 1920.
                matchConstraintMaxHeight = max(1920, getDisplayHeight(requireContext()) - 64)
            }
        }

        binding.viewPager.run {
            adapter = WalkthroughAdapter(childFragmentManager, pages)
        }

        binding.tosAgreeBtn.setOnClickListener {
            context?.emit("click_tos_agree")
        }

        // Logged once, when the view is created; a fresh pager has currentItem 0, so the event is
        // "walkthrough_1". Later page swipes are not logged here.
        val pageNo = binding.viewPager.currentItem + 1 // start 1
        Firebase.analytics.logEvent("walkthrough_$pageNo", null)

        // Binds the indicator to the pager whose adapter was set above.
        binding.indicator.setupWithViewPager(binding.viewPager)
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            binding.tosAgreeBtn.isEnabled = isChecked

            if (isChecked) {
                binding.tosAgreeBtn.setImageResource(R.drawable.tos_agree_selector)
            } else {
                binding.tosAgreeBtn.setImageResource(R.mipmap.btn_servicestart_inactive)
            }
        }

        // Starts disabled to match the unchecked checkbox, because the listener fires only on
        // later changes.
        binding.tosAgreeBtn.isEnabled = false
        setSpannableString()
    }

    private fun pageFragment(layoutId: Int): Fragment {
        return WalkthroughPageFragment.newInstance(layoutId)
    }

    private fun setSpannableString() {
        val str = getString(R.string.walkthrough_msg_bos_and_policy)
        val keys = listOf(getString(R.string.term_of_member_title), getString(R.string.privacy_title))
        val spannableString = createSpannableString(str, keys)
        binding.agreements.text = spannableString
        // LinkMovementMethod routes taps on the text to the ClickableSpan handlers; without it the
        // spans would be coloured but not tappable.
        binding.agreements.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Each key is compiled as a regular expression, and only its first match gets spans. For
     * example, the key "Terms" in "Agree to Terms" spans 9 to 14. Regex metacharacters in a title
     * would change what matches.
     */
    private fun createSpannableString(text: String, matchedParts: List<String>): SpannableString {
        val result = SpannableString(text)
        var start = 0
        var end = 0
        for (key in matchedParts) {
            val pattern = Pattern.compile(key)
            val matcher = pattern.matcher(text)
            if (matcher.find()) {
                start = matcher.start()
                end = matcher.end()
            } else {
                // A title missing from the message gets no link, rather than the previous title's range.
                continue
            }
            // Captures the loop's key, so each span opens the dialog for its own title.
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(v: View) {
                    showDialog(key)
                }
            }
            // Both spans cover the same range; the inclusive flags extend them when text is
            // inserted at either edge.
            result.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            result.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorText)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return result
    }

    private fun showDialog(key: String) {

        // A non-null error in the callback shows the connection-error alert; otherwise the
        // returned text is shown with the tapped title as its heading.
        WalkthroughInteractor().handle(key, getString(R.string.term_of_member_title), getString(R.string.privacy_title)) { error, text ->

            if (error != null) {
                alert(getString(R.string.ttl_error_connection), activity as Context, getString(R.string.msg_error_connection)) { _, _ ->
                    DialogInterface.OnDismissListener {
                    }
                }
            } else {
                alert(key, activity as Context, text) { _, _ ->
                    DialogInterface.OnDismissListener {
                    }
                }
            }
        }
    }
}
