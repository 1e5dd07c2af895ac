/*
 * Lets a FragmentActivity launch an Intent or PendingIntent and get its result as a Single, by
 * handing each start call to a headless RxActivityResultFragment attached to that activity.
 */
package com.evnovia.rxactivityresult;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Single;

public class RxActivityResult {

    private static final String FRAGMENT_TAG = "com.evnovia.rxactivityresult.RxActivityResultFragment";

    private RxActivityResultFragment fragment;

    public RxActivityResult(@NonNull FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Any fragment already registered under this tag is reused, so several wrappers of one
        // activity share a single fragment.
        RxActivityResultFragment fragment = (RxActivityResultFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

        // If fragment is null, then it has not been added yet
        if (fragment == null) {
            fragment = new RxActivityResultFragment();

            // commitAllowingStateLoss lets the add proceed even if the activity has already saved
            // its state.
            fragmentManager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();

            // Runs the add right away, so the fragment is attached before start is called and a
            // later tag lookup finds it.
            fragmentManager.executePendingTransactions();
        }

        this.fragment = fragment;
    }

    public Single<ActivityResult> start(Intent intent) {
        return fragment.start(intent);
    }

    public Single<ActivityResult> start(PendingIntent intent) {
        return fragment.start(intent);
    }
}
