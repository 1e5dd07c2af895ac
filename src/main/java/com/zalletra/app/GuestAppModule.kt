/*
 * Registers one INotificationDisplayer in Koin, built by reflection from its class name, so this
 * code has no compile-time link to that class.
 */
package com.zalletra.app

import com.zalletra.guest.INotificationDisplayer
import org.koin.dsl.context.ModuleDefinition

private object GuestAppModule : (ModuleDefinition) -> Unit {

    override fun invoke(module: ModuleDefinition) {
        module.single<INotificationDisplayer> { Class.forName("com.zalletra.guest.NotificationDisplayer").newInstance() as INotificationDisplayer }
    }
}
