/*
 * Requests one runtime permission at a time and exposes the outcome as a Bolts task.
 * requestPermission stores a random request code, the permission array and a completion source.
 * onRequestPermissionsResult receives the result through the activity's state listener, which is
 * only registered when the activity is a CFActivity. It then matches the code, completes the task
 * and clears all three fields. A new request is accepted only after the pending one has resolved.
 */
package com.zalletra

import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import bolts.Task
import bolts.TaskCompletionSource

import com.renleren.common.CFActivity
import com.renleren.common.utils.ActivityStateListener
import com.renleren.common.utils.Log

import java.util.Random

class PermissionHelper(var activity: AppCompatActivity) : ActivityStateListener.Interface {

    /**
     * These three fields are non-null only while a request is pending, and if any of them is set,
     * requestPermission fails.
     */
    private var requestedPermissions: Array<String>? = null
    private var taskCompletionSource: TaskCompletionSource<Void>? = null
    private var permissionRequestCode: Int? = null
    private val tag: String = PermissionHelper::class.java.simpleName + "/" + activity.javaClass.simpleName

    init {
        (activity as? CFActivity)?.activityStateListener?.addListener(this)
    }

    class PermissionDenied : RuntimeException("Permission denied!")

    fun hasPermission(permission: String) = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(permission: String): Task<Void> {
        // A permission that is already granted resolves at once and leaves the pending state
        // untouched.
        if (hasPermission(permission)) return Task.forResult(null)

        if (permissionRequestCode != null || requestedPermissions != null || taskCompletionSource != null) {
            return Task.forError(RuntimeException("Is already requesting permissions"))
        }

        // The code is bounded to 0..9998, and callbacks carrying any other code are ignored.
        val requestCode = Random().nextInt(9999)
        val permissions = arrayOf(permission)

        permissionRequestCode = requestCode
        requestedPermissions = permissions

        ActivityCompat.requestPermissions(activity, permissions, requestCode)
        val source = TaskCompletionSource<Void>()
        taskCompletionSource = source
        return source.task
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (permissionRequestCode == null || requestCode != permissionRequestCode) {
            return
        }

        // The permission request was cancelled
        if (permissions.isEmpty()) {
            // A cancelled request yields a cancelled task rather than an error, and the reset lets
            // a new request start.
            taskCompletionSource?.setCancelled()
            taskCompletionSource = null
            permissionRequestCode = null
            requestedPermissions = null
            return
        }

        check(permissions.isNotEmpty()) { "permissions is empty!" }
        check(grantResults.isNotEmpty()) { "grantResults is empty!" }

        // Only the first entry is read, because requestPermission always sends exactly one
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i(tag, "Permission ${permissions[0]} was Granted!")
            taskCompletionSource?.setResult(null)
        } else {
            Log.i(tag, "Permission ${permissions[0]} was Denied!")
            // A denial surfaces as a faulted task that carries PermissionDenied.
            taskCompletionSource?.setError(PermissionDenied())
        }

        taskCompletionSource = null
        permissionRequestCode = null
        requestedPermissions = null
    }
}
