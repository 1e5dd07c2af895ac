/*
 * Displays a paged chat list by registering, at construction, a layout and a binding for each
 * ChatVM subtype. Remote and user messages share setupMessage, which fills in the text and a
 * localized timestamp and enlarges messages made only of emoji. Offline, not-registered and
 * registering states use small status layouts, and the not-registered row wires its button to a
 * registration popup.
 */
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
import com.zalletra.AppTheme
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.asButtonOverWhite
import com.zalletra.guestassistant.R
import com.zalletra.guestassistant.commonui.sectionView
import com.jakewharton.rxbinding3.view.clicks
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * Each item's id is passed to the base adapter as its key function.
 */
class PagedChatAdapter(context: Context)
    : SimplePagedAdapter<ChatVM>(context, { it.id }) {

    companion object {
        private val TAG: String = PagedChatAdapter::class.java.simpleName
    }

    // Fetched once for the default locale, so a locale change after construction is not picked up
    // by this adapter.
    val dateTimeFormatter: DateTimeFormatter =
        FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDateShortTime)

    init {
        // define layout and binding for each item
        models {
            model<ChatVM.Section> {

                layout { sectionView(it) }

                // The binding casts the root to TextView, so sectionView must produce one.
                binding {
                    (this as TextView).text = it.text
                }
            }

            model<ChatVM.RemoteMessage> {
                inflate(R.layout.remote_message)

                binding {
                    setupMessage(this, it)
                }
            }

            model<ChatVM.UserMessage> {
                inflate(R.layout.user_message)

                binding {
                    setupMessage(this, it)
                }
            }

            model<ChatVM.Offline> {
                inflate(R.layout.chat_offline)

                // Offline, StatusOffline and Registering all inflate chat_offline and cast its
                // root to TextView; only StatusOffline shows text carried by the item.
                binding {
                    (this as TextView).text = t("Label_wdaa_no_internet")
                }
            }

            model<ChatVM.StatusOffline> {
                inflate(R.layout.chat_offline)

                binding {
                    (this as TextView).text = it.text
                }
            }

            model<ChatVM.UserNotRegistered> {
                inflate(R.layout.chat_not_registered)

                // The block's result is the click subscription. throttleFirst drops taps within
                // one second of an accepted tap, switchMapCompletable unsubscribes from the
                // previous popup's completable when a new tap arrives, and errors are logged under
                // TAG.
                bindingDisposable {
                    findViewById<AppCompatTextView>(R.id.ask_to_register).apply {
                        setTextColor(AppObservables.currentTheme.mainTextColor)
                        gravity = Gravity.CENTER
                        textSize = 20f
                        text = t("register_before_use_chat")
                        typeface = ResourcesCompat.getFont(this.context, AppTheme.TYPEFACE_BOLD)
                    }

                    findViewById<Button>(R.id.register).apply {
                        AppObservables.currentTheme.asButtonOverWhite(this)
                        text = t("register")
                    }.clicks()
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .switchMapCompletable { ChatRegistrationPopup(context).obs }
                            .subscribeErrors(TAG, "Chat Registrations Clicks")
                }
            }

            model<ChatVM.Registering> {
                inflate(R.layout.chat_offline)

                binding {
                    (this as TextView).text = t("performing_registration") + "\u2026"
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupMessage(root: View, data: ChatVM) {
        // Both message models bind through here; any other type throws IllegalStateException.
        val message = data as? ChatVM.Message ?: error("Invalid data type. Message is required!")

        root.findViewById<EmojiAppCompatTextView>(R.id.text_view).text = message.text
        // A pending message reads as the translated pending label, a dash, then the time converted
        // to the device's zone.
        root.findViewById<TextView>(R.id.date_view).text =
            (if (message.isPending) "${t("pending")} - " else "") +
                message.time.atZoneSameInstant(ZoneId.systemDefault()).format(dateTimeFormatter)

        // true when the whole text is made of emoji
        val fat = EmojiCompat.get().process(message.text).let {
            // If processing does not yield a Spanned, fat is false. Otherwise the lengths of all
            // emoji spans are summed and compared with the text length: two emoji spanning 2 chars
            // each in a 4-char text give 4 == 4, so 25f; "hi " plus one 2-char emoji gives 2
            // against 5, so 14f.
            it as? Spanned
        }?.run {
            getSpans(0, length, EmojiSpan::class.java)
                .map { getSpanEnd(it) - getSpanStart(it) }
                .sum() == length
        } ?: false
        root.findViewById<EmojiAppCompatTextView>(R.id.text_view).textSize = if (fat) 25f else 14f
    }

}
