package com.zalletra

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText

import com.renleren.common.utils.Log

/**
 * Dialog button listener that takes the typed text as an application id directly, without a PIN
 * lookup.
 */
internal class AppIdClickListener(private val changePin: EditText, private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val value = changePin.text.toString()
        Log.d(Pin.TAG, "New app id: $value")
        // The digit check prevents a format error, and toIntOrNull rejects a digit string too
        // long for an int.
        val appId = value.toIntOrNull()
        if (value.isNotEmpty() && value.all { it.isDigit() } && appId != null) {
            Pin.changeEntityWithAppId(appId, context)
            Pin.hideKeyboard(changePin, context)
        }
    }
}
