/*
 * Shows the wrapped dialog as soon as an Rx subscription starts, ignoring the Disposable it
 * receives.
 */
package com.zalletra.tv

import com.renleren.common.extensions.AlertDialogWrapper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DialogShowConsumer<T>(private val dialog: AlertDialogWrapper) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        dialog.show()
    }
}
