/*
 * Header bar fragment that shows either a title or the logo, plus an optional back button. Taps
 * are turned into events sent with Context.emit, which reaches the host only if it implements
 * EventEmitter, and is delivered later on the main thread. The binding is created in onCreateView.
 * A title given before the view exists is stored and applied in onViewCreated. The presenter
 * methods return early while the fragment is not added.
 */
package jp.co.zaltetec.app.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.databinding.FragmentHeaderBinding
import jp.co.zaltetec.app.presentation.emit

class HeaderFragment : Fragment(), HeaderPresenter {

    private var _binding: FragmentHeaderBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has set the binding.
     */
    private val binding get() = _binding!!
    /**
     * The last title requested, kept so it can be applied once the view exists.
     */
    private var title: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHeaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(HeaderFragment::class.java.simpleName, "onViewCreated")
        // The back button starts hidden until the host calls showBack.
        hideBack()
        // A title set before the view existed is applied now.
        setTitle(title)
        binding.apply {
            // Touches that reach the header itself are consumed, so they do not pass through to
            // views behind it; performClick keeps accessibility click handling.
            header.setOnTouchListener { v, _ ->
                v.performClick()
                true
            }
            headerBack.setOnClickListener {
                // The fragment passes itself as the parameter, so the receiver knows which header
                // sent the event.
                context?.emit("header_back", this@HeaderFragment)
            }
            headerLogo.setOnClickListener {
                // The tap is logged to analytics before the navigation event to "top" is sent.
                Firebase.analytics.logEvent("header_push", null)
                context?.emit("navigate", "top")
            }
        }
    }

    override fun showBack() {
        if(!isAdded) return
        binding.headerBack.isVisible = true
    }

    override fun hideBack() {
        if(!isAdded) return
        // isGone removes the button from layout rather than only hiding it.
        binding.headerBack.isGone = true
    }

    override fun setTitle(title: String?) {
        // Stored before the isAdded check, so the value is kept for onViewCreated when the view is
        // not updated.
        // A null title shows the logo instead of text.
        this.title = title
        if(!isAdded) return
        // Only null selects the logo; an empty string still shows the title view with no text.
        when(title){
            null -> {
                binding.apply {
                    headerTitle.isGone = true
                    headerLogo.isVisible = true
                }
            }
            else -> {
                binding.apply {
                    headerTitle.apply {
                        isVisible = true
                        text = title
                    }
                    headerLogo.isGone = true
                }
            }
        }
    }
}
