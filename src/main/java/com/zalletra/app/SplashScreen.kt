/*
 * Shows a branded loading screen while a background sync runs, then sends the user to the home
 * screen or the location chooser. The branding (image or logo plus two colours) is resolved
 * through a chain of fallbacks into a UIState, which updateUI diffs against currentState to swap
 * image views, text colour, background and progress tint, with or without fades. Sync progress
 * arrives through syncPercentage and is animated step by step. A YoYo fade-in/fade-out pair cycles
 * shuffled category icons until the list runs out or cancelAnimations stops it. onStart starts the
 * lazily built SplashSync, and failed sync tasks end in a dialog that opens the home screen
 * offline or closes the activity.
 */
package com.zalletra.app

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import bolts.Task

import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.renleren.common.CFActivity
import com.renleren.common.extensions.canLog
import com.renleren.common.extensions.setGone
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.ImageLoadingErrorLogger
import com.renleren.common.utils.Log
import com.renleren.common.utils.SimpleAnimatorListener
import com.renleren.common.utils.TaskUtils
import com.renleren.common.utils.UIL
import com.renleren.common.utils.fade
import com.renleren.common.utils.setBackgroundDrawableWithXFade
import com.renleren.common.utils.setImageDrawableWithXFade
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalletra.BuildConfig
import com.zalletra.Pin
import com.zalletra.R
import com.zalletra.changelocation.ChooseGroupMemberActivity
import com.zalletra.common.Registry
import com.zalletra.guest.GuestHelper
import com.zalletra.home.HomeActivity
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityType
import com.zalletra.util.NetworkUtils
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.subjects.BehaviorSubject

import pt.beware.common.Localization

class SplashScreen : CFActivity() {

    /**
     * Takes a Bolts task and, if it failed, logs the aggregate error, shows a matching dialog and
     * rethrows the same exception so later continuations also see a faulted task. With no error it
     * returns null, so the chain continues normally.
     */
    fun handleTaskError(task: Task<*>): Void? {
        task.error?.let {
            TaskUtils.logAggregateException(it)
            // If building or showing the tailored alert throws, the generic dialog below is shown
            // instead, so a failed sync still ends with a dialog the user can dismiss.
            try {
                displayAlertForException(it)
            } catch (e: Exception) {
                Log.w(TAG, e)
                showEntityError("Ups! There's a problem… please try again later :(")
            }

            throw it // Passa o erro para a cadeia de Tasks
        }
        return null
    }

    private fun displayAlertForException(e: Exception) {
        // Only Volley errors get status-based handling; any other exception falls through to the
        // generic message at the end.
        if (e is VolleyError) {

            Log.w(TAG, "Error syncing routes: $e")

            // With no response object there is no status code to inspect, so this covers both no
            // connection and requests that got no reply.
            if (e is NoConnectionError || e.networkResponse == null) {
                val builder = NetworkUtils.buildServiceNotAvailable(this)
                if (!isFinishing) builder.show()
                return
            }

            val statusCode = e.networkResponse.statusCode
            Log.d(TAG, "Status code: $statusCode")

            // For example, a 503 or 500 ends here with the generic message, before the 4xx check
            // can see it.
            if (statusCode >= 500) {
                showEntityError("There was an unknown error. Sorry.")
                return
            }

            // For example, a 404 lands here, as does a NetworkError whose status is below 400.
            if (statusCode >= 400 || e is NetworkError) {
                Log.d(TAG, "Internal server error")
                showEntityError("ZalleTra is not available, we apologise please try again later")
                return
            }

        }
        // Reached for non-Volley exceptions and for Volley errors with a status below 400 that are
        // not NetworkError, for example a 304.
        Log.w(TAG, "Sync Error: ", e)
        showEntityError("There was an unknown error. Sorry.")
    }

