/*
 * A LinearLayout that inflates the layout named by its overridable layout property into itself,
 * then fills that layout's views with weather text and an icon. Each view is looked up lazily, and
 * the first lookup triggers the inflation. The cell shows either one current temperature or a
 * min/max pair: each of those setters hides the other's views. Most setters return the cell, so
 * calls can be chained.
 */
package com.zalletra.weather.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalletra.R

open class WeatherCell @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Lazy, so a subclass's layout override is read on first use rather than during construction.
     * With attachToRoot true, inflate returns this cell, so later lookups search its children.
     */
    private val view: View by lazy { LayoutInflater.from(context).inflate(layout, this, true) }

    /**
     * The icon id comes from a different R class than the other ids. A missing view fails with a
     * null-pointer error on first access.
     */
    internal val icon: ImageView by lazy { view.findViewById<View>(com.zalletra.tv.R.id.icon)!! as ImageView }
    private val current: TextView by lazy { view.findViewById<View>(R.id.current)!! as TextView }
    private val currentTempUnitMeasure: TextView? by lazy { view.findViewById<View>(R.id.currentTempUnitMeasure)!! as TextView }
    val currentTimeWeather: TextView? by lazy { view.findViewById<View>(R.id.currentTime)!! as TextView }
    val currentLocalWeather: TextView? by lazy { view.findViewById<View>(R.id.currentLocal)!! as TextView }
    /**
     * These lookups have no !!, so a layout without these ids yields null, and the setters skip
     * them through ?. calls.
     */
    private val max: TextView? by lazy { view.findViewById<TextView>(R.id.max) }
    private val min: TextView? by lazy { view.findViewById<TextView>(R.id.min) }
    private val maxmin: ViewGroup? by lazy { view.findViewById<ViewGroup>(R.id.maxminwrapper) }
    private val subtitle: TextView by lazy { view.findViewById<View>(R.id.subtitle)!! as TextView }


    protected open val layout: Int get() = R.layout.weather

    fun icon(res: Int): WeatherCell {
        // A null from the drawable lookup is turned into an IllegalStateException instead of
        // clearing the image.
        icon.setImageDrawable(ContextCompat.getDrawable(context, res) ?: throw IllegalStateException("Failed to get drawable!"))
        return this
    }


    fun setCurrentTempUnitMeasure(unit: String): WeatherCell {
        currentTempUnitMeasure?.visibility = View.VISIBLE
        currentTempUnitMeasure?.text = unit
        return this
    }

    fun setCurrentTime(time: String): WeatherCell {
        currentTimeWeather?.visibility = View.VISIBLE
        currentTimeWeather?.text = time
        return this
    }

    /**
     * Expects a View visibility constant such as View.GONE. It does not return the cell, so it
     * cannot be chained.
     */
    fun setCurrentTimeVisibility(visible: Int) {
        currentTimeWeather?.visibility = visible
    }

    /**
     * Only temp is displayed. Showing the current value hides the min/max wrapper, which minMax
     * reverses.
     */
    fun current(temp: String, wind: String, humidity: String): WeatherCell {
        current.visibility = View.VISIBLE
        maxmin?.visibility = View.GONE
        current.text = temp
        return this
    }

    /**
     * Same as current, but the last character of temp is cut off first.
     */
    fun currentWithoutUnitMeasurement(temp: String, wind: String, humidity: String): WeatherCell {
        current.visibility = View.VISIBLE
        maxmin?.visibility = View.GONE
        current.text = removeLastChar(temp)
        return this
    }

    fun minMax(min: String, max: String): WeatherCell {
        current.visibility = View.GONE
        maxmin?.visibility = View.VISIBLE
        this.max?.text = max
        this.min?.text = min
        return this
    }

    /**
     * Example: "21C" becomes "21". Null or empty input gives null, which leaves the TextView
     * empty.
     */
    private fun removeLastChar(s: String?): String? {
        return if (s == null || s.isEmpty()) null else s.substring(0, s.length - 1)
    }

    /**
     * Both values are trimmed by one character each before display.
     */
    fun minMaxWithoutUnitMeasurement(min: String, max: String): WeatherCell {
        current.visibility = View.GONE
        maxmin?.visibility = View.VISIBLE
        this.max?.text = removeLastChar(max)
        this.min?.text = removeLastChar(min)
        return this
    }

    /**
     * A null value leaves the subtitle empty.
     */
    fun subtitle(s: String?): WeatherCell {
        subtitle.text = s
        return this
    }
}
