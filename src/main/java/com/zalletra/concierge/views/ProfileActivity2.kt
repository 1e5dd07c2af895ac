package com.zalletra.concierge.views

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.renleren.common.CFActivity
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.CodeUtils
import com.zalletra.R
import com.zalletra.app.EntityConfig
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.t
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.requests.RequestsFormFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.zipWith
import org.koin.android.ext.android.inject

/**
 * The guest's profile (name, email, phone, room): saving registers the changes, and the screen that
 * opened this one hears that the profile changed.
 */
class ProfileActivity2 : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }

    private val userRepo: UserRepositoryInterface by inject()
    private val disposables = CompositeDisposable()

    private val name by lazy { findViewById<EditText>(R.id.profile_name) }
    private val email by lazy { findViewById<EditText>(R.id.profile_email) }
    private val phone by lazy { findViewById<EditText>(R.id.profile_phone) }
    private val room by lazy { findViewById<EditText>(R.id.profile_room) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)
        navBar.setBackButton()
        navBar.setTitle(t("Label_wdaa_profile"))
        name.hint = t("Label_wdaa_name")
        email.hint = t("Label_wdaa_email")
        phone.hint = t("Label_wdaa_phone")
        room.hint = t("Label_wdaa_room")
        findViewById<Button>(R.id.profile_save).apply {
            text = t("Label_wdaa_save")
            setOnClickListener { save() }
        }
        disposables += userRepo.userObservable.firstElement().observeOn(AndroidSchedulers.mainThread()).subscribe { user ->
            name.setText(user.name)
            email.setText(user.email)
            phone.setText(user.phone)
            room.setText(user.room)
        }
    }

    private fun EditText.value() = text.toString().trim().ifEmpty { null }

    /** The user with the typed values, of the hotel the app is on. */
    private fun save() {
        disposables += userRepo.userObservable.firstOrError()
                .zipWith(EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }.firstOrError()) { user: User, loaded ->
                    user.copy(name = name.value(), email = email.value(), phone = phone.value(), room = room.value(),
                            appId = loaded.appId, entityId = loaded.entity.id.toLong())
                }
                .flatMapCompletable { userRepo.register(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setResult(RESULT_OK, Intent().putExtra(RequestsFormFragment.PROFILE_CHANGED_UPDATE_UI_EXTRA, true))
                    finish()
                }, { CodeUtils.toast(it.message ?: it.toString()) })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
