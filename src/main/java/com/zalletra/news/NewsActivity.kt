/*
 * Shows the news list for one language at a time, chosen from a spinner of the supported
 * languages. Both the first load and each spinner choice go through load. load ignores a repeat of
 * the current language and cancels any request in flight. When the answer arrives, it replaces the
 * list's adapter and shows or hides the empty state.
 */
package com.zalletra.news

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.CFActivity
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.t
import com.zalletra.common.PreCachingLinearLayoutManager
import com.zalletra.news.Adapters.NewsAdapter
import com.zalletra.news.Utils.ApiNews
import com.zalletra.news.Utils.Languages
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pt.beware.common.Localization

/**
 * The news of the language chosen on top (the app's language to begin with, when the news come in
 * it); a news item opens its details.
 */
class NewsActivity : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }
    private val list by lazy { findViewById<RecyclerView>(R.id.news_list) }
    private val empty by lazy { findViewById<TextView>(R.id.tv_empty_state) }
    private val api by lazy { ApiNews() }
    private var loading: Disposable? = null
    /**
     * The language last requested, compared without regard to case. It is null until the first
     * load.
     */
    private var language: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_activity)
        navBar.setBackButton()
        navBar.setTitle(t("News"))
        list.layoutManager = PreCachingLinearLayoutManager(this)
        empty.text = t("Nothing_to_show")

        val languages = Languages.getLanguages()
        val spinner = findViewById<Spinner>(R.id.languages)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, languages.map { it.name })
        // Preselects the app's language, ignoring case. When no entry matches, indexOfFirst gives
        // -1, which is raised to 0, so the first entry is selected.
        spinner.setSelection(languages.indexOfFirst { it.code.equals(Localization.getCurrentLanguage(), true) }.coerceAtLeast(0), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) = load(languages[position].code)
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // Loads the app's language even when the spinner lacks it; the spinner's entry decides
        // only when there is no current language. For example, when the app's language is not in
        // the list, the spinner shows the first language while the news requested are in the app's
        // language.
        load(Localization.getCurrentLanguage() ?: languages[spinner.selectedItemPosition].code)
    }

    /** Shows the news of the language, unless they are the ones shown. */
    private fun load(language: String) {
        // The match ignores case, so "EN" after "en" does not reload. A null current language
        // never matches.
        if (language.equals(this.language, true)) return
        this.language = language
        // Cancelling the earlier request keeps a slow answer for the previous language from
        // replacing the newer list.
        loading?.dispose()
        // The API is always asked with the code in lowercase.
        loading = api.getAllNewsByLang(language.lowercase())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { news ->
                    list.adapter = NewsAdapter(news, this)
                    // An empty answer keeps the new, empty adapter and also shows the empty-state
                    // text.
                    empty.visibility = if (news.isEmpty()) View.VISIBLE else View.GONE
                }
                .doOnError { list.adapter = null; empty.visibility = View.VISIBLE }
                .subscribeErrors(TAG, "News in $language")
    }

    override fun onDestroy() {
        // Stops a pending request so its callback never touches the views of a destroyed activity.
        loading?.dispose()
        super.onDestroy()
    }
}
