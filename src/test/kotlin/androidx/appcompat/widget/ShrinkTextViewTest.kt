/*
 * Robolectric tests, using native graphics so text is really measured, of how ShrinkTextView
 * measures within an AT_MOST width of 300 px. Wrapped text first takes the full 300, then on a
 * second measure narrows to its widest line plus the left and right compound padding. Single-line
 * text keeps the same width across both measures.
 */
package androidx.appcompat.widget

import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShrinkTextViewTest {
    /**
     * AT_MOST lets the view choose any width up to 300. The unspecified height lets wrapped text
     * take as many lines as it needs.
     */
    private val atMost300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST)
    private val anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

    @Test
    fun wrappedTextShrinksToItsWidestLineOnTheNextMeasure() {
        val view = ShrinkTextView(RuntimeEnvironment.getApplication())
        view.text = "a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a b"
        view.measure(atMost300, anyHeight)
        assertEquals(300, view.measuredWidth)
        assertTrue(view.layout.lineCount > 1)
        // The widest line is taken from the layout of the first measure, before the view narrows
        // itself.
        val widest = (0 until view.layout.lineCount).maxOf { view.layout.getLineWidth(it) }
        view.measure(atMost300, anyHeight)
        // Line widths are floats and are rounded up, so a widest line of 287.4 px gives 288 plus
        // the two paddings.
        assertEquals(Math.ceil(widest.toDouble()).toInt() + view.compoundPaddingLeft + view.compoundPaddingRight, view.measuredWidth)
    }

    @Test
    fun singleLineIsLeftAlone() {
        val view = ShrinkTextView(RuntimeEnvironment.getApplication())
        view.text = "short"
        view.measure(atMost300, anyHeight)
        val first = view.measuredWidth
        view.measure(atMost300, anyHeight)
        assertEquals(first, view.measuredWidth)
    }
}
