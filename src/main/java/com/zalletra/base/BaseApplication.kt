/*
 * Open Application subclass with no members of its own, so it can be extended.
 */
package com.zalletra.base

import android.app.Application

open class BaseApplication : Application()
