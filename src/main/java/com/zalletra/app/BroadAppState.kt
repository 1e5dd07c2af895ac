/*
 * Pairs an entity configuration status with the current user in one value.
 */
package com.zalletra.app

data class BroadAppState(val entity: EntityConfig.Status, val user: IUser)
