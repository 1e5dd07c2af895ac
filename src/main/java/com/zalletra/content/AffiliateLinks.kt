/*
 * Rewrites restaurant booking links into affiliate tracking links. check adds a missing scheme,
 * unfurls the URL and passes it to processTheFork, keeping the unfurled URL when that returns
 * null, and delivers on the main thread.
 */
package com.zalletra.content

import android.net.Uri

import com.renleren.common.utils.UrlUtils
import com.renleren.common.utils.fixMissingHttp
import com.zalletra.common.Registry
import com.zalletra.guest.GuestHelper
import com.zalletra.services.EntityRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.URLDecoder

import kotlin.jvm.JvmStatic

import pt.beware.RouteCore.Utils
import pt.beware.common.Localization

object AffiliateLinks {

    private val theForkHostRegex = "m\\.thefork\\.com|m\\.lafourchette\\.com|m\\.thefork\\.pt|m\\.eltenedor\\.es".toRegex()
    private val theForkRestaurantIdRegex = "restaurant/(\\d+)".toRegex()

    const val defaultAffiliateId = "AWIN_AFFILIATE_ID_PLACEHOLDER"

    /**
     * Read at each rewrite, so a change affects only links processed afterwards.
     */
    var affiliateId = defaultAffiliateId

    @JvmStatic
    fun check(url: String): Single<String> = UrlUtils.tryUnfurlSingle(url.fixMissingHttp()).map {
        processTheFork(it) ?: it
    }.observeOn(AndroidSchedulers.mainThread())

    // Turns a TheFork restaurant link (direct or wrapped in an Awin link) into an Awin affiliate link
    // for the current language; null when the link is not a TheFork restaurant link.
    internal fun processTheFork(url: String): String? {
        val u = Uri.parse(url)
        // A wrapper-host link is unwrapped by URL-decoding its p query parameter; any other host
        // must match theForkHostRegex or the result is null.
        val u2 = if (u.host == "www.awin1.com") URLDecoder.decode(u.getQueryParameter("p"), "UTF-8") else {
            if (u.host!!.matches(theForkHostRegex)) url else return null
        }
        // The id is the digits after restaurant/ in the path, e.g. /en_GB/restaurant/1234/menu
        // gives 1234; no match gives null.
        val a = theForkRestaurantIdRegex.find(Uri.parse(u2).path!!)?.groupValues?.get(1) ?: return null

        val demo = if (GuestHelper.get().demoDevice) "-DEMO" else ""
        // The app id, a dash, then the machinified entity name cut to 30 characters, plus -DEMO on
        // demo devices; a null entity gives an empty name.
        val ref = "${Registry.appId}-${Utils.machinify(EntityRepository.entity?.name ?: "").take(30)}$demo"
        // The first two letters of the language, in upper case, pick the target site, so en_GB
        // gives EN; any other language gives null.
        return when (Localization.getCurrentLanguage()?.substring(0, 2)?.toUpperCase()) {
            "EN" -> "https://www.awin1.com/cread.php?awinmid=7325&awinaffid=$affiliateId&clickref=$ref&p=https%3A%2F%2Fm.thefork.com%2Fen_GB%2Frestaurant%2F$a%2Freservation%2Fdate"
            "ES" -> "https://www.awin1.com/cread.php?awinmid=11081&awinaffid=$affiliateId&clickref=$ref&p=https%3A%2F%2Fm.eltenedor.es%2Fes_ES%2Frestaurant%2F$a%2Freservation%2Fdate"
            "FR" -> "https://www.awin1.com/cread.php?awinmid=7325&awinaffid=$affiliateId&clickref=$ref&p=https%3A%2F%2Fm.lafourchette.com%2Ffr_FR%2Frestaurant%2F$a%2Freservation%2Fdate"
            "PT" -> "https://www.awin1.com/cread.php?awinmid=10697&awinaffid=$affiliateId&clickref=$ref&p=https%3A%2F%2Fm.thefork.pt%2Fpt_PT%2Frestaurant%2F$a%2Freservation%2Fdate%3Fcc%3D18532-b12%26utm_source%3Dzanox%26utm_medium%3Daffiliation_platf%26utm_campaign%3D%21%21%21affid%21%21%21%26zanpid%3D%21%21%21awc%21%21%21"
            else -> null
        }
    }
}
