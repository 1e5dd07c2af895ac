/*
 * Each start call returns a Single that does nothing until subscribed. On subscribe, it files its
 * emitter in pending under a fresh request code and launches; onActivityResult finds the emitter
 * by that code, removes it and emits the result. Disposing before a result arrives removes the
 * entry, so a late result for that code goes to super instead.
 */
package com.evnovia.rxactivityresult;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * Headless fragment that starts activities for a result and hands each result to the Single of
 * the start call that asked for it.
 */
public class RxActivityResultFragment extends Fragment {

    private final SparseArray<SingleEmitter<ActivityResult>> pending = new SparseArray<>();

    /** Fragments may use only the low 16 bits of a request code. */
    private int lastRequestCode = 0;

    private int register(SingleEmitter<ActivityResult> emitter) {
        // Wraps to 0 after 65535, since (65535 + 1) & 0xFFFF = 0, which keeps the code in range.
        lastRequestCode = (lastRequestCode + 1) & 0xFFFF;
        final int requestCode = lastRequestCode;
        pending.put(requestCode, emitter);
        emitter.setCancellable(() -> pending.remove(requestCode));
        return requestCode;
    }

    public Single<ActivityResult> start(Intent intent) {
        return Single.create(emitter -> startActivityForResult(intent, register(emitter)));
    }

    public Single<ActivityResult> start(PendingIntent intent) {
        return Single.create(emitter -> {
            try {
                startIntentSenderForResult(intent.getIntentSender(), register(emitter), null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                // tryOnError drops the error if the Single is already disposed; erroring also runs
                // the cancellable set in register, which clears the pending entry.
                emitter.tryOnError(e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        SingleEmitter<ActivityResult> emitter = pending.get(requestCode);
        if (emitter != null) {
            pending.remove(requestCode);
            emitter.onSuccess(new ActivityResult(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
