/*
 * Function object that returns a new RequestListFragment from newInstance() on every invoke call.
 */
package com.zalletra.guestassistant

import com.zalletra.guestassistant.requests.RequestListFragment

internal object RequestListFragmentFactory : () -> RequestListFragment {
    override fun invoke(): RequestListFragment = RequestListFragment.newInstance()
}
