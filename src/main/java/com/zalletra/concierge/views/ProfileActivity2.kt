/*
 * Edits the current user's name, email, phone and room in a form built from BasicFields and
 * FormUI, then saves the copy through the injected user repository. The user is read once when the
 * screen opens, and the form is filled from it. A save button added under the form checks the
 * fields and disables itself while saving. It closes the screen with an OK result on success, or
 * re-enables itself and shows a toast on failure.
 */
package com.zalletra.concierge.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.CodeUtils
import com.zalletra.app.t
import com.zalletra.forms.BasicFields
import com.zalletra.forms.Form
import com.zalletra.forms.FormUI
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.requests.RequestsFormFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject

/**
 * The guest's profile: name, email, phone and room, saved to the user repository. A caller that asked for a
 * result gets [RequestsFormFragment.PROFILE_CHANGED_UPDATE_UI_EXTRA] once it is saved.
 */
class ProfileActivity2 : AppCompatActivity() {

    /**
     * Comes from Koin injection on first use.
     */
    private val userRepo: UserRepositoryInterface by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = t("profile")
        // Waits on the main thread until the repository emits a user, then takes that first value.
        val user = userRepo.userObservable.blockingFirst()
        val name = BasicFields.name(initialData = user.name)
        val email = BasicFields.email(initialData = user.email)
        val phone = BasicFields.phone(initialData = user.phone)
        // Room is the only optional field; the other three must validate before saving.
        val room = BasicFields.roomNumber(required = false, initialData = user.room)
        val formUI = FormUI(this, Form(listOf(name, email, phone, room), t("save")))
        // Errors while building the form are only logged under this tag.
        formUI.build().subscribeErrors(TAG, "form")

        // The form's own layout gets this button appended, and the scroll view wraps both.
        val save = Button(this).apply { text = t("save") }
        formUI.layout.addView(save)
        setContentView(ScrollView(this).apply { addView(formUI.layout) })

        save.setOnClickListener {
            // A non-empty result from validateForm lists invalid fields, so saving stops there.
            if (formUI.validateForm().isNotEmpty()) return@setOnClickListener
            // Disabled so a second tap cannot start a second register while the first is running.
            save.isEnabled = false
            // The saved user is a copy of the one loaded at start, with only these four fields
            // replaced. An empty room becomes null instead of an empty string.
            userRepo.register(user.copy(
                name = formUI.valueOfTextField(name),
                email = formUI.valueOfTextField(email),
                phone = formUI.valueOfTextField(phone),
                room = formUI.valueOfTextField(room)?.takeIf { it.isNotEmpty() }
            ))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // The extra tells the caller that the profile changed and its UI should
                    // update.
                    setResult(Activity.RESULT_OK, Intent().putExtra(RequestsFormFragment.PROFILE_CHANGED_UPDATE_UI_EXTRA, true))
                    finish()
                }
                .doOnError {
                    // Re-enabled so the guest can try again after the error toast.
                    save.isEnabled = true
                    CodeUtils.toast(t("Label_wdaa_error_occurred_try_later"))
                }
                .subscribeErrors(TAG, "register")
        }
    }

    companion object {
        private val TAG = ProfileActivity2::class.java.simpleName
    }
}
