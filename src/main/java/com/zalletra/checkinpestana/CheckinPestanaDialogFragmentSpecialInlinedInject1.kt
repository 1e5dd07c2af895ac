package com.zalletra.checkinpestana

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

internal class CheckinPestanaDialogFragmentSpecialInlinedInject1(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope,
    private val parameters: ParameterDefinition
) : Function0<Any> {
    override fun invoke(): Any {
        // A lookup runs on every invoke; the registry decides whether the same instance comes
        // back, and the result is typed Any, so callers must cast it.
        val instance = callbacks.getKoin().instanceRegistry.resolve<Any>(
            InstanceRequest(
                name,
                CheckinPestanaRepositoryInterface::class,
                scope,
                parameters
            )
        )
        return instance
    }
}
