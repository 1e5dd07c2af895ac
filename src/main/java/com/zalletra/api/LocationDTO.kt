package com.zalletra.api

/**
 * The location of an airport; no code reads its fields yet.
 */
class LocationDTO
