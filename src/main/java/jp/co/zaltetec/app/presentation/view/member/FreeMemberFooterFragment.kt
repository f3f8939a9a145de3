/*
 * Shows a footer with a subscription button image and a caption, both chosen by a kind argument. A
 * caller builds it with newInstance, which stores the kind in the arguments bundle. onViewCreated
 * reads the kind back and picks the annual image and text for "year", or the monthly ones for any
 * other value. It then wires the button to emit the "contact" event through the context.
 */
package jp.co.zaltetec.app.presentation.view.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.databinding.FragmentFreeMemberFooterBinding
import jp.co.zaltetec.app.presentation.emit

class FreeMemberFooterFragment : Fragment() {

    private var _binding: FragmentFreeMemberFooterBinding? = null

    /**
     * Throws if read while _binding is null, that is, before onCreateView has inflated the layout.
     */
    val binding: FragmentFreeMemberFooterBinding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFreeMemberFooterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment has no arguments or no kind entry, so instances must come from
        // newInstance.
        val kind: String = requireArguments().getString(KIND)!!

        // Only the exact string "year" selects the annual look; "month", an empty string or any
        // typo all fall to the monthly branch.
        when(kind){
            "year" -> {
                binding.btnContract.setImageResource(R.mipmap.btn_annual_subscription)
                binding.memberFooterText.setText(R.string.member_footer_year)
            }
            else -> {
                binding.btnContract.setImageResource(R.mipmap.btn_monthly_subscription)
                binding.memberFooterText.setText(R.string.member_footer_month)
            }
        }
        binding.btnContract.setOnClickListener {
            context?.emit("contact")
        }
    }


    companion object {

        private const val KIND = "kind"

        fun newInstance(kind: String): FreeMemberFooterFragment {
            val fragment = FreeMemberFooterFragment()
            fragment.arguments = bundleOf(KIND to kind)
            return fragment
        }

    }

}
