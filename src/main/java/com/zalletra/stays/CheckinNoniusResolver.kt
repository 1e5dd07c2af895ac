/*
 * Resolves a CheckinNoniusRepositoryInterface from the Koin registry on each invocation. It can
 * serve as a lazy provider: the Koin instance comes from the component callbacks, and name, scope
 * and parameters pick the definition.
 */
package com.zalletra.stays

import android.content.ComponentCallbacks

import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

private class CheckinNoniusResolver(
        private val callbacks: ComponentCallbacks,
        private val name: String,
        private val scope: Scope,
        private val parameters: () -> ParameterList
) : () -> CheckinNoniusRepositoryInterface {

    override fun invoke(): CheckinNoniusRepositoryInterface {
        // The parameters lambda is handed to Koin uncalled, so Koin decides when to build the
        // parameter list.
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, CheckinNoniusRepositoryInterface::class, scope, parameters))
    }
}
