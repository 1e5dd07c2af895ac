/*
 * Builds an Android form screen from a Form. FormUI lays out the field rows, and this class
 * appends a submit button that swaps places with a progress spinner, prefills the room number, and
 * exposes the validated submission as an observable. It also offers typed field lookups,
 * user-field getters and key/value conversions. showingLoadingSubject drives which of the button
 * or spinner is visible, and submitObservable emits the field list only for clicks that pass
 * validation. Property initializers and the init block run in declaration order, so the user-field
 * getters declared below init are computed after the layout and submit wiring.
 */
package com.zalletra.requests

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.renleren.common.extensions.BehaviorSubjectDelegate
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.setInvisible
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.ImageUtils
import com.zalletra.app.BaseApp
import com.zalletra.app.t
import com.zalletra.forms.ButtonState
import com.zalletra.forms.Form
import com.zalletra.forms.FormFieldInterface
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.FormFieldWithViews
import com.zalletra.forms.FormToViewsInterface
import com.zalletra.forms.FormUI
import com.zalletra.forms.QuantityField
import com.zalletra.forms.SelectField
import com.zalletra.forms.TextField
import com.zalletra.guest.GuestHelper
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.jakewharton.rxbinding3.view.clicks
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import kotlin.math.roundToInt

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * lifecycleProvider bounds every lifecycle-bound subscription to ON_DESTROY; hideOptionals reaches
 * FormUI inverted, as its show-optionals flag.
 */
