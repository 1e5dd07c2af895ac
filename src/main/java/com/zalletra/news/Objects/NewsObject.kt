/*
 * Holds one serializable news item and lazily derives its source host and a description that is
 * hidden when it repeats the title.
 */
package com.zalletra.news.Objects

import android.net.Uri
import java.io.Serializable
import org.threeten.bp.OffsetDateTime

/**
 * A data-class for news objects
 */
data class NewsObject(
		var service: String? = null,
		var link: String? = null,
		var title: String? = null,
		var description: String? = null,
		var date: OffsetDateTime? = null,
		var newspaper_title: String? = null,
		var newspaper_image: String? = null,
		var newspaper_text: String? = null) : Serializable {

	private var cachedSource: String? = null

	fun getSource(): String? {
		if (cachedSource == null) cachedSource = link?.let { Uri.parse(it) }?.host?.removePrefix("www.")
		return cachedSource
	}

	private var descriptionIsEqual: Boolean? = null

	val relevantDescription: String?
		get() {
			// Compared once only, so later edits to title or description do not change the result.
			if (descriptionIsEqual == null) descriptionIsEqual = description == title
			return if (descriptionIsEqual == true) null else description
		}

}