    @UiThread
    private fun showEntityError(message: String) {
        // The dialog cannot be cancelled, so the user must choose a button; each button leaves the
        // splash screen or starts the PIN flow.
        val builder = AlertDialog.Builder(this)

        builder.setMessage(message)
        builder.setCancelable(false)
        // The OK button opens the home screen in offline mode when SplashSync reports enough
        // stored data, otherwise it closes the splash.
        builder.setNeutralButton(Localization.tf("ok", "OK")) { _: DialogInterface, _: Int ->
            if (SplashSync.hasOfflineDataToOpenHomeScreen()) {
                openHomeScreen(offline = true)
            } else {
                finish()
            }
        }

        // Only builds flagged allowCustomerSet offer entering a new PIN from the error dialog.
        if (BuildConfig.allowCustomerSet) {
            builder.setPositiveButton(Localization.tf("Label_wdaa_settings_insertnewpin", "New Pin")) { _: DialogInterface, _: Int -> Pin.showPinDialog(this) }
        }

        // Showing a dialog for an activity that is already finishing would fail because its window
        // is going away, so it is skipped then.
        if (!isFinishing) builder.show()
    }

    /**
     * Returns true if the SplashScreen won't be shown.
     */
    private fun skipSyncIfPossible(): Boolean {
        // When GuestHelper says sync can be skipped, the home screen is opened straight away and
        // the caller must not build the layout.
        if (GuestHelper.get().canSkipSync()) {
            Log.i(TAG, "We have data, open home screen")
            openHomeScreen()
            return true
        } else return false
    }

    // Start the Activity for the location chooser
    fun openChooseGroupMemberB2B() {
        Log.d(TAG, "CHOOSE LOCATION")
        if (isFinishing) return
        // The chooser class depends on Registry.groupUsesNewLayout; NO_BACK is set to true for
        // either chooser.
        startActivity(Intent(this, if (Registry.groupUsesNewLayout) NewChooseGroupMemberActivity::class.java else ChooseGroupMemberActivity::class.java).putExtra("NO_BACK", true))
        // Stopping the icon fades before finish keeps their end listeners from starting new fades
        // on a closing activity.
        cancelAnimations()
        finish()
    }

    // Start the Activity for the HomeScreen
    fun openHomeScreen(offline: Boolean = false) {
        Log.d(TAG, "Open home screen")

        // Guards against opening the home screen twice, for example once from skipSyncIfPossible
        // and again from a later callback.
        if (isFinishing) return

        cancelAnimations()

        val intent = Intent(this, HomeActivity::class.java)
        // NEW_TASK together with CLEAR_TASK leaves HomeActivity as the only activity in a new
        // task, so Back cannot return to the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The txt and open extras are copied unchanged so HomeActivity receives what launched the
        // splash.
        this.intent.getStringExtra("txt")?.let { intent.putExtra("txt", it) }
        this.intent.getStringExtra("open")?.let { intent.putExtra("open", it) }
        if (offline) intent.putExtra("offline", true)
        startActivity(intent)
        finish()
    }

    //endregion

    // ================================================================================================
    // region Animations
    // ================================================================================================

    private var fadeIn: YoYo.AnimationComposer? = null
    private var fadeOut: YoYo.AnimationComposer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate / instance ${Integer.toHexString(System.identityHashCode(this))}")
        super.onCreate(savedInstanceState)

        // Hide the keyboard if a view is focused
        currentFocus?.let {
            // Hides the soft keyboard for any focused view; for an EditText the parent is made
            // focusable in touch mode and focus is cleared first.
            if (it is EditText) {
                (it.parent as? ViewGroup)?.isFocusableInTouchMode = true
                it.clearFocus()
                val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            } else {
                val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }

        // Returns before setContentView, so none of the view lookups below run for a skipped
        // splash.
        if (skipSyncIfPossible()) {
            this.finish()
            return
        }
        GuestHelper.get().onLoading()

        setContentView(R.layout.splash_screen_v2)

        // Below Lollipop the progress bar is hidden, and updateUI only tints it on Lollipop and
        // later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ProgressBar>(R.id.progress).setGone(true)
        }

        // Sync progress arrives as a fraction and is scaled by 100 to match this maximum.
        findViewById<ProgressBar>(R.id.progress).max = 100

