/*
 * Routes every log call through one println that writes to the Android log while console logging
 * is on and forwards lines to an optional remote logger. Whether a line goes remote comes from its
 * priority against remoteLevel, unless the caller forces it, as wtf, r and put do. Both settings
 * are plain fields that take effect on the next call.
 */
package com.renleren.common.utils

/**
 * Logging front of the app: writes to android.util.Log while console logging is on, and hands every
 * line at or above the remote level (and every [r] line and [put] value) to the [RemoteLogger].
 */
object Log {

    /** Receives what the app wants kept off the device, e.g. a crash reporter. */
    interface RemoteLogger {
        fun setUserEmail(email: String)
        fun put(key: String, value: String?)
        fun put(key: String, value: Boolean)
        fun put(key: String, value: Double)
        fun put(key: String, value: Int)
        /** Returns true when the line was sent. */
        fun log(priority: Int, tag: String, message: String, tr: Throwable?): Boolean
    }

    private const val TAG = "App"

    private var remoteLogger: RemoteLogger? = null
    /**
     * ASSERT by default, so until setRemoteLogger sets a lower level only ASSERT lines and forced
     * ones go remote; with no logger set, none do.
     */
    private var remoteLevel = android.util.Log.ASSERT

    /** False silences android.util.Log; the remote logger still gets its lines. */
    var consoleLogging = true
        private set

    /**
     * JvmName gives Java the name enableConsoleLogging, since setConsoleLogging would clash on the
     * JVM with the property's private setter.
     */
    @JvmStatic
    @JvmName("enableConsoleLogging")
    fun setConsoleLogging(enabled: Boolean) {
        consoleLogging = enabled
    }

    /** Lines with a priority of at least [level] (android.util.Log constants) also go to [logger]. */
    @JvmStatic
    fun setRemoteLogger(logger: RemoteLogger?, level: Int) {
        remoteLogger = logger
        remoteLevel = level
    }

    /**
     * The default of remote is worked out per call from the current remoteLevel, e.g. a WARN line
     * goes remote when the level is WARN or lower. The console gets the stack trace appended to
     * the text, while the remote logger gets the bare text and the throwable apart; a null message
     * becomes empty.
     */
    private fun println(priority: Int, tag: String, msg: String?, tr: Throwable?, remote: Boolean = priority >= remoteLevel) {
        val text = msg ?: ""
        if (consoleLogging) {
            android.util.Log.println(priority, tag, if (tr == null) text else text + '\n' + android.util.Log.getStackTraceString(tr))
        }
        if (remote) remoteLogger?.log(priority, tag, text, tr)
    }

    @JvmStatic fun v(msg: String?) = println(android.util.Log.VERBOSE, TAG, msg, null)
    @JvmStatic fun v(tag: String, msg: String?) = println(android.util.Log.VERBOSE, tag, msg, null)
    @JvmStatic fun v(tag: String, msg: String?, tr: Throwable?) = println(android.util.Log.VERBOSE, tag, msg, tr)
    /**
     * The throwable's toString serves as the log text, as in the matching d, i, w and e overloads.
     */
    @JvmStatic fun v(tag: String, tr: Throwable) = println(android.util.Log.VERBOSE, tag, tr.toString(), tr)

    /** Logs where it is called from: the calling class and method. */
    @JvmStatic fun d(): Unit = Throwable().stackTrace[1].let { d(it.className.substringAfterLast('.'), it.methodName) }
    @JvmStatic fun d(msg: String?) = println(android.util.Log.DEBUG, TAG, msg, null)
    @JvmStatic fun d(tag: String, msg: String?) = println(android.util.Log.DEBUG, tag, msg, null)
    @JvmStatic fun d(tag: String, msg: String?, tr: Throwable?) = println(android.util.Log.DEBUG, tag, msg, tr)
    @JvmStatic fun d(tag: String, tr: Throwable) = println(android.util.Log.DEBUG, tag, tr.toString(), tr)
    /** The message is a format, filled with the arguments. */
    @JvmStatic fun d(tag: String, format: String, arg: Any?, vararg args: Any?) = println(android.util.Log.DEBUG, tag, String.format(format, arg, *args), null)

    @JvmStatic fun i(msg: String?) = println(android.util.Log.INFO, TAG, msg, null)
    @JvmStatic fun i(tag: String, msg: String?) = println(android.util.Log.INFO, tag, msg, null)
    @JvmStatic fun i(tag: String, msg: String?, tr: Throwable?) = println(android.util.Log.INFO, tag, msg, tr)
    @JvmStatic fun i(tag: String, tr: Throwable) = println(android.util.Log.INFO, tag, tr.toString(), tr)
    /** The message is a format, filled with the arguments. */
    @JvmStatic fun i(tag: String, format: String, arg: Any?, vararg args: Any?) = println(android.util.Log.INFO, tag, String.format(format, arg, *args), null)

    @JvmStatic fun w(msg: String?) = println(android.util.Log.WARN, TAG, msg, null)
    @JvmStatic fun w(tag: String, msg: String?) = println(android.util.Log.WARN, tag, msg, null)
    @JvmStatic fun w(tag: String, msg: String?, tr: Throwable?) = println(android.util.Log.WARN, tag, msg, tr)
    @JvmStatic fun w(tag: String, tr: Throwable) = println(android.util.Log.WARN, tag, tr.toString(), tr)

    @JvmStatic fun e(msg: String?) = println(android.util.Log.ERROR, TAG, msg, null)
    @JvmStatic fun e(tag: String, msg: String?) = println(android.util.Log.ERROR, tag, msg, null)
    @JvmStatic fun e(tag: String, msg: String?, tr: Throwable?) = println(android.util.Log.ERROR, tag, msg, tr)
    @JvmStatic fun e(tag: String, tr: Throwable) = println(android.util.Log.ERROR, tag, tr.toString(), tr)

    /** Something that should never happen: logged at ASSERT, so it always reaches the remote logger. */
    @JvmStatic fun wtf(tag: String, msg: String?) = println(android.util.Log.ASSERT, tag, msg, null, remote = true)

    /** Remote: always sent to the remote logger, and shown on the console at INFO. */
    @JvmStatic fun r(tag: String, msg: String?) = println(android.util.Log.INFO, tag, msg, null, remote = true)

    /** Keeps a key/value pair with the remote logger (e.g. for crash reports) and shows it on the console. */
    @JvmStatic
    fun put(tag: String, key: String, value: Any?) {
        // remote = false keeps the value from also reaching the remote logger as a log line; it
        // goes there only as a key/value pair below.
        println(android.util.Log.DEBUG, tag, "$key: $value", null, remote = false)
        // Without a remote logger the pair is only shown on the console.
        val logger = remoteLogger ?: return
        // Short and Byte widen to Int and Float to Double; a Long, like any other type, is sent as
        // its string, so 5L arrives as "5", and null as a null string.
        when (value) {
            is Boolean -> logger.put(key, value)
            is Int, is Short, is Byte -> logger.put(key, (value as Number).toInt())
            is Float, is Double -> logger.put(key, (value as Number).toDouble())
            else -> logger.put(key, value?.toString())
        }
    }
}
