/*
 * Hosts the small grid inside a fragment that is created on demand and returns its view to the
 * caller through a Maybe. makeSmallGrid adds the fragment with no container and stores a setup
 * block on it. onViewCreated runs that block once the view exists, and the block emits the view
 * and then configures the grid. The Maybe must be subscribed before the fragment's view is
 * created, or setupBlock is still null and nothing is emitted.
 */
package com.zalletra.content

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.zalletra.R
import com.zalletra.app.AppObservables
import io.reactivex.Maybe
import kotlin.math.roundToInt

class SmallGridFragment : Fragment() {

    companion object {

        /**
         * Twelve density-independent pixels in physical pixels, used as the header icon's maximum
         * width and height.
         */
        private val SIDE = (12 * ImageUtils.density).roundToInt()
        const val LAYOUT = R.layout.small_requests

        fun <T> makeSmallGrid(
            activity: FragmentActivity,
            title: String?,
            titleIsCentered: Boolean,
            converted: java.util.ArrayList<SmallContentAdapter.SmallContent<T>>?,
            listener: SmallGridFragment.SmallContentClickedListener<T>
        ): Maybe<View> {
            // A null list, as the adapter's convert returns when items don't fill a row, yields an
            // empty Maybe, so no fragment is created.
            if (converted == null) return Maybe.empty()
            val fragment = SmallGridFragment()
            // The fragment is added without a container, so the transaction never places its view;
            // the subscriber gets it from the Maybe and must attach it.
            activity.supportFragmentManager.beginTransaction().add(fragment, null).commit()
            val adapter = SmallContentAdapter(activity, converted)

            // Nothing is configured until the committed transaction creates the view and
            // onViewCreated invokes this block.
            return Maybe.create { emitter ->

                fragment.setupBlock = {

                    if (titleIsCentered) {
                        fragment.setHeaderCentered()
                    }

                    fragment.setHeaderTitle(title)

                    emitter.onSuccess(fragment.view!!)

                    val gridView = fragment.gridView
                    gridView.horizontalSpacing = (4 * ImageUtils.density).roundToInt()
                    gridView.verticalSpacing = (4 * ImageUtils.density).roundToInt()
                    gridView.setPadding(
                        (14 * ImageUtils.density).roundToInt(),
                        0,
                        (14 * ImageUtils.density).roundToInt(),
                        0
                    )
                    gridView.adapter = adapter
                    val layoutParams = gridView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.bottomMargin = (10 * ImageUtils.density).roundToInt()
                    gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                        val t = adapter.getItem(position).original
                        // A null original means the see-all tile, which convert produces by
                        // clearing original.
                        if (t == null ) listener.onSeeAllClicked() else listener.onContentClicked(t)
                    }
                }
            }
        }

    }

    lateinit var headerView: TextView
    lateinit var gridView: GridView
    /**
     * The theme's text colour is read when the fragment is constructed, so a later theme change
     * does not recolour the header or icon.
     */
    private val color = AppObservables.currentTheme.mainTextColor
    /**
     * Invoked once from onViewCreated, after headerView and gridView are assigned, so the block
     * can use them.
     */
    var setupBlock: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.small_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        headerView = view.findViewById(R.id.header)
        gridView = view.findViewById<GridViewMatchContents>(R.id.grid)
        headerView.setTextColor(color)

        setupBlock?.invoke()
    }

    fun setHeaderTitle(text: CharSequence?) {
        headerView.text = text
    }

    fun setHeaderIcon(@DrawableRes res: Int) {
        // The icon is capped at SIDE in both dimensions and tinted with the header's text colour.
        val icon = Image.icon(res).run {
            setCrop(false)
            setMaxWidth(SIDE)
            setMaxHeight(SIDE)
            setCrop(true)
            setClipPathForCrop(null)
            tint(color)
        }
        // Places the icon at the left of the header's text.
        icon.placeOn(headerView, CompoundPlacement.LEFT)
    }

    fun setHeaderCentered() {
        // Requires the header to sit in a LinearLayout; the params are changed in place, which
        // here happens inside setupBlock before the view is laid out.
        val layoutParams = headerView.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
    }

    interface SmallContentClickedListener<in T> {
        fun onContentClicked(content: T)
        fun onSeeAllClicked()
    }

}
