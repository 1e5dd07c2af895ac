package com.zalletra.guestassistant.chat

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.EmojiSpan
import androidx.emoji.widget.EmojiAppCompatTextView
import com.renleren.common.extensions.FormatterCache
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.ObservableSimpleAdapter
import com.zalletra.AppTheme
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.asButtonOverWhite
import com.zalletra.common.CachedCommonMark
import com.zalletra.common.CommonMark
import com.zalletra.common.CommonMarkImplementation
import com.zalletra.common.MyImageSizeResolver
import com.zalletra.common.NoCopySpannableFactory
import com.zalletra.common.setCommonMarkSpans
import com.zalletra.guestassistant.R
import com.zalletra.guestassistant.chat.ChatVM.Message
import com.zalletra.guestassistant.chat.ChatVM.Offline
import com.zalletra.guestassistant.chat.ChatVM.RemoteMessage
import com.zalletra.guestassistant.chat.ChatVM.Section
import com.zalletra.guestassistant.chat.ChatVM.UserMessage
import com.zalletra.guestassistant.commonui.sectionView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import org.threeten.bp.ZoneId
import ru.noties.markwon.renderer.ImageSizeResolver
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class NewChatAdapter(
        context: Context,
        rowsObservable: Observable<List<ChatVM>>) : ObservableSimpleAdapter<ChatVM>(context, rowsObservable, { it.id }) {

    // Dates use the device locale at the time the adapter is created.
    val dateTimeFormatter = FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDateShortTime)
    val chatRegistrationPopup: ChatRegistrationPopup by lazy { ChatRegistrationPopup(context) }
    // Built lazily because it needs display metrics and is only required once a message row is
    // bound.
    private val commonMark: CachedCommonMark by lazy {
        // Images in messages are sized from 55% of the screen width; on a 1080 px wide screen that
        // is 594 px.
        val fractionBasedSize = (context.resources.displayMetrics.widthPixels * 0.55).roundToInt()
        val resolver: ImageSizeResolver = MyImageSizeResolver(
                fractionBasedSize,
                (13 * ImageUtils.getDensity()).roundToInt()
        )
        val mark: CommonMark = CommonMarkImplementation(context, resolver)
        CachedCommonMark(mark)
    }

    init {
        models {
            model<Section> {
                layout { sectionView(it) }
                binding { (this as TextView).text = it.text }
            }
            model<RemoteMessage> {
                inflate(R.layout.remote_message) {
                    // The factory is set once at inflation so every later binding of this row
                    // reuses it instead of copying the Markdown spans.
                    it.findViewById<TextView>(R.id.text_view).setSpannableFactory(NoCopySpannableFactory())
                }
                binding { setupMessage(it) }
            }
            model<UserMessage> {
                inflate(R.layout.user_message) {
                    it.findViewById<TextView>(R.id.text_view).setSpannableFactory(NoCopySpannableFactory())
                }
                binding { setupMessage(it) }
            }
            model<Offline> {
                inflate(R.layout.chat_offline)
                binding { (this as TextView).text = t("Label_wdaa_no_internet") }
            }
            model<ChatVM.StatusOffline> {
                inflate(R.layout.chat_offline)
                binding { (this as TextView).text = it.text }
            }
            model(ChatVM.UserNotRegistered::class) {
                inflate(R.layout.chat_not_registered)
                // The click subscription is made per binding, so it is tied to this row's binding
                // lifecycle.
                bindingDisposable {
                    findViewById<AppCompatTextView>(R.id.ask_to_register).apply {
                        setTextColor(AppObservables.currentTheme.mainTextColor)
                        gravity = Gravity.CENTER
                        textSize = 20.0f
                        text = t("register_before_use_chat")
                        typeface = ResourcesCompat.getFont(this.context, AppTheme.TYPEFACE_BOLD)
                    }
                    findViewById<Button>(R.id.register).apply {
                        AppObservables.currentTheme.asButtonOverWhite(this)
                        text = t("register")
                    }.clicks().throttleFirst(1, TimeUnit.SECONDS)
                            .switchMapCompletable { ChatRegistrationPopup(context).obs }
                            .subscribeErrors(TAG, "Chat Registrations Clicks")
                }
            }
            model(ChatVM.Registering::class) {
                inflate(R.layout.chat_offline)
                binding { (this as TextView).text = "${t("performing_registration")}…" }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun View.setupMessage(data: ChatVM) {
        // Only RemoteMessage and UserMessage rows call this, so any other ChatVM type reaching
        // here is a wiring error.
        if (data !is Message) throw IllegalStateException("Invalid data type. Message is required!")
        val message = data

        findViewById<EmojiAppCompatTextView>(R.id.text_view).setCommonMarkSpans(
                commonMark.convertToSpans(data.text)
        )

        // Pending messages show the localized "pending" label and a dash before the send time,
        // which is converted to the device's zone.
        findViewById<TextView>(R.id.date_view).text = "${if (message.isPending) t("pending") + " - " else ""}${
            message.time.atZoneSameInstant(ZoneId.systemDefault()).format(dateTimeFormatter)
        }"
        findViewById<TextView>(R.id.date_view).text = "${if (message.isPending) t("pending") + " - " else ""}${
            message.time.atZoneSameInstant(ZoneId.systemDefault()).format(dateTimeFormatter)
        }"
        // Messages made only of emoji are shown larger
        findViewById<EmojiAppCompatTextView>(R.id.text_view).textSize = EmojiCompat.get().process(data.text).let { text ->
            text is Spanned && text.getSpans(0, text.length, EmojiSpan::class.java).map {
                val spanStart = text.getSpanStart(it)
                val spanEnd = text.getSpanEnd(it)
                spanEnd - spanStart
            }.sum() == text.length
        }.let {
            // Sizes are in sp, since the single-argument textSize setter uses scaled pixels.
            if (it) 25f else 14f
        }
    }

    companion object {
        val TAG: String = NewChatAdapter::class.java.simpleName
    }
}
