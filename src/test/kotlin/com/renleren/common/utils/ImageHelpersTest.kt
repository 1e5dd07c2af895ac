/*
 * Checks the bitmap extensions, the blur and the Image placement builder with native graphics, so
 * the pixel reads return real rendered colours. halves() builds a bitmap in two colours, so a crop
 * or a blur can be verified by sampling pixels on either side of the split. The second test places
 * images on an ImageView and a TextView and checks the size of the drawable bounds each one
 * receives.
 */
package com.renleren.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.renleren.common.LibraryTestApp
import com.renleren.common.blur
import com.renleren.common.extensions.cropSquare
import com.renleren.common.extensions.scaleCenterCrop
import com.renleren.common.extensions.tint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LibraryTestApp::class)
class ImageHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Left half red, right half blue. */
    private fun halves(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        // Columns left of width / 2 are red and the rest are blue, so a 300-wide bitmap has red in
        // columns 0 to 149.
        for (x in 0 until width) for (y in 0 until height) setPixel(x, y, if (x < width / 2) Color.RED else Color.BLUE)
    }

    @Test
    fun bitmapsAreCroppedScaledTintedAndBlurred() {
        val wide = halves(300, 200)
        // cropSquare keeps the shorter side, so a 300x200 bitmap becomes 200x200.
        assertEquals(200, wide.cropSquare().width)
        assertEquals(200, wide.cropSquare().height)

        // A centre crop keeps the colour split in the middle, so x=10 samples the red half and
        // x=90 samples the blue half.
        val crop = wide.scaleCenterCrop(100, 100)
        assertEquals(100, crop.width)
        assertEquals(Color.RED, crop.getPixel(10, 50))
        assertEquals(Color.BLUE, crop.getPixel(90, 50))

        // Only pixel (1,1) is opaque. Tinting must recolour it green and leave the transparent
        // pixels transparent.
        val silhouette = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { setPixel(1, 1, Color.RED) }.tint(Color.GREEN)
        assertEquals(Color.GREEN, silhouette.getPixel(1, 1))
        assertEquals(Color.TRANSPARENT, silhouette.getPixel(2, 2))

        val blurred = blur(context, halves(80, 80))
        assertEquals(80, blurred.width)
        val middle = blurred.getPixel(40, 40)
        // The centre pixel lies on the colour split, so the blur mixes both colours and each
        // channel ends up between its extremes. The range 40..215 leaves room for the blur's
        // strength.
        assertTrue(Color.red(middle) in 40..215 && Color.blue(middle) in 40..215)
        // A pixel at x=2 is far enough from the split that it stays pure red.
        assertEquals(Color.RED, blurred.getPixel(2, 40))

        val circle = ImageUtils.getCircleBitmap(20, Color.BLUE)
        // In a 20px circle the centre pixel is filled and the corner pixel (0,0), which lies
        // outside the circle, stays transparent.
        assertEquals(Color.BLUE, circle.getPixel(10, 10))
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0))
    }

    @Test
    fun imagesArePlacedWithTheirSize() {
        val imageView = ImageView(context)
        // A ColorDrawable has no size of its own, so its bounds come from maxSize. The width is
        // 30.
        Image.color(Color.CYAN).maxSize(30, 40).placeOn(imageView)
        // Placement completes on the main looper, so the looper is idled before the drawable is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val drawable = imageView.drawable as ColorDrawable
        assertEquals(Color.CYAN, drawable.color)
        assertEquals(30, drawable.bounds.width())

        val text = TextView(context)
        // A 60x30 bitmap fitted into a 20x20 box keeps its 2:1 ratio, so the result is 20 wide and
        // 10 high.
        Image.bitmap(halves(60, 30)).maxSize(20, 20).placeOn(text, CompoundPlacement.TOP)
        shadowOf(Looper.getMainLooper()).idle()
        val top = text.compoundDrawables[CompoundPlacement.TOP.index]
        assertEquals(20, top.bounds.width())
        assertEquals(10, top.bounds.height())
        // Only the TOP compound slot is filled; the LEFT slot stays null.
        assertNull(text.compoundDrawables[CompoundPlacement.LEFT.index])
    }
}
