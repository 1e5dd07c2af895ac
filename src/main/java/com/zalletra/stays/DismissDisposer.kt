/*
 * Disposes the held subscription whenever the dialog it listens to is dismissed.
 */
package com.zalletra.stays

import android.content.DialogInterface
import io.reactivex.disposables.Disposable

private class DismissDisposer(private val disposable: Disposable) : DialogInterface.OnDismissListener  {
    override fun onDismiss(di: DialogInterface?) {
        disposable.dispose()
    }
}
