/*
 * Three gender values, with Unknown for when neither Male nor Female applies.
 */
package com.zalletra.checkinpestana.pestana

enum class Gender {

    Male,
    Female,
    Unknown
}
