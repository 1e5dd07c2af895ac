/*
 * Pushes a theme into AppObservables.appTheme and then builds a NavBar. The title colour must be
 * the theme's second colour, the background its first, and a typeface must be set. The theme is
 * emitted before the bar exists, so the bar has to pick up the current theme when it is created.
 */
package com.zalletra.app

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.zalletra.AppTheme
import com.zalletra.CoreTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class NavBarThemeTest {

    @Test
    fun aNavBarTakesTheColoursAndFontOfTheCurrentTheme() {
        val main = Color.parseColor("#E63946")
        val background = Color.parseColor("#1D3557")
        AppObservables.appTheme.onNext(AppTheme(background, main, Color.BLUE, Color.GRAY, Color.LTGRAY))
        val bar = NavBar(RuntimeEnvironment.getApplication())
        assertEquals(main, bar.titleView.currentTextColor)
        assertEquals(background, (bar.background as ColorDrawable).color)
        assertNotNull(bar.titleView.typeface)
    }
}
