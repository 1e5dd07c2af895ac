package com.zalletra.app

/**
 * Repository for the entity settings.
 */
interface EntitySettingsRepository {

    /**
     * True when settings are already cached locally.
     */
    val hasCache: Boolean
    fun refresh()

}
