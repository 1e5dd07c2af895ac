/*
 * Subclasses TypeToken so that Gson can recover the full CheckinFieldsData type.
 */
package com.zalletra.checkinnonius

import com.google.gson.reflect.TypeToken

class CheckinFieldsDataToken : TypeToken<CheckinFieldsData>()
