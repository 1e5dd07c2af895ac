/*
 * Pairs a language's name with its code as an immutable value.
 */
package com.zalletra.news.Objects

data class LanguageObject(val name: String,
                          val code: String)
