/*
 * Shows a list of Points inside a full-size white FrameLayout, with a centred empty-state label
 * layered over the collection view that the subclass supplies. Subclasses build the collection
 * view and the adapter and attach one to the other. setSorted and setupAdapter feed in each new
 * point list. The first list creates the adapter. Later lists reuse it: it takes the current
 * location, is emptied, and is refilled either by addSorted or by listener when one is set.
 */
package com.zalletra.places

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import kotlin.math.roundToInt
import pt.beware.RouteCore.Point

abstract class BasePoisFragment<T : Point> : Fragment() {

    /**
     * Null until the first setupAdapter call, and the same instance is reused afterwards.
     */
    protected var adapter: BasePoiAdapter<T, out View>? = null
    /**
     * Created in onCreateView, so calling setSorted or setupAdapter before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var warning: TextView
    /**
     * When set, this takes over refilling an existing adapter from addSorted. It receives the
     * emptied adapter and the new points.
     */
    protected var listener: ((BasePoiAdapter<T, out View>, List<T>) -> Unit)? = null
    /**
     * The empty label is shown only while this is true and the incoming list is empty.
     */
    protected var isEmptyWarningAllowed = false

    protected abstract fun setupItemCollection(): AdapterView<*>

    protected abstract fun setAdapterOnCollectionView(adapter: BasePoiAdapter<T, out View>)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is not attached to an activity.
        val context: Context = activity!!

        val view = FrameLayout(context)
        view.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        view.setBackgroundColor(Color.WHITE)

        // Item collection
        view.addView(setupItemCollection(), MATCH_PARENT, MATCH_PARENT)

        // Warning when no favorites
        val textColor = AppObservables.currentTheme.mainTextColor
        warning = TextView(context).apply {
            text = t("Label_wdaa_no_favorites")
            setTextColor(textColor)
            gravity = Gravity.CENTER
            textSize = 20f
            visibility = GONE
            // Sets a 10 dp gap between the icon and the text, which is 20 px at density 2.0.
            compoundDrawablePadding = (10 * ImageUtils.getDensity()).roundToInt()
        }
        Image.res(R.drawable.tab_icon_fav).tint(textColor).placeOn(warning, CompoundPlacement.TOP)
        val frameLayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        frameLayoutParams.gravity = Gravity.CENTER
        view.addView(warning, frameLayoutParams)

        return view
    }

    protected open fun setupAdapter(withPoints: List<T>, context: Context) {
        warning.visibility = if (isEmptyWarningAllowed && withPoints.isEmpty()) VISIBLE else GONE
        if (adapter == null) {
            adapter = createAdapter(context, withPoints).also {
                setAdapterOnCollectionView(it)
            }
        } else {
            Log.d(TAG, "Adapter already created add points")
            adapter?.let {
                // The stored location is refreshed first so that addSorted measures the new points
                // from the current location.
                adapter?.updateLocation()
                // Clearing happens with notification off, and notification is turned back on
                // before the refill.
                it.setNotifyOnChange(false)
                it.clear()
                it.setNotifyOnChange(true)
                // invoke returns Unit, which is never null, so addSorted runs only when no
                // listener is set.
                listener?.invoke(it, withPoints) ?: it.addSorted(withPoints)
            }
        }
    }

    protected abstract val points: List<T>

    protected abstract fun createAdapter(activity: Context,  points: List<T>): BasePoiAdapter<T, out View>

    open fun setSorted(points: List<T>) {
        warning.visibility = if (isEmptyWarningAllowed && points.isEmpty()) VISIBLE else GONE
        // context!! requires the fragment to be attached.
        setupAdapter(points, context!!)
    }

    companion object {
        private val TAG = BasePoisFragment::class.java.simpleName
    }
}
