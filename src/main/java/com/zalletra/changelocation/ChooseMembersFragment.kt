/*
 * Shows a list of members, optionally topped by a description header that collapses when long, and
 * passes each tapped member to an OnClickListener. onCreateView inflates the layout, then
 * onViewCreated finds the list and calls initList. initList builds the adapter, adds any headers
 * and attaches the adapter last. The companion factories decide where members come from: a
 * location, an explicit list, or the repository's current entity, which also supplies the header
 * text.
 */
package com.zalletra.changelocation

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.TextView
import com.renleren.common.extensions.setLpHeight
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.ImageUtils
import com.github.ksoichiro.android.observablescrollview.ObservableListView
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.entity.BaseFragment
import com.zalletra.entity.EntityMember
import com.zalletra.services.EntityRepository
import com.zalletra.services.Location
import kotlin.math.roundToInt

/**
 * The members default is used only when no members argument is passed. It takes the location's
 * members, or the repository entity's members when location or its members are null, so
 * EntityRepository.entity must be set in that case.
 */
class ChooseMembersFragment @SuppressLint("ValidFragment") constructor(private val location: Location? = null, private var clickListener: ChooseMembersFragment.OnClickListener? = null, private val members: List<EntityMember>? = location?.members ?: EntityRepository.entity!!.entityMembers, private val headerText: String? = null) : BaseFragment() {

    private lateinit var listView: ObservableListView
    private val appTheme by lazy { AppObservables.currentTheme }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_rounded_observable, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.list)
        // Zeroes only the top padding so the first row or header sits flush with the top; side and
        // bottom padding are kept.
        listView.setPadding(listView.paddingLeft, 0, listView.paddingRight, listView.paddingBottom)
        initList()
    }

    private fun initList() {

        val adapter = EntitiesListAdapter(activity, null, EntitiesListAdapter.EntityItem.convertMembers(members))
        adapter.setListener(object : EntitiesListAdapter.OnEntityClick {
            override fun onEntityClicked(item: EntitiesListAdapter.EntityItem) {
                // Forwards the member behind the tapped row. Taps are ignored when no listener was
                // given.
                clickListener?.onMemberClicked(item.originalMember!!)
            }
        })
        // Headers are added before the adapter is set at the end of initList, because ListView on
        // older platform versions requires headers to be added before setAdapter.
        addHeaderIfNeeded(listView, listView.parent as ViewGroup)
        if (headerText != null) {
            val inflater = LayoutInflater.from(activity)
            val inflated = inflater.inflate(R.layout.expandable_description, listView, false)
            val expandView = inflated.findViewById<Button>(R.id.expand)
            val textView = inflated.findViewById<TextView>(R.id.text)
            textView.setTextColor(AppObservables.currentTheme.mainTextColor)

            textView.text = headerText
            listView.addHeaderView(inflated)

            // Long descriptions are collapsed and get an expand button that animates back to full height
            CodeUtils.runOnFirstGlobalLayout(textView) { view ->
                val height = view.measuredHeight
                // Threshold and collapsed height are scaled by ImageUtils.density. At density 2 a
                // text over 300px tall is cut to 250px; shorter text keeps its size and hides the
                // button.
                if (height > (150 * ImageUtils.density).roundToInt()) {
                    val collapsedHeight = (125 * ImageUtils.density).roundToInt()
                    view.setLpHeight(collapsedHeight)
                    expandView.setTextColor(AppObservables.currentTheme.mainTextColor)
                    expandView.visibility = View.VISIBLE
                    // A top-to-bottom gradient behind the expand button, so the button shades over
                    // the cut-off text.
                    expandView.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.parseColor("#00FFFFFF"), 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt()))
                    expandView.setOnClickListener {
                        val animation = object : Animation() {
                            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                                // Grows linearly from the collapsed height to the measured height.
                                // With height 400 and collapsed 250, time 0.5 gives 325. At the
                                // final frame it switches to WRAP_CONTENT so the text can resize
                                // with its content afterwards, instead of staying at a fixed pixel
                                // height.
                                view.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else ((height - collapsedHeight) * interpolatedTime + collapsedHeight).toInt()
                                view.requestLayout()
                                // Fades the expand button out as the text grows.
                                it.alpha = 1 - interpolatedTime
                            }
                        }
                        animation.duration = 250
                        view.startAnimation(animation)
                    }
                } else {
                    expandView.visibility = View.GONE
                }
            }
        }
        listView.adapter = adapter
    }

    interface OnClickListener {
        fun onMemberClicked(member: EntityMember)
    }

    companion object {

        /**
         * Members come from the location through the constructor default; no header is shown.
         */
        fun newInstance(location: Location?, locationClickListener: ChooseMembersFragment.OnClickListener): ChooseMembersFragment {
            return ChooseMembersFragment(location, locationClickListener)
        }

        fun newInstance(members: List<EntityMember>, locationClickListener: ChooseMembersFragment.OnClickListener): ChooseMembersFragment {
            // Same as the header variant with a null header, so no description view is added.
            return newInstance(null, members, locationClickListener)
        }

        fun newInstance(headerText: String?, members: List<EntityMember>, locationClickListener: ChooseMembersFragment.OnClickListener): ChooseMembersFragment {
            // Strips spaces and zero-width / directional marks; a blank header becomes null
            return ChooseMembersFragment(null, locationClickListener, members, headerText?.trim(' ', '\u200c', '\u200d', '\u200e', '\u200f')?.trim()?.takeIf { it.isNotEmpty() })
        }

        fun newInstance(locationClickListener: ChooseMembersFragment.OnClickListener): ChooseMembersFragment {
            // Uses the repository's current entity for both the header description and the
            // members; this throws if no entity is loaded.
            return EntityRepository.entity!!.let { newInstance(it.description, it.entityMembers, locationClickListener) }
        }
    }

}
