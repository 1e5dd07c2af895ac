/*
 * Airport name and code pair, made Serializable so it can be passed as an Intent extra.
 */
package com.zalletra.news.Objects

import java.io.Serializable

data class AirportObject(val name:String, val code:String) : Serializable
