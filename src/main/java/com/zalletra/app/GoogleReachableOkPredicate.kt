/*
 * Lets only OK probe results through, so every other result is filtered out.
 */
package com.zalletra.app

import io.reactivex.functions.Predicate

object GoogleReachableOkPredicate : Predicate<NetworkObservable.NetworkTestResult> {
    override fun test(t: NetworkObservable.NetworkTestResult) =
        t == NetworkObservable.NetworkTestResult.OK
}
