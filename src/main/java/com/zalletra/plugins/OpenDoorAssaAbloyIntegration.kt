/*
 * Door-lock integration contract where every member defaults to a no-op: a null test setup, an
 * empty shortcut stream and a config refresh that completes at once.
 */
package com.zalletra.plugins

import com.renleren.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.common.ShortcutItem
import io.reactivex.Completable
import io.reactivex.Observable

interface OpenDoorAssaAbloyIntegration {

    fun test(): TestDoorLockSetupInterface? = null
    fun reload() {}
    val shortcutObservable: Observable<Optional<ShortcutItem>> get() = Observable.empty()
    fun reset() {}

    fun refreshConfig(entitySettings: EntitySettingsStatus.EntitySettings): Completable = Completable.complete()

}
