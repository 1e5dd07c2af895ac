/*
 * Holds shared string keys for tenant, salt, reservation number and last name, plus integer
 * reservation status codes numbered 1 through 5.
 */
package com.zalletra.checkinbguest.Fragments

class ParamsBguest {
    companion object {
        const val TENANT_ID="TENANT_ID"
        const val SALT="SALT"
        const val RESERVATION_NUMBER = "RESERVATION_NUMBER"
        const val LAST_NAME = "LAST_NAME"

        //STATUS of reservation
        const val Available = 1
        const val CheckInOnlineCreated = 2
        const val CheckInFrontDeskCreated = 3
        const val NotAvailable = 4
        const val CheckedIn = 5

    }
}
