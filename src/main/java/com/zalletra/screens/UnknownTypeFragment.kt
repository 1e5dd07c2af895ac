/*
 * Shows a full-size, centered placeholder TextView with white text on red, displaying the title
 * passed to instantiate.
 */
package com.zalletra.screens

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.zalletra.entity.BaseFragment

class UnknownTypeFragment : BaseFragment() {
    companion object {
        const val TITLE = "TITLE"
        /**
         * Stores the title under TITLE in the arguments, where onCreateView reads it back.
         */
        fun instantiate(title: String): UnknownTypeFragment = UnknownTypeFragment().also {
            it.arguments = bundleOf(TITLE to title)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): TextView {
        val view = TextView(activity)
        // Falls back to "bof" when the key is absent. If there are no arguments at all, the text
        // is null.
        view.text = arguments?.getString(TITLE, "bof")
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(Color.RED)
        view.gravity = Gravity.CENTER
        return view
    }
}
