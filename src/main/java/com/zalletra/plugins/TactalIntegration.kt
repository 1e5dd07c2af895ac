/*
 * Integration contract with a no-op refresh and an empty shortcut stream by default; implementers
 * override either.
 */
package com.zalletra.plugins

import com.renleren.common.extensions.Optional
import com.zalletra.app.EntityConfig
import com.zalletra.common.ShortcutItem
import io.reactivex.Observable

interface TactalIntegration {
    fun refresh(loaded: EntityConfig.Status.Loaded) {}

    val shortcutObservable: Observable<Optional<ShortcutItem>> get() = Observable.empty()
}
