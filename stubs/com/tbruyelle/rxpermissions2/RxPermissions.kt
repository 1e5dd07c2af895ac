// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2:rxpermissions, not served by Maven Central): asks
// for runtime permissions through the platform's calls, with a headless fragment that gets the answer.
@file:Suppress("DEPRECATION")

package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: Activity) {

    /** One value: true when all the permissions are granted, asking the user for those that are not yet. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        // If any permission is missing, all of them are requested again; the library requests only
        // those not yet granted.
        if (permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) Observable.just(true)
        else fragment().ask(arrayOf(*permissions))
    }

    private fun fragment(): PermissionsFragment {
        val manager = activity.fragmentManager
        return manager.findFragmentByTag(TAG) as? PermissionsFragment
            ?: PermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    /**
     * Unlike the library's fragment, this one is not retained across recreation.
     */
    class PermissionsFragment : Fragment() {
        private val answers = HashMap<Int, PublishSubject<Boolean>>()
        private var nextCode = 42

        fun ask(permissions: Array<String>): Observable<Boolean> {
            val code = nextCode++
            return PublishSubject.create<Boolean>().also {
                answers[code] = it
                requestPermissions(permissions, code)
            }.take(1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            answers.remove(requestCode)?.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