class FormToViewsGP(
  val activity: Activity,
  internal val lifecycleProvider: LifecycleOwner,
  val form: Form,
  val icons: Boolean = false,
  val hideOptionals: Boolean = false
) : FormToViewsInterface, KoinComponent {

  companion object {
    val TAG = FormToViewsGP::class.java.simpleName
  }

  private val userRepo: UserRepositoryInterface by inject()

  /**
   * Starts at Submit so the button is shown first; every assignment to showsLoading goes through
   * the delegate into this subject.
   */
  internal val showingLoadingSubject = BehaviorSubject.createDefault(ButtonState.Submit)
  override var showsLoading: ButtonState by BehaviorSubjectDelegate(showingLoadingSubject)

  /**
   * First accessed in init, which subscribes once; the subject replays its current state
   * immediately. Submit shows only the button, Loading only the spinner, and any other state hides
   * both. Both children are centered in one FrameLayout, so they overlap in the same spot.
   */
  private val submitAndLoading: FrameLayout by lazy {
    showingLoadingSubject
      .bindUntilEvent(lifecycleProvider, Lifecycle.Event.ON_DESTROY)
      .doOnNext {
        submitButton.setInvisible(it != ButtonState.Submit)
        loadingView.setInvisible(it != ButtonState.Loading)
      }
      .subscribeErrors(TAG, "showLoading")
    FrameLayout(activity).apply {
      addView(submitButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
      addView(loadingView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
  }

  internal val loadingView: ProgressBar by lazy { ProgressBar(activity).apply { isIndeterminate = true; setGone(true) } }

  override val submitButton: Button by lazy {
    Button(activity).apply {
      // Padding is scaled by density: at density 2.0, h is 100 px and v is 10 px.
      val h = (50 * ImageUtils.getDensity()).roundToInt()
      val v = (5 * ImageUtils.getDensity()).roundToInt()
      setPadding(h, v, h, v)
      text = form.submitLabel
      BaseApp.theme().setColorsOnButtonOverWhite(this)
      layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
    }
  }

  /**
   * True keeps a field; it is false only for a name, email, phone or room field that already has a
   * non-blank initial value, e.g. EMAIL with initial value "a@b".
   */
  private val filterFilledUserFields: ((FormFieldWithViews) -> Boolean) = {
    !(it.formField.type in listOf(FormFieldType.NAME, FormFieldType.EMAIL, FormFieldType.PHONE, FormFieldType.ROOM_NUMBER)
      && !it.formField.initialValue.isNullOrBlank())
  }

  val formUI = FormUI(activity, form, icons, !hideOptionals)

  /**
   * Assigned at the end of init, so it is set once the constructor returns.
   */
  override lateinit var submitObservable: Observable<List<FormFieldWithViews>>

  ///////////////////////////////////////////////////////////////////////////
  // Init
  ///////////////////////////////////////////////////////////////////////////

  init {
    // The build result is subscribed until ON_DESTROY, with errors logged under "Fields".
    formUI.build()
      .toObservable<Unit>()
      .bindUntilEvent(lifecycleProvider, Lifecycle.Event.ON_DESTROY)
      .subscribeErrors(TAG, "Fields")

    // Appended at this point, after the build call, so it goes at the end of the form layout.
    formUI.layout.addView(submitAndLoading, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f).apply {
      gravity = Gravity.CENTER
      // Top margin is 15 dp converted to pixels.
      topMargin = (15 * ImageUtils.getDensity()).roundToInt()
    })

    // Only prefill the room when the user has none stored
    if (userRepo.userObservable.blockingFirst().room.isNullOrBlank()) {
      val firstOrNull = viewsAndFields.firstOrNull { it.formField.type == FormFieldType.ROOM_NUMBER } // Find room text field
      // A null or blank default leaves the field untouched; the value is trimmed before it is set.
      // This subscription is not bound to the lifecycle.
      firstOrNull?.let { field ->
        GuestHelper.get().defaultRoomNumber()
          .doOnSuccess { it?.trim()?.takeIf { it1 -> it1.isNotEmpty() }?.let { it1 -> field.fieldView.setValue(it1) } }
          .subscribeErrors(TAG, "Room Number from FB Assigned")
      }
    }

    submitObservable = submitButton.clicks()
      .flatMap {
        // An empty validation result means the form passed.
        if (formUI.validateForm().isEmpty()) {
          activity.currentFocus
            ?.let {
              if (it is EditText) {
                // Making the parent focusable in touch mode gives focus somewhere to go when the
                // EditText clears it; the keyboard is hidden in both branches.
                it.parent.let { it as? ViewGroup }?.isFocusableInTouchMode = true
                it.clearFocus()
                (it.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
                  .hideSoftInputFromWindow(it.windowToken, 0)
              } else {
                (it.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
                  .hideSoftInputFromWindow(it.windowToken, 0)
              }
            }
          // Each valid click emits the current field list.
          Observable.just(viewsAndFields)
        } else {
          Toast.makeText(activity, t("label_wdaa_required_fields"), Toast.LENGTH_SHORT).show()
          // never() makes an invalid click emit nothing without completing the click stream, so
          // later clicks still reach the validation step.
          Observable.never()
        }
      }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Public getters
  ///////////////////////////////////////////////////////////////////////////

  val viewsAndFields: List<FormFieldWithViews>
    get() = formUI.viewsAndFields

  override val rootView: ViewGroup
    get() = formUI.layout

  ///////////////////////////////////////////////////////////////////////////
  // Public methods
  ///////////////////////////////////////////////////////////////////////////

  fun updateAndHideUserFields() {
    val user = userRepo.userObservable.blockingFirst()
    viewsAndFields.forEach { field ->
      field.fieldView.setValue(when (field.formField.type) {
                                 FormFieldType.NAME  -> user.name
                                 FormFieldType.EMAIL -> user.email
                                 FormFieldType.PHONE -> user.phone
                                 FormFieldType.ROOM_NUMBER -> user.room
                                 else -> null
                               }?.trim()?.takeIf { it.isNotEmpty() } ?: return@forEach  // skip if null or empty
      )

      // Nothing happens if the row is null or its parent is not a ViewGroup.
      field.row?.parent.let { it as? ViewGroup }?.removeView(field.row)
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // formUI
  ///////////////////////////////////////////////////////////////////////////

  override fun submit(): Boolean = submitButton.callOnClick()

  /**
   * Returns the first field whose tag matches, or null if none does.
   */
  fun findFieldWithTag(tag: String): FormFieldInterface<*>? = viewsAndFields.firstOrNull { it.formField.tag == tag }?.fieldView

  /**
   * The caller must know that a TextField with this tag exists; otherwise the cast throws.
   */
  fun findTextFieldWithTag(tag: String) = findFieldWithTag(tag) as TextField

  fun findQuantityFieldWithTag(tag: String) = findFieldWithTag(tag) as QuantityField

  fun findSelectFieldWithTag(tag: String) = findFieldWithTag(tag) as SelectField

  /**
   * Returns an empty string when no text field of that type exists.
   */
  fun findValueOfFieldOfType(type: FormFieldType) = findTextFieldOfType(type)?.result ?: ""

  fun findTextFieldOfType(type: FormFieldType): TextField? = viewsAndFields.firstOrNull { it.formField.type == type }?.fieldView as? TextField

  /**
   * Matches by type check, so any FormFieldType.SELECT instance qualifies; only the first is
   * returned.
   */
  fun findSelectField(): SelectField? = viewsAndFields.firstOrNull { it.formField.type is FormFieldType.SELECT }?.fieldView as? SelectField

  ///////////////////////////////////////////////////////////////////////////
  // UserField getters
  ///////////////////////////////////////////////////////////////////////////

  val nameFields: List<TextField?> = viewsAndFields.filter { it.formField.type == FormFieldType.NAME }.map { it.fieldView as? TextField }
  /**
   * Looked up once during construction, so fields added to the form later are not seen.
   */
  val emailField: TextField? = findTextFieldOfType(FormFieldType.EMAIL)
  val phoneField: TextField? = findTextFieldOfType(FormFieldType.PHONE)
  val roomField: TextField? = findTextFieldOfType(FormFieldType.ROOM_NUMBER)
  val reservationField: TextField? = findTextFieldOfType(FormFieldType.RESERVATION)

  override val email: String
    get() = emailField?.result ?: ""

  override val phone: String
    get() = phoneField?.result ?: ""

  /**
   * Declared nullable, but the getter falls back to "", so it never returns null.
   */
  override val roomNumber: String?
    get() = roomField?.result ?: ""

  override val reservation: String?
    get() = reservationField?.result ?: ""

  /**
   * Joins all name fields with spaces: "Ann" and "Lee" give "Ann Lee", and a missing piece yields
   * an empty part, e.g. "Ann ".
   */
  override val name: String
    get() = nameFields.joinToString(" ") { it?.result ?: "" }

  /**
   * Only name, email and phone labels are included; room and reservation are left out.
   */
  override val labelsOfUserFields: List<String> = (nameFields + emailField + phoneField).mapNotNull { it?.formField?.label }

  ///////////////////////////////////////////////////////////////////////////
  // toParamsClass
  ///////////////////////////////////////////////////////////////////////////

  override fun toKeyValueMap(): Map<String, String> = viewsAndFields.map { (formField, _, fieldView) ->
    (formField.label ?: formField.hint)!!.take(64) to "${fieldView.result}"
  }.toMap()

  /**
   * The label falls back to the hint, and !! throws if both are null. Unlike the map builders, the
   * label is not truncated here.
   */
  override fun <T> transformFields(transformer: (tag: String?, label: String, value: Any) -> T): List<T> {
    return viewsAndFields.map { (formField, _, fieldView) ->
      transformer(formField.tag, (formField.label ?: formField.hint)!!, fieldView.result)
    }
  }

  /**
   * Keys are cut to 64 characters; if two keys collide, toMap keeps the later field's value. The
   * raw result object is kept as the value, not its string form.
   */
  override fun toKeyAnyValueMap(): Map<String, Any> = viewsAndFields.map { (formField, _, fieldView) ->
    (formField.label ?: formField.hint)!!.take(64) to fieldView.result
  }.toMap()
}
