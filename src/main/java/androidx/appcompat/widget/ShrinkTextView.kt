/*
 * Narrows the measured width of a text view to its widest wrapped line. When the parent passes an
 * AT_MOST width and the layout from the last pass has more than one line, the limit becomes that
 * line's width plus compound padding. The normal measure then runs with that limit.
 */
package androidx.appcompat.widget

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import kotlin.math.ceil

@Suppress("unused")
class ShrinkTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        @Suppress("NAME_SHADOWING")
        val widthMeasureSpec = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            layout?.let {
                // A single line already fits its text. A null layout, as on the first pass, also
                // keeps the original spec.
                if (it.lineCount <= 1) null else
                    maxLineWidth(it)
            }?.let { maxLineWidth ->
                // get max of all line widths, width + padding, then set widthMeasureSpec to that (AT_MOST)
                val newWidth = ceil(maxLineWidth + compoundPaddingLeft + compoundPaddingRight).toInt()
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST)
            }
        } else {
            null
        } ?: widthMeasureSpec

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun maxLineWidth(layout: Layout): Float? =
        (0 until layout.lineCount).map { layout.getLineWidth(it) }.maxOrNull()

}
