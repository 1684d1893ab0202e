/*
 * Shows a string passed in the fragment arguments either as plain text or, when it starts with
 * "http", as Markdown loaded through ContentViewModel. onActivityCreated takes one of three paths.
 * An empty argument shows the empty-state view, and other non-URL text goes straight into
 * markDownContent. A URL triggers viewModel.load, and the LiveData result hides the loading views
 * and either renders through Markwon or shows the empty view on null. Callers must put the string
 * under argKey before the fragment is created.
 */
package com.selmetix.cotter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selmetix.cotter.R
import com.selmetix.cotter.viewmodel.ContentViewModel
import com.selmetix.cotter.ui.MainActivity
import io.noties.markwon.Markwon

class MarkDownFragment : BaseFragment(), MainActivity.FragmentHost {

    private lateinit var viewModel: ContentViewModel

    companion object {
        private const val TAG = "MarkDownFragment"
        private var contentOrUrlArg = "content_or_url_arg"
        /**
         * Exposes the private bundle key so callers such as the settings screen can build the
         * argument Bundle with the same entry this fragment reads.
         */
        val argKey: String
            get() {
                return contentOrUrlArg
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.markdown_fragment_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing arguments Bundle and a missing key both become an empty string, so both land
        // in the empty-state branch.
        val contentOrUrl = arguments?.getString(contentOrUrlArg) ?: ""
        if (contentOrUrl.isEmpty()) {
            requireView().findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loadingTextView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
            return
        }

        // Anything that is not a URL is shown as plain text
        if (!isHttpUrl(contentOrUrl)) {
            requireView().findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loadingTextView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.GONE
            val plainTv = requireView().findViewById<TextView>(R.id.markDownContent)
            plainTv.text = contentOrUrl
            return
        }

        viewModel = ViewModelProviders.of(this).get(ContentViewModel::class.java)
        // The observer is bound to this fragment's lifecycle and only receives values while it is
        // active; a null value is treated as nothing to show.
        viewModel.content.observe(this, Observer { content ->
            requireView().findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loadingTextView).visibility = View.GONE
            if (content != null) {
                val mdTv = requireView().findViewById<TextView>(R.id.markDownContent)
                renderMarkdownFor(content, mdTv)
            } else {
                requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
            }
        })

        // Loading starts after the observer is registered, so the result posted by the view model
        // is delivered to it.
        viewModel.load(contentOrUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun isHttpUrl(url: String): Boolean {
        return url.lowercase().startsWith("http")
    }

    private fun renderMarkdownFor(content: String, plainTv: TextView) {
        // A new Markwon instance is built on each render; parse then render turns the Markdown
        // text into styled text that setParsedMarkdown puts on the TextView.
        val markwon = Markwon.create(requireContext())
        val node = markwon.parse(content)
        val markdown = markwon.render(node)
        markwon.setParsedMarkdown(plainTv, markdown)
    }

}
