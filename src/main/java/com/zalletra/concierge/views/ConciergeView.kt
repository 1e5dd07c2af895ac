/*
 * Shows a label that opens the guest assistant screen when tapped, then hands the same click to an
 * optional listener. The header can also recolour the text.
 */
package com.zalletra.concierge.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.zalletra.app.BasicRouting
import com.zalletra.app.start
import pt.beware.common.Localization

/**
 * The home header's way to the guest assistant (concierge): a tap opens it, then runs the listener
 * the header gives (analytics).
 */
class ConciergeView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Runs after the guest assistant has been started, on every tap.
     */
    private var clickListener: ((View) -> Unit)? = null

    init {
        text = Localization.tf("Label_wdaa_concierge", "Concierge")
        // 8 dp of padding on every side, turned into pixels: at density 2.0 that is 16 px.
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        // Nothing is started when the context is not an Activity, but the listener still runs.
        setOnClickListener { view ->
            (context as? Activity)?.start(BasicRouting.GuestAssistant)
            clickListener?.invoke(view)
        }
    }

    fun setClickListener(listener: (View) -> Unit) {
        clickListener = listener
    }

    /**
     * Only the text colour changes; padding and the click behaviour stay the same.
     */
    fun tint(@ColorInt color: Int) = setTextColor(color)
}
