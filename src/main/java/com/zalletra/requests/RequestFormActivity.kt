/*
 * Rebuilds a RequestsFormFragment builder from the intent's extras, using an empty bundle when
 * there are none, takes the screen title from it and adds the fragment to the container. getIntent
 * is how callers produce a matching intent, and accommodationRequest finds the booking form among
 * the current entity's requests.
 */
package com.zalletra.requests

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.R
import com.zalletra.services.EntityRepository
import com.zalletra.services.EntityRequest

/**
 * Hosts a [RequestsFormFragment]; the intent's extras are the fragment's [RequestsFormFragment.Builder] bundle.
 */
class RequestFormActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.request_form_activity)
        val builder = RequestsFormFragment.Builder(intent.extras ?: Bundle())
        title = builder.title
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, and adding it again would place a second copy on top.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.request_form_container, builder.newFragment()).commit()
        }
    }

    /**
     * accommodationRequest compares each request type's formCode with the BOOKING_ACCOMODATION
     * constant's name, and the first match wins. It is null when there is no entity, no request
     * list or no match.
     */
    companion object {
        /** The form of one of the entity's requests: its type and external URL. */
        @JvmStatic
        fun getIntent(activity: Activity, request: EntityRequest, analyticsSendOpen: Boolean): Intent =
            RequestsFormFragment.Builder().apply {
                requestTypeId = request.requestTypeId
                requestURL = request.requestURL
                // Only the type id, URL, title and analytics flag travel in the intent. The title
                // is null when the request has no type.
                title = request.requestType?.name
                this.analyticsSendOpen = analyticsSendOpen
            }.newIntent(activity)

        /** The current entity's accommodation booking request, if it has one. */
        @JvmStatic
        val accommodationRequest: EntityRequest?
            get() = EntityRepository.getEntity()?.getEntityRequests()
                ?.firstOrNull { it.requestType?.formCode == RequestsFormFragment.FormType.BOOKING_ACCOMODATION.name }
    }
}
