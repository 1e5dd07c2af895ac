/*
 * Hosts an ArFragment under a translucent navigation bar and feeds it either one point from the
 * launching intent or the current entity's location. The activity is the fragment's delegate in
 * MANUAL mode, so the fragment calls setupAr while it is created. For a point, setupAr runs again
 * once the background lookup has set it. The boolean "entity" extra, set by getIntentForEntity,
 * selects the entity path and skips the point lookup.
 */
package com.zalletra.ar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import bolts.Task;

import com.renleren.common.CFActivity;
import com.renleren.common.extensions.ImageViewExtensionsKt;
import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.TaskUtils;
import com.zalletra.app.BaseApp;
import com.zalletra.app.NavBar;
import com.zalletra.common.ImageCache;
import com.zalletra.content.Content;
import com.zalletra.content.PlaceIntentBuilder;
import com.zalletra.services.Entity;
import com.zalletra.services.EntityRepository;

import java.util.List;

import pt.beware.RouteCore.Point;

public class ArActivity extends CFActivity implements ArFragment.ARDataSourceDelegate {
    private Point point;
    private NavBar navBar;
    private boolean displayEntity;

    /**
     * Reads the content in a background task; anything that is not point content fails the task
     * with a RuntimeException, which the caller's error continuation logs.
     */
    public static Task<Point> fetchPointFromIntent(Intent intent) {
        return Task.callInBackground(() -> {
            Content contentFromIntent = PlaceIntentBuilder.getContentFromIntent(intent);
            if (!(contentFromIntent instanceof Content.PointContent)) {
                throw new RuntimeException("Invalid content!");
            }
            return (Point) ((Content.PointContent) contentFromIntent).getOriginal();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalletra.R.layout.navbar_fragment);

        navBar = (NavBar) findViewById(com.zalletra.R.id.navbar);
        navBar.noButtons();
        navBar.setBackgroundColor(Color.argb(150, 0, 0, 0));
        navBar.setSpaceOnRight();
        navBar.setBackButton();
        navBar.setBackButtonDrawable(ImageCache.getInstance().getIcon(ImageCache.Icon.CLOSE));

        ImageViewExtensionsKt.tint(navBar.getBackButton(), BaseApp.theme().colorOverImage());

        // Create our Fragments
        final ArFragment fragment = new ArFragment();
        // commit() only schedules the transaction, so the delegate is set before the fragment's
        // onCreate asks it for the mode.
        getSupportFragmentManager().beginTransaction().add(com.zalletra.bill.R.id.container, fragment).commit();
        fragment.setDelegate(this);

        displayEntity = getIntent().getBooleanExtra("entity", false);
        if (displayEntity) {
            return;
        }

        // The success handler runs on the UI thread and is skipped when the lookup fails; the
        // failure then reaches LogErrorContinuation.
        fetchPointFromIntent(getIntent())
                .onSuccess(task -> {
                    point = task.getResult();
                    // A result that arrives after the activity began finishing sets only the
                    // field, not the title or the AR view.
                    if (!isFinishing()) {
                        setTitle(point.getName());
                        setupAr(fragment);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR).continueWith(TaskUtils.LogErrorContinuation);

    }

    @Override
    public void setTitle(CharSequence title) {
        // Mirrors the title onto the nav bar as well.
        super.setTitle(title);
        navBar.setTitle(title);
    }

    @Override
    public ArFragment.ARMode getArMode() {
        return ArFragment.ARMode.MANUAL;
    }

    @Override
    public List<Point> getPoints() {
        // In MANUAL mode the fragment never asks for points; it calls setupAr instead.
        return null;
    }

    @Override
    public void setupAr(ArFragment fragment) {
        if (point != null) {
            fragment.setPoints(CFListUtils.list(new Point[]{point}));
        }

        // Wraps the entity's name and location in a single ArPlace; the fragment places it once
        // the last device location is known.
        if (displayEntity) {
            ArPlace place = new ArPlace();
            Entity entity = EntityRepository.getEntity();
            String name = entity.getName();
            place.setName(name);
            setTitle(name);
            place.setLocation(entity.getLocation());
            fragment.setArLocations(CFListUtils.list(new ArPlace[]{place}));
        }
    }

    public static Intent getIntentForEntity(Context context) {
        Intent intent = new Intent(context, ArActivity.class);
        intent.putExtra("entity", true);
        return intent;
    }
}
