/*
 * Logs the message with a subscribe marker at verbose level, adding a main-thread marker when
 * CodeUtils.isMainThread returns true.
 */
package com.zalletra.tv

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TVRepositoryChangeRoomSubscribed(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
