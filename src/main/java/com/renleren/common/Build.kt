/*
 * Top-level flags that compare the device's API level with named Android versions. Each getter
 * reads SDK_INT again on every access.
 */
package com.renleren.common

import android.os.Build

val isAtLeastLollipop get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

val isAtLeastMarshmallow get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
val isMarshmallow get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.M

val isAtLeastNougat get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
/**
 * Matches both N and N_MR1, not N alone.
 */
val isNougat get() = Build.VERSION.SDK_INT in Build.VERSION_CODES.N..Build.VERSION_CODES.N_MR1

val isAtLeastOreo get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

val isAtLeastPie get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
