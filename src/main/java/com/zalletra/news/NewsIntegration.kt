/*
 * Builds the intent that opens the news list screen.
 */
package com.zalletra.news

import android.content.Context
import android.content.Intent

object NewsIntegration {

    fun intent(context: Context): Intent = Intent(context, NewsActivity::class.java)
}
