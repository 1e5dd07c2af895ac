/*
 * Backs an expandable list with exactly one group whose header inflates an empty layout, so only
 * the category rows show. Every child is an entry of dataList, whatever group is asked for.
 * Selection state lives in each RadioCategories' selected flag. setNewCategory writes that flag,
 * getChildView styles rows from it, and getSelectedCategory reads it back.
 */
package com.zalletra.radio.Utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.renleren.common.utils.ImageUtils
import com.zalletra.radio.R
import com.zalletra.radio.RadioCategories
import com.zalletra.radio.SelectedCategory
import java.util.ArrayList
import kotlin.math.roundToInt

class CategoriesAdapter(
        private val context: Context,
        private var titleList: String,
        private val dataList: ArrayList<RadioCategories>
) : BaseExpandableListAdapter() {

    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        return dataList[expandedListPosition]
    }

    @SuppressLint("InflateParams")
    override fun getChildView(
            listPosition: Int, expandedListPosition: Int,
            isLastChild: Boolean, convertChildView: View?, parent: ViewGroup
    ): View {
        // The group index is ignored because getGroupCount is fixed at 1, so the child position
        // alone picks the category.
        val category = getChild(listPosition, expandedListPosition) as RadioCategories
        // A recycled row is reused as is, so every style below must be set on both branches or old
        // styling would leak into other rows.
        val view: View = convertChildView ?: (context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(R.layout.category_item_row, null)

        val itemTextView = view.findViewById<TextView>(R.id.category_name)
        itemTextView.text = category.category

        // The selected category is shown bold and dark, and every other category regular and gray.
        if (category.selected) {
            itemTextView.typeface = Typeface.DEFAULT_BOLD
            itemTextView.setTextColor(Color.parseColor("#272727"))
        } else {
            itemTextView.typeface = Typeface.DEFAULT
            itemTextView.setTextColor(Color.parseColor("#6a6a6a"))
        }

        // Only the first row gets a top inset of 13 dp, e.g. 26 px at density 2.0. The else branch
        // resets it to 0 so a recycled first row does not keep that gap lower in the list.
        if(expandedListPosition == 0) {
            val roundedPadding = (13 * ImageUtils.getDensity()).roundToInt()
            view.setPadding(view.paddingLeft, roundedPadding, view.paddingRight, view.paddingBottom)
        } else {
            val roundedPadding = (0 * ImageUtils.getDensity()).roundToInt()
            view.setPadding(view.paddingLeft, roundedPadding, view.paddingRight, view.paddingBottom)
        }

        return view
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return this.dataList.size
    }

    override fun getGroup(listPosition: Int): Any {
        return this.titleList[listPosition]
    }

    /**
     * If nothing is selected, this returns an empty name and index -1.
     */
    fun getSelectedCategory(): SelectedCategory {
        val index = dataList.indexOfFirst{ it.selected }
        val selected = dataList.firstOrNull{ it.selected }
        return SelectedCategory(selected?.category ?: "", index)
    }

    /**
     * Marks the entry at categoryPosition and clears all others, so at most one is selected. A
     * position outside the list leaves none selected.
     */
    fun setNewCategory(categoryPosition: Int) {
        dataList.forEachIndexed { index, radioCategories ->
            radioCategories.selected = index == categoryPosition
        }
    }

    @SuppressLint("InflateParams")
    override fun getGroupView(
            listPosition: Int, isExpanded: Boolean,
            convertGroupView: View?, parent: ViewGroup
    ): View {
        val view: View = convertGroupView ?: (context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(R.layout.empty_layout, null)

        return view
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int) = expandedListPosition.toLong()

    override fun getGroupCount() = 1

    override fun getGroupId(listPosition: Int) = listPosition.toLong()

    /**
     * Ids are plain positions, so they are not reported as stable.
     */
    override fun hasStableIds() = false

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int) = true
}
