/*
 * Lets an activity expose its navigation bar through one navBar property.
 */
package com.zalletra.app

interface NavBarActivity {

    val navBar: NavBar
}
