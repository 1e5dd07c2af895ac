/*
 * Contract for a screen that exposes its NavBar through a read-only property.
 */
package com.zalletra.news.Interfaces

import com.zalletra.app.NavBar

interface NavBarActivity {
    val navBar: NavBar
}
