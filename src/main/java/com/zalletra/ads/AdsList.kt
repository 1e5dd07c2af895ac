package com.zalletra.ads

/** The ads of the feed (Gson reads it as a list of [Ad]). */
class AdsList : ArrayList<Ad>() {

    /** The ads for the screen; a category's screen also takes its parent's ads (see [AdScreen.equals]). */
    fun filter(screen: AdScreen): AdsList = filterTo(AdsList()) { screen in it.adScreens }
}
