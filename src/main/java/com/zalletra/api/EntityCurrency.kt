package com.zalletra.api

/**
 * The currency of an entity; no code reads its fields yet.
 */
class EntityCurrency
