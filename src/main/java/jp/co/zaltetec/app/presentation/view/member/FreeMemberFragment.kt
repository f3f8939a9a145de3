/*
 * Builds a free-member plan screen: two pairs of buttons select the annual or monthly plan, and
 * the explanation text carries a tappable term that opens a dialog. onViewCreated gives both
 * buttons of each pair the same listener, sets the announce texts and builds the link text once
 * for both explanation views. Each listener updates all four button images and the first exclusive
 * row, so both copies stay in step, then emits a selection event. Tapping the linked term asks
 * FreeMemberInteractor for content and shows it, or a connection error, in an alert.
 */
package jp.co.zaltetec.app.presentation.view.member

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.regex.Matcher
import java.util.regex.Pattern
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.databinding.FragmentFreeMemberBinding
import jp.co.zaltetec.app.domain.usecase.FreeMemberInteractor
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor

class FreeMemberFragment : Fragment(), DialogAccessor {

    private var _binding: FragmentFreeMemberBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    val binding: FragmentFreeMemberBinding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFreeMemberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either copy of a button selects the same plan, because each pair shares one listener.
        binding.btnYearContract1.setOnClickListener(yearBtnListener)
        binding.btnYearContract2.setOnClickListener(yearBtnListener)
        binding.btnMonthContract1.setOnClickListener(monthBtnListener)
        binding.btnMonthContract2.setOnClickListener(monthBtnListener)
        binding.freeAnnounce.setText(getString(R.string.free_member_free_announce))
        binding.freeAnnounce2.setText(getString(R.string.free_member_free_announce))
        setSpannableString()
    }

    /**
     * These listeners are created with the fragment but touch binding only when clicked, after the
     * view exists.
     */
    private val yearBtnListener = View.OnClickListener {
        binding.btnYearContract1.setImageResource(R.mipmap.annual_selected)
        binding.btnYearContract2.setImageResource(R.mipmap.annual_selected)
        binding.btnMonthContract1.setImageResource(R.mipmap.monthly_unselected)
        binding.btnMonthContract2.setImageResource(R.mipmap.monthly_unselected)
        // The annual choice shows the exclusive row in black at full opacity; monthBtnListener
        // greys it to #B9B9B9 at 0.3 alpha.
        binding.exclusiveTitle1.setTextColor(Color.parseColor("#000000"))
        binding.exclusiveDetail1.setTextColor(Color.parseColor("#000000"))
        binding.exclusiveLine1.setAlpha(1F)
        binding.exclusiveLabel1.setAlpha(1F)
        context?.emit("select_year_free")
    }

    private val monthBtnListener = View.OnClickListener {
        binding.btnYearContract1.setImageResource(R.mipmap.annual_unselected)
        binding.btnYearContract2.setImageResource(R.mipmap.annual_unselected)
        binding.btnMonthContract1.setImageResource(R.mipmap.monthly_selected)
        binding.btnMonthContract2.setImageResource(R.mipmap.monthly_selected)
        binding.exclusiveTitle1.setTextColor(Color.parseColor("#B9B9B9"))
        binding.exclusiveDetail1.setTextColor(Color.parseColor("#B9B9B9"))
        binding.exclusiveLabel1.setAlpha(0.3F)
        binding.exclusiveLine1.setAlpha(0.3F)
        context?.emit("select_month_free")
    }

    /**
     *　テキストにリンクをつけるための処理
     */
    private fun setSpannableString(){
        var explanationText = getString(R.string.free_member_explanation_paid)
        // The term-of-member title is the only link target, and the same SpannableString instance
        // goes into both explanation views.
        var createdText = createSpannableString(explanationText, listOf(getString(R.string.term_of_member_title)))
        binding.explanationPaid.text = createdText
        // Without LinkMovementMethod the ClickableSpan would not receive taps, and the term would
        // only show its color.
        binding.explanationPaid.movementMethod = LinkMovementMethod.getInstance()
        binding.explanationPaid2.text = createdText
        binding.explanationPaid2.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun createSpannableString(message: String, targetMessages: List<String>): SpannableString {
        val spannableString = SpannableString(message)
        // start and end live outside the loop, so a target that is not found reuses the previous
        // target's range, or 0 to 0 for the first target.
        var start = 0
        var end = 0
        for (targetMessage in targetMessages) {
            // The target is compiled as a regex, so characters such as '.' or '(' act as pattern
            // syntax, and only the first match is spanned. For message "Read the Terms here" with
            // target "Terms", find gives start 9 and end 14.
            val pattern: Pattern = Pattern.compile(targetMessage)
            val matcher: Matcher = pattern.matcher(message)
            if (matcher.find()) {
                start = matcher.start()
                end = matcher.end()
            }
            // クリック
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    // The tapped term is both the request key for the interactor and the dialog
                    // title.
                    showDialog(targetMessage)
                }
            }
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            // テキストカラー
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorText)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return spannableString
    }

    private fun showDialog(targetStr: String) {
        // A new interactor is made for each tap, and its result arrives through the callback.
        val interactor = FreeMemberInteractor()
        interactor.handle(targetStr){ error, content ->
            // The user may have left the screen while the text was loading.
            if (!isAdded) return@handle
            if (error != null) {
                // The isAdded check above means activity is attached here, so this cast has an
                // activity to work with; the error dialog uses fixed title and message strings.
                alert(getString(R.string.ttl_error_connection), activity as Context, getString(R.string.msg_error_connection)){ _, _ ->
                    DialogInterface.OnDismissListener { }
                }
            } else {
                // On success the dialog is titled with the tapped term and shows the content the
                // interactor returned.
                alert(targetStr, activity as Context, content){ _, _ -> DialogInterface.OnDismissListener { } }
            }
        }
    }
}
