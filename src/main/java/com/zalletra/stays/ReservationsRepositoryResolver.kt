/*
 * Resolves a ReservationsRepository from the Koin registry on each invocation. It can serve as a
 * lazy provider: the Koin instance comes from the component callbacks, and name, scope and
 * parameters pick the definition.
 */
package com.zalletra.stays

import android.content.ComponentCallbacks

import com.zalletra.stays.Bd.ReservationsRepository

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

private class ReservationsRepositoryResolver(
        private val callbacks: ComponentCallbacks,
        private val name: String,
        private val scope: Scope,
        private val parameters: () -> ParameterList
) : () -> ReservationsRepository {

    override fun invoke(): ReservationsRepository {
        // The parameters lambda is passed through uncalled, and Koin decides when to build it.
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, ReservationsRepository::class, scope, parameters))
    }
}
