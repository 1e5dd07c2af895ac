/*
 * Lists the given languages in the same layout as the location chooser. Each row is a TextView
 * about 50 density-scaled pixels tall with 10 pixels of side padding. A tap first applies the
 * language through SetupHelpers and then notifies the listener. newInstance must supply the
 * languages and listener before the view is created.
 */
package com.zalletra.changelocation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.TextView

import com.renleren.common.utils.CFArrayAdapter
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.LocalizationUtils
import com.github.ksoichiro.android.observablescrollview.ObservableListView
import com.zalletra.R
import com.zalletra.app.SetupHelpers
import com.zalletra.entity.BaseFragment

import kotlin.math.roundToInt

class ChooseLanguageFragment : BaseFragment() {

    private var clickListener: OnLanguageClickListener? = null
    private var languages: List<LocalizationUtils.Lang>? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_choose_destination, parent, false)

    /**
     * Assigned in onViewCreated, and initList must not run before that.
     */
    private lateinit var listView: ObservableListView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listView = view.findViewById(R.id.list)
        addHeaderIfNeeded(listView, listView.parent as ViewGroup)
        initList()
    }

    private fun initList() {
        listView.adapter = object : CFArrayAdapter<LocalizationUtils.Lang>(activity, languages) {
			override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
				val v = super.getView(position, convertView, parent) as TextView
				// The height scales with density, so a density of 2.0 gives 100 pixels and 1.5
				// gives 75.
				val height = (50 * ImageUtils.getDensity()).roundToInt()
				v.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height)
				// The side padding scales the same way, so a density of 1.5 gives 15 pixels on
				// each side.
				val i = (10 * ImageUtils.getDensity()).roundToInt()
				v.setPadding(i, 0, i, 0)
				SetupHelpers.setTextViewStyle(v)
				return v
			}

            override fun getItemText(item: LocalizationUtils.Lang): CharSequence {
                // Shows the language's toString with its first character upper-cased.
                return item.toString().capitalize()
            }
        }

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
			override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
				// The item is looked up through the list's own adapter, so positions stay matched
				// even if a header view wraps the adapter.
				val item = parent.adapter.getItem(position) as LocalizationUtils.Lang
				// The language is applied before the listener hears about it. With no listener
				// set, the language still changes.
				SetupHelpers.setCorrectLanguageAndSystemLanguageIfGP(item.code)
				clickListener?.onLanguageSelected(item)
			}
		}
    }

    interface OnLanguageClickListener {
        fun onLanguageSelected(location: LocalizationUtils.Lang)
    }

    companion object {

        @JvmStatic
        fun newInstance(selectionListener: OnLanguageClickListener, langs: List<LocalizationUtils.Lang>): ChooseLanguageFragment {
            val fragment = ChooseLanguageFragment()
            fragment.clickListener = selectionListener
            fragment.languages = langs
            return fragment
        }
    }

}
