package com.zalletra.concierge.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.webkit.WebView

class GUWebView : WebView {

    private var checkedTextEditorOnce = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun computeVerticalScrollRange(): Int = super.computeVerticalScrollRange()

    // The first check reports no text editor; every later one reports a text editor.
    override fun onCheckIsTextEditor(): Boolean {
        // Returning false on the first call and true afterwards makes the first check see no text
        // editor; later checks see an editor, so the soft keyboard can be offered.
        return if (!checkedTextEditorOnce) {
            checkedTextEditorOnce = true
            false
        } else {
            true
        }
    }

    // Always reports the view as focused to the superclass.
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // The focused argument is ignored, so the superclass never handles a focus-loss state.
        super.onFocusChanged(true, direction, previouslyFocusedRect)
    }

}
