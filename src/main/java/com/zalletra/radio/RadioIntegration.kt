/*
 * Singleton that turns an on/off flag into an optional radio shortcut that opens RadioActivity.
 */
package com.zalletra.radio

import android.content.Intent
import com.renleren.common.CFApp
import com.renleren.common.extensions.Optional
import com.zalletra.app.t
import com.zalletra.common.ShortcutItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object RadioIntegration {

    fun setShortcutEnabled(enable: Boolean) {
        isShortcutEnabledSubject.onNext(enable)
    }

    /**
     * Starts false, so new subscribers get no shortcut until setShortcutEnabled(true) is called.
     */
    private val isShortcutEnabledSubject = BehaviorSubject.createDefault(false)

    /**
     * distinctUntilChanged drops repeated flags, so setting true twice emits the shortcut only
     * once.
     */
    val shortcutObservable: Observable<Optional<ShortcutItem>> = isShortcutEnabledSubject.distinctUntilChanged().map {
        Optional(if (it) ShortcutItem(t("Radio_title"), iconRes = R.drawable.ic_radio, intent = Intent(
                CFApp.storedContext,
                RadioActivity::class.java
        ))
        else null)
    }

}
