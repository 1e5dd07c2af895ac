/*
 * Builds the Book Excursion submission. It reads the room, reservation, selected excursion and
 * passenger counts from the form, looks up the account through the uniworld API, and passes the
 * result to BookExcursionAccountCheck to get an excursion response. It then queues an offline
 * request that carries that response's id. Validation failures are thrown directly from call() and
 * are not emitted by the returned Completable.
 */
package com.zalletra.requests

import com.renleren.common.extensions.CEFDateTimeFormatters
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.forms.QuantityField
import com.zalletra.forms.SelectField
import com.zalletra.guestassistant.requests.Request
import com.zalletra.guestassistant.requests.RequestField
import com.zalletra.guestassistant.requests.UniworldRequest
import com.zalletra.requests.newRequests.ExcursionResponse
import com.zalletra.requests.newRequests.Filter
import com.zalletra.requests.newRequests.Participants
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import java.util.concurrent.Callable

/**
 * Used by [RequestsFormFragment.requestBookExcursion]. Performs the special processing required for the Book Excursion
 * request where it first gets the Uniworld account and the excursion booking, whose ID is then included
 * in the outgoing Request.
 *
 * @param fragment the form whose fields are sent
 */
internal class RequestBookExcursionCallable(val fragment: RequestsFormFragment) : Callable<CompletableSource> {
    override fun call(): Completable {

        // region Step 1 - Getting and Validating info

        val inViews = fragment.formToViews as FormToViewsGP
        // A missing room or reservation number throws IllegalArgumentException, and the casts
        // below throw ClassCastException if a field has another type.
        val rn = inViews.roomNumber ?: throw IllegalArgumentException("Failed to find Room Number field!")
        val resNum = inViews.reservation ?: throw IllegalArgumentException("Failed to find Reservation Number field!")
        val selected = (inViews.findFieldWithTag("Label_wdaa_form_date") as SelectField).result as RequestFormBuilder.ExcursionForSelect
        // Only state 1 counts as confirmed, and this flag is later placed in the UniworldRequest.
        val confirmed = selected.excursion.state == 1
        val excursionId = selected.excursion.id
        // The start string must match the date-space-time pattern, otherwise parsing throws.
        val date = LocalDateTime.parse(selected.excursion.start, CEFDateTimeFormatters.LOCAL_DATE_SPACE_TIME)
        val filter = Filter(rn, resNum, "")
        val pax = Participants(  (inViews.findFieldWithTag("pax_adult") as QuantityField).intResult , (inViews.findFieldWithTag("pax_child") as QuantityField).intResult )
        // blockingGet waits for the entity config, and any status other than Loaded fails the
        // cast.
        val tenant = (fragment.entityConfig.blockingGet() as EntityConfig.Status.Loaded).settings.appConfig.noniusTenant ?: throw IllegalArgumentException("Tenant is missing!")

        // endregion

        return fragment.uniworldApi.getAccountId(tenant, filter)
                .flatMap(BookExcursionAccountCheck(this, pax, tenant, excursionId))
                .flatMapCompletable( object : Function<ExcursionResponse, CompletableSource>{
                    override fun apply(it: ExcursionResponse): Completable {

                        // region Step 2 - Pass to the requestsRepo.newRequestOffline

                        val fields = fragment.requestBody + RequestField("Book Id", it.id)
                        val labels = fragment.formToViews.labelsOfUserFields
                        // On GP builds a ZalleTraPhone label is added, and a field with the GP id
                        // is placed before the other fields. The Uniworld part uses the response's
                        // excursionId together with the confirmed flag and the start date read
                        // earlier.
                        return fragment.requestsRepo.newRequestOffline(
                                Request(typeId = fragment.typeID.toLong(),
                                        typeName = fragment.requestType.name,
                                        typeIcon = fragment.requestType.icon,
                                        createdOn = OffsetDateTime.now(),
                                        uniworld = UniworldRequest(it.excursionId, confirmed, date),
                                        userFields = if (AppObservables.build.isGP) labels + "ZalleTraPhone" else labels,
                                        content = fragment.args.requestContent,
                                        newData = if (AppObservables.build.isGP) mutableListOf(RequestField("ZalleTraPhone", AppObservables.gpId)) + fields else fields))
                        // endregion
                    }
                } )
    }
}
