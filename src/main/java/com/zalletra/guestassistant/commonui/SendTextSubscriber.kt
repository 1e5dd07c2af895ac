package com.zalletra.guestassistant.commonui

import com.renleren.common.extensions.keyboardIsHidden
import com.renleren.common.extensions.subscribeErrors
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import java.util.concurrent.TimeUnit

class SendTextSubscriber(val fragment: GenericChatFragment, val canSend: Observable<Boolean>) :
        ObservableOnSubscribe<String> {
    override fun subscribe(e: ObservableEmitter<String>) {

        val textInput = fragment.editText
        val sendBtn = fragment.sendBtn


        // Shared so the enable/disable chain and the click chain reuse one text-change
        // subscription; the latest text is replayed, so withLatestFrom also gets the current
        // text that textChanges emits on subscribe.
        val inputText = textInput.textChanges()
                .map { it.trim().toString() }
                .replay(1)
                .refCount()

        // Disposing the emitter disposes all three chains together, so the fragment's listeners
        // live only while the caller stays subscribed.
        e.setDisposable(CompositeDisposable(

                // keyboard shown scrolls down:
                fragment.view!!.keyboardIsHidden().distinctUntilChanged()
                        .filter { !it }
                        .doOnNext { fragment.scrollToBottom() }
                        .map {} // once
                        .distinctUntilChanged()
                        .subscribeErrors(GenericChatFragment.TAG, "keyboardVisible->ScrollToBottom"),


                // Send Btn Enable/Disable:
                Observables.combineLatest(inputText.map { it.isNotBlank() }.distinctUntilChanged(),
                        canSend) { notBlank, allowed -> notBlank && allowed }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { sendBtn.isEnabled = it }
                        .map {} // once
                        .distinctUntilChanged()
                        .subscribeErrors(GenericChatFragment.TAG, "Send Btn Enable/Disable"),

                // Send Btn Text Emitter:
                sendBtn.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS) // blocks the next click for 1 sec
                        .withLatestFrom(inputText, BiFunction<Unit, String, String> { _, text -> text })
                        .doOnNext { textInput.setText(""); e.onNext(it) }
                        .subscribeErrors(GenericChatFragment.TAG, "Send Btn Text Emitter")))
    }

}
