/*
 * Shows a paid-plan picker whose look depends on a "kind" argument. newInstance stores the
 * argument and onViewCreated reads it. The argument picks one of three starting states: "year",
 * "month", or any other value, read as no contract. The year button, month button and contract
 * button each exist twice (for example btnYearContract and btnYearContract2), and every handler
 * updates both copies together. A plan click redraws the images for that kind, emits an event
 * string, and enables the contract buttons only when the chosen plan differs from kind. The "会員規約"
 * phrase in two notice texts becomes a link that loads the terms through FreeMemberInteractor and
 * shows them in an alert.
 */
package jp.co.zaltetec.app.presentation.view.member

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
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
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.util.regex.Matcher
import java.util.regex.Pattern
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.databinding.FragmentPaidMemberBinding
import jp.co.zaltetec.app.domain.usecase.FreeMemberInteractor
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor

class PaidMemberFragment : Fragment(), DialogAccessor {
    /**
     * Backing field for the view binding; it is null until onCreateView assigns it.
     */
    private var _binding: FragmentPaidMemberBinding? = null
    /**
     * The !! makes any access before onCreateView throw a NullPointerException, so only lifecycle
     * methods from onCreateView onward may use it.
     */
    val binding: FragmentPaidMemberBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentPaidMemberBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only btnContract is disabled here. Of the three branches below, only the no-contract
        // branch enables it again, so an existing subscriber must first pick the other plan.
        binding.btnContract.isEnabled = false

        // requireArguments throws if the fragment was built without arguments. The !! throws if
        // KIND is missing, which newInstance always sets.
        val kind = requireArguments().getString(KIND)!!

        // Example: with kind "year" the year buttons show the active-selected image and the
        // contract buttons show the monthly subscription image, since switching is the only action
        // left.
        if (kind == "year") {
            //年契約
            binding.btnYearContract.setImageResource(R.mipmap.annual_active_selected)
            binding.btnYearContract2.setImageResource(R.mipmap.annual_active_selected)
            binding.btnMonthContract.setImageResource(R.drawable.monthly_unselected)
            binding.btnMonthContract2.setImageResource(R.drawable.monthly_unselected)
            binding.btnContract.setImageResource(R.drawable.monthly_subscription)
            binding.btnContract2.setImageResource(R.drawable.monthly_subscription)
        } else if (kind == "month") {
            //月契約
            binding.btnYearContract.setImageResource(R.drawable.annual_unselected)
            binding.btnYearContract2.setImageResource(R.drawable.annual_unselected)
            binding.btnMonthContract.setImageResource(R.mipmap.monthly_active)
            binding.btnMonthContract2.setImageResource(R.mipmap.monthly_active)
            binding.btnContract.setImageResource(R.drawable.annual_subscription)
            binding.btnContract2.setImageResource(R.drawable.annual_subscription)
        } else {
            //未契約
            binding.btnYearContract.setImageResource(R.mipmap.annual_selected)
            binding.btnYearContract2.setImageResource(R.mipmap.annual_selected)
            binding.btnMonthContract.setImageResource(R.drawable.monthly_unselected)
            binding.btnMonthContract2.setImageResource(R.drawable.monthly_unselected)
            binding.btnContract.setImageResource(R.drawable.annual_subscription)
            binding.btnContract2.setImageResource(R.drawable.annual_subscription)
            binding.btnContract.isEnabled = true
            binding.btnContract2.isEnabled = true
        }

        // Runs after inflation because it reads and replaces text already set on the bound views.
        setTermOfMemberSpannableString()

        //　年契約ボタン
        binding.btnYearContract.setOnClickListener {
            // Case by case: "year" reselects the current plan; "month" marks year as selected and
            // month as active but unselected, and leaves the contract image at the annual one set
            // above; no contract resets the contract image to annual.
            if (kind == "year") {
                binding.btnYearContract.setImageResource(R.mipmap.annual_active_selected)
                binding.btnYearContract2.setImageResource(R.mipmap.annual_active_selected)
                binding.btnMonthContract.setImageResource(R.drawable.monthly_unselected)
                binding.btnMonthContract2.setImageResource(R.drawable.monthly_unselected)
            } else if (kind == "month") {
                binding.btnYearContract.setImageResource(R.mipmap.annual_selected)
                binding.btnYearContract2.setImageResource(R.mipmap.annual_selected)
                binding.btnMonthContract.setImageResource(R.drawable.monthly_active_unselected)
                binding.btnMonthContract2.setImageResource(R.drawable.monthly_active_unselected)
            } else {
                binding.btnYearContract.setImageResource(R.mipmap.annual_selected)
                binding.btnYearContract2.setImageResource(R.mipmap.annual_selected)
                binding.btnMonthContract.setImageResource(R.drawable.monthly_unselected)
                binding.btnMonthContract2.setImageResource(R.drawable.monthly_unselected)
                binding.btnContract.setImageResource(R.drawable.annual_subscription)
                binding.btnContract2.setImageResource(R.drawable.annual_subscription)
            }
            context?.emit("select_year_paid")
            // Example: kind "month" gives true, so the user can contract for the year plan; kind
            // "year" gives false, since that plan is already held.
            binding.btnContract.isEnabled = kind != "year"
            binding.btnContract2.isEnabled = kind != "year"
        }


