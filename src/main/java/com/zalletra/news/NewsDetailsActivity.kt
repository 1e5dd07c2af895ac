/*
 * Hands the whole news list to NewsDetailsAdapter in a ViewPager, then moves the pager to the
 * requested index, or to the first page when no index is given.
 */
package com.zalletra.news

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.renleren.common.CFActivity
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.t
import com.zalletra.news.Adapters.NewsDetailsAdapter
import com.zalletra.news.Objects.NewsObject

/** The news (extra NEWS) one page each, opened at the one tapped (extra POSITION). */
class NewsDetailsActivity : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_details_activity)
        navBar.setBackButton()
        navBar.setTitle(t("News"))
        @Suppress("UNCHECKED_CAST")
        val news = intent.getSerializableExtra("NEWS") as List<NewsObject>
        findViewById<ViewPager>(R.id.pager).apply {
            adapter = NewsDetailsAdapter(news, this@NewsDetailsActivity)
            // Set after the adapter, since the pager can only move to a page its adapter provides.
            // A missing POSITION opens page 0.
            currentItem = intent.getIntExtra("POSITION", 0)
        }
    }
}
