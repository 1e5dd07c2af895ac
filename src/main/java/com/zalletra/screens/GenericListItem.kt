/*
 * A vertical, full-width list row built from the generic_list_item layout, with a title, body text
 * with links, a URL line, an image gallery and a booking button. Init applies theme colors once.
 * The text and gallery setters then collapse their view on blank or empty input and make it
 * visible otherwise, so each part appears only when it has content.
 */
package com.zalletra.screens

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.renleren.common.extensions.setGone
import com.renleren.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.requests.BookingUiHelper
import kotlinx.android.synthetic.main.generic_list_item.view.*
import pt.beware.RouteCore.Requestable

class GenericListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.generic_list_item, this, true)
        orientation = LinearLayout.VERTICAL

        val theme = BaseApp.theme()

        theme.setupTitle(title)
        url_view.setTextColor(AppObservables.currentTheme.mainTextColor)
        setBackgroundColor(Color.WHITE)

        gallery_view.galleryView.scaleUp()

        // Set in code so the row fills its parent's width and wraps its height, even when it is
        // added without params.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    fun setTitle(title: String?) {
        ViewUtils.setVisibleText(this.title, title)
    }

    fun setText(text: String?, linkClickListener: ((String) -> Unit)? = null) {
        // Blank or null text collapses the view. Otherwise it is made visible again before the
        // theme renders the links, which are routed to linkClickListener when one is given.
        if (text.isNullOrBlank()) {
            this.text.setGone(true)
        } else {
            this.text.visibility = View.VISIBLE
            BaseApp.theme().setupBodyWithLinks(this.text, text, linkClickListener)
        }
    }

    fun setUrl(url: String?) {
        ViewUtils.setUrlOrHideView(url_view, url)
    }

    fun setImage(image: String?) {
        // A null image becomes a null list, so setImages hides the gallery. For example, "a.jpg"
        // becomes listOf("a.jpg").
        setImages(image?.let { listOf(image) })
    }

    fun setImages(images: List<String>?) {
        if (images.isNullOrEmpty()) {
            gallery_view.setGone(true)
        } else {
            // The context is cast to Activity for zoom support, so this row must be created with
            // an Activity context or the cast fails.
            gallery_view.setupWithZoomForUrls(images, context as Activity)
            gallery_view.visibility = View.VISIBLE
        }
    }

    fun setBookable(content: Requestable, label: String) {
        // Theme colors are applied and the button is shown before the helper binds the request and
        // label to it.
        book_btn.also {
            BaseApp.theme().setColorsOnButtonOverWhite(it)
        }.apply { visibility = View.VISIBLE }
        BookingUiHelper(context).initBookingButton(book_btn, content, label)
    }
}