        //　年契約ボタン
        binding.btnYearContract2.setOnClickListener {
            // Same logic as the btnYearContract listener, kept identical so either copy of the
            // button leaves the screen in the same state.
            if (kind == "year") {
                binding.btnYearContract.setImageResource(R.mipmap.annual_active_selected)
                binding.btnYearContract2.setImageResource(R.mipmap.annual_active_selected)
                binding.btnMonthContract.setImageResource(R.drawable.monthly_unselected)
                binding.btnMonthContract2.setImageResource(R.drawable.monthly_unselected)
            } else if (kind == "month") {
                binding.btnYearContract.setImageResource(R.mipmap.annual_selected)
                binding.btnYearContract2.setImageResource(R.mipmap.annual_selected)
                binding.btnMonthContract.setImageResource(R.drawable.monthly_active_unselected)
                binding.btnMonthContract2.setImageResource(R.drawable.monthly_active_unselected)

            } else {
                binding.btnYearContract.setImageResource(R.mipmap.annual_selected)
                binding.btnYearContract2.setImageResource(R.mipmap.annual_selected)
                binding.btnMonthContract.setImageResource(R.drawable.monthly_unselected)
                binding.btnMonthContract2.setImageResource(R.drawable.monthly_unselected)
                binding.btnContract.setImageResource(R.drawable.annual_subscription)
                binding.btnContract2.setImageResource(R.drawable.annual_subscription)
            }
            context?.emit("select_year_paid")
            binding.btnContract.isEnabled = kind != "year"
            binding.btnContract2.isEnabled = kind != "year"
        }

        //　月契約ボタン
        binding.btnMonthContract.setOnClickListener {
            // Mirror of the year handler: "year" shows year as active but unselected with month
            // selected; "month" redraws the held plan; no contract also switches both contract
            // images to the monthly one.
            if (kind == "year") {
                binding.btnYearContract.setImageResource(R.drawable.annual_active_unselected)
                binding.btnYearContract2.setImageResource(R.drawable.annual_active_unselected)
                binding.btnMonthContract.setImageResource(R.mipmap.monthly_selected)
                binding.btnMonthContract2.setImageResource(R.mipmap.monthly_selected)
            } else if (kind == "month") {
                binding.btnYearContract.setImageResource(R.drawable.annual_unselected)
                binding.btnYearContract2.setImageResource(R.drawable.annual_unselected)
                binding.btnMonthContract.setImageResource(R.mipmap.monthly_active)
                binding.btnMonthContract2.setImageResource(R.mipmap.monthly_active)
            } else {
                binding.btnYearContract.setImageResource(R.drawable.annual_unselected)
                binding.btnYearContract2.setImageResource(R.drawable.annual_unselected)
                binding.btnMonthContract.setImageResource(R.mipmap.monthly_selected)
                binding.btnMonthContract2.setImageResource(R.mipmap.monthly_selected)
                binding.btnContract.setImageResource(R.drawable.monthly_subscription)
                binding.btnContract2.setImageResource(R.drawable.monthly_subscription)
            }
            context?.emit("select_month_paid")
            // Example: kind "year" gives true here, enabling a switch to monthly; kind "month"
            // gives false.
            binding.btnContract.isEnabled = kind != "month"
            binding.btnContract2.isEnabled = kind != "month"
        }

