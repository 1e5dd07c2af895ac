/*
 * Checks that the radio shortcut opens RadioActivity on the catalogue grouped by country. The
 * station list is served from the test's folder, the shortcut is enabled, and its intent launches
 * the activity. The test then reads the country rows of the category list and the station titles
 * in the pager. Clicking a country row replaces the pager's stations with that country's.
 */
package com.zalletra.radio

import android.widget.ExpandableListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zalletra.CoreTestApp
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.awaitUi
import com.zalletra.standIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class RadioTest {

    @get:Rule val data = TemporaryFolder()

    @Test
    fun theRadioShortcutOpensTheCatalogueByCountry() {
        // In the raw string `${'$'}{base}` yields the text `${base}`. Two stations are in Portugal
        // and one is in Spain, which gives the counts checked below.
        standIn(data.root, mapOf("radio/api/radio/all.json" to """[
            {"id": "1", "name": "Rádio Atlântico", "country_name": "Portugal", "url": "${'$'}{base}/radio/streams/1"},
            {"id": "2", "name": "Radio Sol", "country_name": "Spain", "url": "${'$'}{base}/radio/streams/2"},
            {"id": "3", "name": "Rádio Norte", "country_name": "Portugal", "url": "${'$'}{base}/radio/streams/3"}]"""))
        AppObservables.setupThemeObservables(RuntimeEnvironment.getApplication())
        RadioIntegration.setShortcutEnabled(true)
        val shortcut = RadioIntegration.shortcutObservable.blockingFirst().item!!

        val activity = Robolectric.buildActivity(RadioActivity::class.java, shortcut.intent).setup().get()
        val categories = activity.findViewById<ExpandableListView>(R.id.categories)
        val pager = activity.findViewById<ViewPager>(R.id.radio_pager)
        // Waits until the list has a third row, which means the catalogue has been loaded into it.
        // The countries are read from rows 1 and 2, not from row 0.
        awaitUi { categories.getChildAt(2) }
        assertEquals(listOf("Portugal", "Spain"), (1..2).map { categories.getChildAt(it).findViewById<TextView>(R.id.category_name).text.toString() })
        // The pager's children come in no fixed order, so titles() sorts them. The first country
        // shows both of its stations.
        assertEquals(listOf("Rádio Atlântico", "Rádio Norte"), awaitUi { titles(pager).takeIf { it.size == 2 } })

        // Position 2 is the Spain row. After the click the pager must hold only its one station.
        categories.performItemClick(categories.getChildAt(2), 2, 1)
        assertEquals(listOf("Radio Sol"), awaitUi { titles(pager).takeIf { it == listOf("Radio Sol") } })
    }

    private fun titles(pager: ViewPager) = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.title_radio).text.toString() }.sorted()
}
