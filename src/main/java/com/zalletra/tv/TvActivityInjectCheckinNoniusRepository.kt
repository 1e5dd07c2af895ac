/*
 * Defers getting a CheckinNoniusRepositoryInterface until invoked. Each call reaches Koin through
 * the given component callbacks and asks its instance registry to resolve one by name, scope and
 * parameters.
 */
package com.zalletra.tv

import android.content.ComponentCallbacks
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class TvActivityInjectCheckinNoniusRepository(
        private val callbacks: ComponentCallbacks,
        private val name: String,
        private val scope: Scope?,
        private val parameters: ParameterDefinition
) : () -> CheckinNoniusRepositoryInterface {
    override fun invoke(): CheckinNoniusRepositoryInterface {
        // Resolution runs on every invoke, so whether the same instance comes back depends on how
        // Koin registered the definition. The scope may be null.
        return callbacks.getKoin().instanceRegistry.resolve(
                InstanceRequest(name, CheckinNoniusRepositoryInterface::class, scope, parameters))
    }
}
