/*
 * Casts a Loaded status's entity to Entity, throwing if it isn't one.
 */
@file:JvmName("EntityRepositoryKt")

package com.zalletra.services

import com.zalletra.app.EntityConfig

inline val EntityConfig.Status.Loaded.Entity: Entity get() = entity as Entity
