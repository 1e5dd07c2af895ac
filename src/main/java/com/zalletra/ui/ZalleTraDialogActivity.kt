/*
 * Dialog-styled base activity that inflates checkin_popup and exposes setters and button helpers
 * that write straight into its views. Each setter and helper reaches a view from that layout, so
 * subclasses must call super.onCreate before using them. The cancel helpers set RESULT_CANCELED
 * and then finish. Subscriptions added to disposables are disposed when the activity is destroyed.
 */
package com.zalletra.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.setVisible
import com.renleren.common.utils.setVisibleText
import com.zalletra.app.AppObservables
import com.zalletra.app.GlideApp
import com.zalletra.app.t
import com.zalletra.common.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.checkin_popup.*

@Suppress("MemberVisibilityCanPrivate")
abstract class ZalleTraDialogActivity : AppCompatActivity() {

    @DrawableRes
    var iconRes: Int? = null
        set(value) {
            field = value
            // A null resource maps to 0, which leaves the icon view without an image.
            header_icon.setImageResource(value ?: 0)
        }

    var iconUrl: String? = null
        set(value) {
            field = value
            // Glide ties the load to this activity's lifecycle and puts the result into
            // header_icon when it arrives.
            GlideApp.with(this).load(value).into(header_icon)
        }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // Mirrors the window title into the dialog's own title view.
        title_tv.setVisibleText(title)
    }

    var message: CharSequence? = null
        set(value) {
            field = value
            status_tv.setVisibleText(value)
        }

    fun clearCustomContent() {
        custom_content.removeAllViews()
    }

    fun setCustomContent(view: View) {
        custom_content.removeAllViews()
        custom_content.addView(view)
    }

    val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content view is set, or Android throws, so
        // this runs before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // The portrait lock is applied only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setFinishOnTouchOutside(false)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.checkin_popup)
        // Tints the icon's background drawable with the current theme colour; SRC_ATOP colours
        // only the drawable's opaque pixels.
        header_icon.background.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        title_tv.typeface = ResourcesCompat.getFont(title_tv.context, R.font.opensansbold)
        cancel_btn.text = t("Label_wdaa_cancel")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every subscription still held, so no callback reaches views after destruction.
        disposables.clear()
    }

    // Looked up with findViewById on each access rather than cached.
    val positiveBtn: Button
        get() = findViewById(R.id.positive_btn)

    fun hidePositiveButton() {
        positive_btn.setGone(true)
    }

    fun showPositiveButton(title: String, onClick: (View) -> Unit): Button {
        positive_btn.show(title, onClick)
        return positive_btn
    }

    // Each call re-enables and shows the button and replaces any earlier click listener.
    fun Button.show(title: String, onClick: (View) -> Unit) {
        isEnabled = true
        setVisible()
        text = title
        setOnClickListener(onClick)
    }

    fun hideCancel() {
        cancel_btn.setGone(true)
    }

    fun showCancel(onClick: () -> Unit) {
        cancel_btn.apply {
            isEnabled = true
            setVisible()
            setOnClickListener {
                // The caller's callback runs before the result is set and the activity finishes.
                onClick()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    fun showCancel() {
        cancel_btn.apply {
            isEnabled = true
            setVisible()
            setOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }
}
