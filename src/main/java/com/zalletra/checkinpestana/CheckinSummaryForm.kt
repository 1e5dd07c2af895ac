/*
 * Holds check-in field data that was already entered, given at construction together with an
 * activity.
 */
package com.zalletra.checkinpestana

import android.app.Activity

class CheckinSummaryForm(activity: Activity, val existingData: PesCheckinFieldsData)
