/*
 * TV-remote contract that, unlike the other plugin interfaces here, gives no defaults:
 * implementers must provide both the config refresh and the shortcut stream.
 */
package com.zalletra.plugins

import com.renleren.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.common.ShortcutItem
import io.reactivex.Completable
import io.reactivex.Observable

interface TvRemoteIntegration {
    fun refreshConfig(entitySettings: EntitySettingsStatus.EntitySettings): Completable
    val shortcutObservable: Observable<Optional<ShortcutItem>>
}
