/*
 * Builds intents that open a given activity class with an int view index under the VIEW_INDEX
 * extra, and reads that index back.
 */
package com.zalletra.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class EntityIntent {
    public static final String VIEW_INDEX = "VIEW_INDEX";

    public static Intent getIntent(@NonNull Context context, int viewIndex, Class<? extends Activity> entityActivityClass) {
        Intent intent = new Intent(context, entityActivityClass);
        intent.putExtra(VIEW_INDEX, viewIndex);
        return intent;
    }

    public static int getViewIndex(@NonNull Intent intent) {
        // Returns -1 when the extra is absent, so a missing index is distinguishable from index 0.
        return intent.getIntExtra(VIEW_INDEX, -1);
    }
}
