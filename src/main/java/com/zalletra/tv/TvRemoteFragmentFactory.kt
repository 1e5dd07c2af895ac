/*
 * A zero-argument function object that creates a new TvRemoteFragment on every call.
 */
package com.zalletra.tv

object TvRemoteFragmentFactory : ()->TvRemoteFragment {
    override fun invoke(): TvRemoteFragment = TvRemoteFragment()
}
