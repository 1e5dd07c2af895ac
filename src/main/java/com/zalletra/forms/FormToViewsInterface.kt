/*
 * Describes a form bound to Android views: its root group, its submit button and submitted-field
 * stream, the user's contact values, a submit action, conversions of fields to maps or custom
 * lists, and a loading state.
 */
package com.zalletra.forms

import android.view.ViewGroup
import android.widget.Button

import io.reactivex.Observable

interface FormToViewsInterface {

    val rootView: ViewGroup

    var submitObservable: Observable<List<FormFieldWithViews>>
    val submitButton: Button

    val name: String
    val email: String
    val phone: String
    val roomNumber: String?
    val reservation: String?
    val labelsOfUserFields: List<String>

    fun submit(): Boolean

    /**
     * Maps each field's label code, key and value through the transformer into a list.
     */
    fun <T> transformFields(transformer: (labelCode: String?, key: String, value: Any) -> T): List<T>
    fun toKeyValueMap(): Map<String, String>
    fun toKeyAnyValueMap(): Map<String, Any>
    var showsLoading: ButtonState
}
