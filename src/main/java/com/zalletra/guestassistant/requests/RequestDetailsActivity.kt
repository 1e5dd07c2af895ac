/*
 * Hosts the request thread fragment and keeps the screen title in step with the stored request
 * until the activity is destroyed.
 */
package com.zalletra.guestassistant.requests

import android.os.Bundle
import com.renleren.common.CFActivity
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.guestassistant.GuestAssistantAnalytics
import com.zalletra.guestassistant.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject

/**
 * The details of one request (extra "r_id": its local id), titled with its type.
 */
class RequestDetailsActivity : CFActivity() {

    private val repository: RequestsRepository by inject()
    private var titles: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.request_details_activity)
        // A missing extra gives 0.
        val requestId = intent.getLongExtra("r_id", 0)
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and the analytics event is not sent twice.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, RequestChatFragment.newInstance(requestId), RequestChatFragment.TAG)
                    .commit()
            GuestAssistantAnalytics.requestDetails(this)
        }
        // The title falls back from the translated name to the type name, then to empty; it is set
        // on the main thread.
        titles = repository.observeRequest(requestId)
                .map { it.getTranslatedName ?: it.typeName ?: "" }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { title = it }
                .subscribeErrors(TAG, "Title")
    }

    override fun onDestroy() {
        super.onDestroy()
        titles?.dispose()
    }
}