        // concatMap runs one animation at a time: each inner Observable completes only when its
        // animator ends, so later percentages wait their turn. The BehaviorSubject replays its
        // latest value on subscribe, starting with 0.0.
        syncPercentage
            .concatMap { percent ->
                Observable.create<Unit> { subscriber ->
                    val progressBar = findViewById<ProgressBar>(R.id.progress)
                    // Animates from the bar's current value to the new one; for example, 0.42
                    // after 0.10 animates from 10 to 42.
                    val anim = ValueAnimator.ofInt(progressBar.progress, (percent * 100).toInt())
                    anim.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}
                        // Completing here is what lets concatMap take the next queued percentage.
                        override fun onAnimationEnd(animation: Animator) = subscriber.onComplete()
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationStart(animation: Animator) {}
                    })
                    anim.addUpdateListener { animation -> progressBar.progress = animation.animatedValue as Int }
                    anim.start()
                    Unit
                }.subscribeOn(AndroidSchedulers.mainThread())
            }
            .let { if (canLog) it.doOnSubscribe { subscription -> Log.v(TAG, "Progress [Subscribe]" + if (CodeUtils.isMainThread) " [MainThread]" else "") } else it }
            .subscribe(
                Functions.emptyConsumer(),
                Consumer<Throwable> {
                    // A CompositeException holds several causes, so each inner error is logged on
                    // its own line.
                    if (it is CompositeException) {
                        Log.w(TAG, "Progress: error: ${it.message}")
                        for (subError in it.exceptions) Log.w(TAG, "  \\--> Progress: error ${subError.message}", subError)
                    } else {
                        Log.w(TAG, "Progress: error: ${it.toString()}", it)
                    }
                },
                Action { Log.d(TAG, "Progress: completed") }
            )

        findViewById<TextView>(R.id.loading_label).text = Localization.tf("Label_wdaa_loading", "Loading...")

        // The first call is instant; since currentState starts with no image and zero colours,
        // every part of the state is applied.
        updateUI(false, initialUiState)

        fadeInOut()
    }

    override fun onStart() {
        super.onStart()
        Log.r(TAG, "onStart")
        // Sync is started from onStart, so it is requested again each time the activity comes back
        // to the foreground.
        splashSync.startSync()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i(TAG, "onNewIntent / instance ${Integer.toHexString(System.identityHashCode(this))}")
    }

    override fun onStop() {
        super.onStop()

        if (isFinishing) {
            Log.r(TAG, "isFinishing")
            Log.i(TAG, "finishing / instance ${Integer.toHexString(System.identityHashCode(this))}")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    // ================================================================================================
    // region UI State
    // ================================================================================================

    private data class UIState(
        val url: String? = null,
        @DrawableRes val res: Int = 0,
        val isLogo: Boolean = false,

        val foreground: Int = 0,

        val background: Int = 0,

        val tag: String,
    ) {
        /**
         * Factories for UIState: image states show a full-size picture, logo states show a centred
         * logo from a URL or a drawable resource.
         */
        companion object {
            /**
             * A blank or whitespace image URL counts as missing; for example, imageUrl "  " trims
             * to empty and the state falls back to logo(logoUrl).
             */
            fun imageOrLogo(imageUrl: String?, logoUrl: String?, foreground: Int, background: Int, tag: String): UIState =
                imageUrl?.trim()?.takeIf { it.isNotEmpty() }?.let { image(it, foreground, background, tag) }
                ?: logo(logoUrl, foreground, background, tag)

            fun image(image: String, foreground: Int, background: Int, tag: String): UIState =
                UIState(url = image, foreground = foreground, background = background, tag = tag)

            fun logo(url: String?, foreground: Int, background: Int, tag: String): UIState =
                UIState(url = url, isLogo = true, foreground = foreground, background = background, tag = tag)

            fun logo(@DrawableRes logoRes: Int, foreground: Int, background: Int, tag: String): UIState =
                UIState(res = logoRes, isLogo = true, foreground = foreground, background = background, tag = tag)
        }

        /**
         * Resolved once per state through UIL.getUri; it is declared in the body, so it is not
         * part of equals.
         */
        val uri: String? by lazy { url?.let { UIL.getUri(it) } }
        /**
         * A state is usable only with an image source and both colours non-zero; for example, a
         * group with no colours and no defaults applied would be rejected.
         */
        internal val isValid: Boolean get() = (url != null || res != 0) && background != 0 && foreground != 0

        /**
         * Colours print as hex, so 0xFF336699 shows as ff336699.
         */
        override fun toString(): String = "UIState(tag=$tag, url=$url, res=$res, logo=$isLogo, fg=#${Integer.toHexString(foreground)}, bg=#${Integer.toHexString(background)})"
    }

    private fun makeState(configuration: Configuration): UIState {
        // For group-member entities the registry group wins; otherwise the configuration image or
        // logo is paired with the theme's nav-bar colours.
        return (if (configuration.entityType == EntityType.GROUP_MEMBER) getStateFromRegistryGroup() else null)
            ?: UIState.imageOrLogo(configuration.multimediaBackground, configuration.logoBC, BaseApp.theme().navBarTextColor, BaseApp.theme().navBarBackgroundColor, "Config")

    }

    /**
     * Returns the initial UiState, trying in order:
     * - Registry Group
     * - Configuration
     * - SplashScreen file
     *
     * If none is available, shows the ZalleTra logo.
     */
    private val initialUiState: UIState
        get() = getStateFromRegistryGroup() ?: getStateFromConfiguration() ?: getStateFromSplashScreenFile() ?: getStateFromZalleTra()

    private fun getStateFromSplashScreenFile(): UIState? {
        UIL.getUri("splashscreen_image.png")?.let {
            return UIState.image(it, defaultForeground, defaultBackground, "SplashFile")
        }
        return null
    }

    private fun getStateFromZalleTra(): UIState = UIState.logo(R.drawable.logo_zalletra, defaultForeground, defaultBackground, "ZalleTra")

    /**
     * An invalid configuration state yields null so initialUiState moves on to the next source.
     */
    private fun getStateFromConfiguration(): UIState? =
        ConfigurationManager.getConfiguration()?.let { makeState(it) }?.takeIf { it.isValid }

    /**
     * If activated from a registry parameter, returns a UIState from the group.
     */
    private fun getStateFromRegistryGroup(): UIState? {
        // Group branding only applies when an original entity id is set in the Registry.
        if (Registry.originalEntityId == null) return null
        // Missing group colours fall back to the splash defaults before the validity check.
        return UIState.imageOrLogo(Registry.groupMultimedia, Registry.groupLogo, Registry.groupForegroundColor ?: defaultForeground, Registry.groupBackgroundColor ?: defaultBackground, "GroupRegistry").takeIf { it.isValid }
    }

    @Synchronized
    private fun updateUI(animated: Boolean, state: UIState) {
        // UIState is a data class, so equality compares every constructor field, tag included; a
        // state that differs only in tag is not skipped.
        if (currentState == state) return

        Log.i(TAG, "NEW STATE: $state [${if (animated) "animated" else "instant"}]")

        // Each part is compared with currentState separately, so only the parts that changed are
        // touched.
        if (state.background != currentState.background) {
            updateBackgroundColor(animated, state.background)
        }

        if (state.foreground != currentState.foreground) {
            findViewById<TextView>(R.id.loading_label).setTextColor(state.foreground)
        }

        // A null URL in the new state leaves the current image in place.
        val noChange = state.url == currentState.url
        if (!noChange && state.url != null) {
            when {
                state.isLogo -> setLogo(state, animated)
                else -> setPhoto(state, animated)
            }
        }

        // Resource logos are applied separately from URL images; a zero resource id means none.
        if (state.res != currentState.res && state.res != 0) {
            setLogo(state.res, animated)
        }

        // currentState must be updated after the comparisons above, which rely on the previous
        // values.
        currentState = state

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The track uses the foreground with alpha 100 of 255; for example, 0xFF336699 becomes
            // 0x64336699.
            val trackColor = ColorUtils.setAlphaComponent(state.foreground, 100)
            findViewById<ProgressBar>(R.id.progress).progressBackgroundTintList = ColorStateList.valueOf(trackColor)
            findViewById<ProgressBar>(R.id.progress).progressTintList = ColorStateList.valueOf(state.foreground)
        }
    }

    private fun setLogo(state: UIState, animated: Boolean) {
        // A network URL always goes through async loading with a fade, even when an instant update
        // was requested.
        if (animated || URLUtil.isNetworkUrl(state.uri)) setLogoAnimated(state.uri!!) else setLogoSync(state.uri!!)
    }

    private fun setLogo(res: Int, animated: Boolean) {
        if (animated) {
            // A missing resource is turned into an IllegalStateException rather than a null image.
            val drawable = ContextCompat.getDrawable(this, res) ?: throw IllegalStateException("Failed to get drawable!")
            setLogoAnimated(drawable)
        } else {
            // The instant path requires that no image is shown yet, which holds only for the first
            // state; otherwise check throws IllegalStateException.
            check(findViewById<ImageView>(R.id.image_large).visibility != View.VISIBLE && findViewById<ImageView>(R.id.image_logo).visibility != View.VISIBLE)
            findViewById<ImageView>(R.id.image_logo).setImageResource(res)
            findViewById<ImageView>(R.id.image_logo).visibility = View.VISIBLE
        }
    }

    private fun setLogoSync(url: String) {
        check(findViewById<ImageView>(R.id.image_large).visibility != View.VISIBLE && findViewById<ImageView>(R.id.image_logo).visibility != View.VISIBLE)
        // The bitmap is set directly, without a fade.
        findViewById<ImageView>(R.id.image_logo).setImageBitmap(UIL.getImage(url, 0, 0))
        findViewById<ImageView>(R.id.image_logo).visibility = View.VISIBLE
    }

    private fun setLogoAnimated(url: String) {
        // The fade starts only once loading completes; on failure the error is logged and the
        // current image stays.
        UIL.load(url, findViewById<ImageView>(R.id.image_logo), object : SimpleImageLoadingListener() {
            override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) = ImageLoadingErrorLogger.log(TAG, imageUri, failReason)
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) = setLogoAnimated(BitmapDrawable(resources, loadedImage))
        })
    }

    private fun setLogoAnimated(drawable: Drawable) {
        val largeImage = findViewById<ImageView>(R.id.image_large)
        val logoImage = findViewById<ImageView>(R.id.image_logo)
        // The logo view is shown and the large image view, if visible, is faded out.
        swapViews(drawable, largeImage, logoImage)
    }

    private fun setPhoto(state: UIState, animated: Boolean) {
        // Same choice as for logos: animated or network URLs load asynchronously, others are set
        // directly.
        if (animated || URLUtil.isNetworkUrl(state.uri)) setPhotoAnimated(state.uri!!) else setPhotoSync(state.uri!!)
    }

    private fun setPhotoSync(url: String) {
        check(findViewById<ImageView>(R.id.image_large).visibility != View.VISIBLE && findViewById<ImageView>(R.id.image_logo).visibility != View.VISIBLE)
        findViewById<ImageView>(R.id.image_large).setImageBitmap(UIL.getImage(url, 0, 0))
        findViewById<ImageView>(R.id.image_large).visibility = View.VISIBLE
    }

    private fun setPhotoAnimated(url: String) {
        // The bitmap is delivered through the listener, which then swaps it into the large image
        // view.
        UIL.load(url, -1, -1, object : SimpleImageLoadingListener() {
            override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) = ImageLoadingErrorLogger.log(TAG, imageUri, failReason)
            override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) = setPhotoAnimated(BitmapDrawable(resources, loadedImage))
        })
    }

    private fun setPhotoAnimated(drawable: Drawable) {
        val logoImage = findViewById<ImageView>(R.id.image_logo)
        val largeImage = findViewById<ImageView>(R.id.image_large)
        // The large image is shown and the logo view, if visible, is faded out.
        swapViews(drawable, logoImage, largeImage)
    }

    private fun swapViews(drawable: Drawable, otherView: ImageView, viewToShow: ImageView) {
        when {
            // Three cases: the other view is visible (swap by cross-fading the two views), this
            // view is already visible (cross-fade the drawable in place), or neither is visible
            // (fade this view in).
            otherView.visibility == View.VISIBLE -> {
                viewToShow.setImageDrawable(drawable)
                fade(false, otherView)
                fade(true, viewToShow)
            }
            viewToShow.visibility == View.VISIBLE -> setImageDrawableWithXFade(viewToShow, drawable, 500)
            else -> {
                viewToShow.setImageDrawable(drawable)
                fade(true, viewToShow)
            }
        }
    }

    private fun fade(becomeVisible: Boolean, view: View) {
        // A hidden view is set transparent first so the fade-in starts from zero.
        if (view.visibility != View.VISIBLE && becomeVisible) view.alpha = 0f
        fade(becomeVisible, view, 500)
    }

    @Synchronized
    private fun updateBackgroundColor(animated: Boolean, newColor: Int) {
        // Posted to the root view's queue, so the change runs on the UI thread after the current
        // work; @Synchronized only guards the posting.
        findViewById<LinearLayout>(R.id.root).post {
            val drawable = ColorDrawable(newColor)
            if (animated) {
                setBackgroundDrawableWithXFade(findViewById<LinearLayout>(R.id.root), drawable, 500)
            } else {
                findViewById<LinearLayout>(R.id.root).background = drawable
            }
        }
    }

    //endregion

    fun updateUiFromConfigurationAnimated() {
        // Without a configuration nothing changes; with one, the new state fades in.
        val conf = ConfigurationManager.getConfiguration()
        if (conf != null) {
            updateUI(true, makeState(conf))
        }
    }

    //endregion

    private var currentState = UIState(tag = "init")

    /**
     * Sync progress as a fraction from 0.0 to 1.0, animated by the pipeline set up in onCreate.
     */
    val syncPercentage: BehaviorSubject<Double> = BehaviorSubject.createDefault(0.0)

    /**
     * Shuffled once per activity instance, so each icon is shown at most once and in random order.
     */
    private val drawablesIterator: Iterator<Int> by lazy { drawablesList.shuffled().listIterator() }

    private fun fadeInOut() {
        fadeIn = YoYo.with(Techniques.FadeIn)
        fadeOut = YoYo.with(Techniques.FadeOut)
        // When fade-out ends, fade-in plays again on the same icon, which picks the next drawable.
        fadeOut!!.withListener(object : SimpleAnimatorListener() {
            override fun onAnimationCancel(animation: Animator) {
                Log.d(TAG, "Cancelling animation fadeOu")
                // Cancelling nulls both composers, which stops the cycle because each end handler
                // checks for null before playing the other.
                animation.removeAllListeners()
                animation.removeListener(this)
                fadeOut = null
                fadeIn = null
            }

            override fun onAnimationEnd(animation: Animator) {
                animation.removeAllListeners()
                animation.removeListener(this)
                if (fadeIn != null) {
                    fadeInString = fadeIn!!.playOn(findViewById(R.id.loading_icon))
                }
            }
        }).duration(ANIM_DURATION.toLong())
        // On start, fade-in swaps in the next icon; on end, fade-out runs if icons remain.
        fadeIn!!.withListener(object : SimpleAnimatorListener() {
            override fun onAnimationCancel(animation: Animator) {
                Log.d(TAG, "Cancelling animation fadeIn")
                animation.removeAllListeners()
                animation.removeListener(this)
                fadeOut = null
                fadeIn = null
            }

            override fun onAnimationStart(animation: Animator) {
                val loadingIcon = findViewById<ImageView>(R.id.loading_icon)
                // Alpha is set to 0 before swapping the drawable, so the new icon does not flash
                // at full opacity.
                loadingIcon.alpha = 0f

                loadingIcon.setImageDrawable((ContextCompat.getDrawable(this@SplashScreen, drawablesIterator.next())
                    ?: throw IllegalStateException("Failed to get drawable!")).apply {
                        // The tint is read at every fade-in, so a foreground change from updateUI
                        // shows up with the next icon.
                        setColorFilter(currentState.foreground, PorterDuff.Mode.SRC_ATOP)
                    }
                )
            }

            override fun onAnimationEnd(animation: Animator) {
                animation.removeListener(this)
                animation.removeAllListeners()
                // Checking hasNext here ensures the next fade-in's next() call has an element.
                // With 41 icons that is 41 fade-ins and 40 fade-outs, about 117 seconds at 1450 ms
                // each, ending with the last icon visible.
                if (drawablesIterator.hasNext() && fadeOut != null) {
                    fadeOutString = fadeOut!!.playOn(findViewById(R.id.loading_icon))
                }
            }
        }).duration(ANIM_DURATION.toLong())
        // Starts the cycle; the returned handles are kept so cancelAnimations can stop whichever
        // fade is running.
        fadeInString = fadeIn!!.playOn(findViewById(R.id.loading_icon))
    }

    private var fadeInString: YoYo.YoYoString? = null
    private var fadeOutString: YoYo.YoYoString? = null
    private fun cancelAnimations() {
        Log.d(TAG, "Cancel animations")
        // Either handle may be null or already finished; stopping both covers whichever fade is
        // active.
        fadeInString?.stop(false)
        fadeOutString?.stop(false)
    }

    /**
     * Intent flags read lazily, after the activity has its intent, and passed to SplashSync when
     * it is first used.
     */
    private val downloadAll by lazy { intent.getBooleanExtra("download_all", false) }
    private val shouldDeleteData by lazy { intent.getBooleanExtra("delete_data", false) }
    private val isSimpleSync by lazy { intent.getBooleanExtra("simple", false) }
    /**
     * Built on first use in onStart, so the same SplashSync serves every later onStart of this
     * instance.
     */
    private val splashSync by lazy { SplashSync(this, shouldDeleteData, downloadAll, isSimpleSync) }
    /**
     * Default colours need a Context, so they are resolved lazily on first use.
     */
    private val defaultForeground: Int by lazy { ContextCompat.getColor(this, R.color.splash_main_color) }
    private val defaultBackground: Int by lazy { ContextCompat.getColor(this, R.color.splash_background_color) }


    // ================================================================================================

    companion object {
        const val OPEN = "open"
        const val CHAT = "chat"
        const val TRANSITION_TIME = 500
        /**
         * Length in milliseconds of each single fade-in or fade-out of the loading icon.
         */
        private const val ANIM_DURATION = 1450

        /**
         * The 41 category icons cycled by the loading animation.
         */
        private val drawablesList = listOf(
            R.drawable.cat_activities,
            R.drawable.cat_aeroporto,
            R.drawable.cat_apartments,
            R.drawable.cat_aquarios,
            R.drawable.cat_arquitectural,
            R.drawable.cat_artgallery,
            R.drawable.cat_bars,
            R.drawable.cat_bedroom,
            R.drawable.cat_bombeiros,
            R.drawable.cat_bus,
            R.drawable.cat_cafes,
            R.drawable.cat_carnaval,
            R.drawable.cat_clubs,
            R.drawable.cat_diversao,
            R.drawable.cat_elevators,
            R.drawable.cat_espetaculos,
            R.drawable.cat_farmacia,
            R.drawable.cat_gas,
            R.drawable.cat_genericos,
            R.drawable.cat_golf,
            R.drawable.cat_historical_location,
            R.drawable.cat_hospital,
            R.drawable.cat_igreja,
            R.drawable.cat_info_turismo,
            R.drawable.cat_jardins,
            R.drawable.cat_lodging,
            R.drawable.cat_meals,
            R.drawable.cat_mercados,
            R.drawable.cat_metro,
            R.drawable.cat_miradouros,
            R.drawable.cat_museu,
            R.drawable.cat_passeios,
            R.drawable.cat_policia_list,
            R.drawable.cat_praca,
            R.drawable.cat_social_assistance,
            R.drawable.cat_streetart,
            R.drawable.cat_super,
            R.drawable.cat_taxi_branco,
            R.drawable.cat_teatros,
            R.drawable.cat_universidade,
            R.drawable.cat_waterfall
        )
    }
}