        //　月契約ボタン
        binding.btnMonthContract2.setOnClickListener {
            // Same logic as the btnMonthContract listener, applied from the second copy of the
            // button.
            if (kind == "year") {
                binding.btnYearContract.setImageResource(R.drawable.annual_active_unselected)
                binding.btnYearContract2.setImageResource(R.drawable.annual_active_unselected)
                binding.btnMonthContract.setImageResource(R.mipmap.monthly_selected)
                binding.btnMonthContract2.setImageResource(R.mipmap.monthly_selected)
            } else if (kind == "month") {
                binding.btnYearContract.setImageResource(R.drawable.annual_unselected)
                binding.btnYearContract2.setImageResource(R.drawable.annual_unselected)
                binding.btnMonthContract.setImageResource(R.mipmap.monthly_active)
                binding.btnMonthContract2.setImageResource(R.mipmap.monthly_active)

            } else {
                binding.btnYearContract.setImageResource(R.drawable.annual_unselected)
                binding.btnYearContract2.setImageResource(R.drawable.annual_unselected)
                binding.btnMonthContract.setImageResource(R.mipmap.monthly_selected)
                binding.btnMonthContract2.setImageResource(R.mipmap.monthly_selected)
                binding.btnContract.setImageResource(R.drawable.monthly_subscription)
                binding.btnContract2.setImageResource(R.drawable.monthly_subscription)
            }
            context?.emit("select_month_paid")
            binding.btnContract.isEnabled = kind != "month"
            binding.btnContract2.isEnabled = kind != "month"
        }

        //  ctaボタン onclick
        binding.btnContract.setOnClickListener {
            // Emits the same "contact" event whichever plan is shown, so the selected plan is not
            // passed along with it.
            context?.emit("contact")
        }

        //  ctaボタン onclick
        binding.btnContract2.setOnClickListener {
            // Same event as btnContract, so the two contract buttons behave alike.
            context?.emit("contact")
        }

        // Opens the benefits image in a zoomable SubsamplingScaleImageView inside a plain dialog.
        binding.pinch.setOnClickListener {
            val im = SubsamplingScaleImageView(context)
            // Requires benefits to hold a BitmapDrawable; with any other drawable, or none, the
            // cast throws.
            im.setImage(ImageSource.bitmap((binding.benefits.drawable as BitmapDrawable).bitmap))
            // The builder sets no buttons, so the dialog is closed only in the AlertDialog default
            // ways, by back press or by touching outside it.
            AlertDialog.Builder(activity)
                .setView(im)
                .show()
        }
    }

    /**
     * Turns each listed word into a colored link in both notice texts, keeping the rest of the
     * text as it is.
     */
    private fun setTermOfMemberSpannableString() {
        val wordList: List<String> = listOf("会員規約")
        binding.attention1.text =
            createSpannableString(binding.attention1.text.toString(), wordList)
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan, so the link would
        // not open.
        binding.attention1.movementMethod = LinkMovementMethod.getInstance()
        binding.changePlanAttention.text =
            createSpannableString(binding.changePlanAttention.text.toString(), wordList)
        binding.changePlanAttention.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Builds a SpannableString over str and, for each word, puts a click span and a color span on
     * the range of that word's first match.
     */
    private fun createSpannableString(
        str: String,
        wordList: List<String>
    ): SpannableString {
        val spannableString = SpannableString(str)

        // These stay set from one word to the next. If a word is not found, its spans use the
        // previous word's range, or the empty range 0..0 for the first word.
        var start: Int = 0
        var end: Int = 0
        var matcher: Matcher

        wordList.forEach {
            // The word is compiled as a regular expression, so any regex metacharacters in a word
            // would change what matches; "会員規約" contains none.
            val pattern = Pattern.compile(it)
            matcher = pattern.matcher(str)

            // Only the first match is used; later repeats of the word in the same text stay plain.
            if (matcher.find()) {
                start = matcher.start()
                end = matcher.end()
            }
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        // The matched word itself is passed on as the term to load, so the link
                        // text is also the key used for the lookup.
                        showDialog(it)
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            // colorText marks the linked range in the same span bounds as the click span.
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorText
                    )
                ), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * Asks FreeMemberInteractor for the text of the term and shows it, or a connection error,
     * through alert.
     */
    private fun showDialog(term: String) {
        FreeMemberInteractor().handle(term) { throwable, termDialog ->
            // The user may have left the screen while the text was loading.
            if (!isAdded) return@handle
            // A non-null throwable means loading failed, so the connection error title and message
            // are shown in place of the terms.
            if(throwable != null) {
                alert(
                    getString(R.string.ttl_error_connection),
                    activity as Context,
                    getString(R.string.msg_error_connection)
                ) { _, _ -> DialogInterface.OnDismissListener { } }
            } else {
                // The term is used as the dialog title and the loaded termDialog text as the body.
                alert(term, activity as Context, termDialog) { _, _ -> DialogInterface.OnDismissListener { } }
            }
        }
    }

    /**
     * newInstance is the only way this class sets the KIND argument, which onViewCreated requires.
     */
    companion object {
        private const val KIND = "kind"
        /**
         * Any value other than "year" or "month", including an empty string, leads to the
         * no-contract state.
         */
        fun newInstance(kind: String) = PaidMemberFragment().apply {
            arguments = bundleOf(
                KIND to kind
            )
        }
    }
}
