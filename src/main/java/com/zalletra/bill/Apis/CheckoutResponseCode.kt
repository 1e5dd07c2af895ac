/*
 * Lists the five outcome states a checkout result code can take.
 */
package com.zalletra.bill.Apis

enum class CheckoutResponseCode(){Unknown,Created,Success,Insuccess,Timeout}
