/*
 * Holds build flags, where isProd and isQA test which server the build targets.
 */
package com.zalletra.app

data class BuildSettings(val isGP: Boolean, val isAlpha: Boolean, val server: Server, val isDebug: Boolean) {
    fun isProd(): Boolean = server == Server.Prod
    fun isQA(): Boolean = server == Server.QA
}
