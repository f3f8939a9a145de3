/*
 * Shows the choice of login methods. Each of the three buttons emits its own click event through
 * emit, and the fragment keeps no state beyond its view binding.
 */
package jp.co.zaltetec.app.presentation.view.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import jp.co.zaltetec.app.databinding.FragmentLoginBinding
import jp.co.zaltetec.app.presentation.emit

class LoginFragment : Fragment() {

    companion object {
        private const val CAN_BACK = "canBack"
        /**
         * Builds the fragment with canBack stored in its arguments bundle under CAN_BACK, so the
         * value survives the system recreating the fragment.
         */
        fun newInstance(canBack: Boolean): LoginFragment {
            val fragment = LoginFragment()
            val args = bundleOf(Pair(CAN_BACK, canBack))
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentLoginBinding? = null

    /**
     * Non-null access to _binding; reading it before onCreateView has run throws
     * NullPointerException.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.zaltetecLoginBtn.setOnClickListener {
            context?.emit("click_zaltetec_login")
        }
        binding.yahooLoginBtn.setOnClickListener {
            context?.emit("click_yahoo_login")
        }
        binding.lineLoginBtn.setOnClickListener {
            context?.emit("click_line_login")
        }
    }
}
