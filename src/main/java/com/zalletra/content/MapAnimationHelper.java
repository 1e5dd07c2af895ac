/*
 * Switches a map embedded in a scrolling detail list between its inline size and a fullscreen
 * state, animating height and position over 500 ms. Tapping the map overlay enters fullscreen, and
 * the navbar close button returns to the regular state. Going fullscreen pads the list, scrolls it
 * to maxScroll and locks scrolling. Inside EntityDetailActivity, a separate overlay map placed
 * over the inline one is expanded instead. isMapFullscreen, overlayMapView and mapHeight are set
 * on the way in and read on the way back, so makeMapRegular relies on an earlier
 * makeMapFullscreen.
 */
package com.zalletra.content;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.renleren.common.extensions.ViewExtensions;
import com.renleren.common.utils.Log;
import com.renleren.common.utils.SimpleAnimatorListener;
import com.renleren.common.utils.ViewUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.zalletra.StandardButtons;
import com.zalletra.app.NavBar;
import com.zalletra.customViews.GUObservableListView;
import com.zalletra.maps.MySightMapFragment;
import com.zalletra.maps.MySightMapFragment.MapMode;

public class MapAnimationHelper {
    private final Fragment fragment;
    private MySightMapFragment mapFragment;
    private View mapRootView;
    /**
     * Scroll offset the list is brought to before the map expands.
     */
    private int maxScroll;
    private NavBar navbar;
    private GUObservableListView scrollView;
    private boolean isMapFullscreen;
    private MySightMapFragment overlayMapFragment;
    private View overlayMapView;
    /**
     * Inline map height recorded when going fullscreen; it is the target height when shrinking
     * back.
     */
    private int mapHeight;


    public MapAnimationHelper(Fragment fragmentEntity, MySightMapFragment mapFragment, NavBar navbar, GUObservableListView scrollView, int maxScroll) {
        this.fragment = fragmentEntity;
        this.mapFragment = mapFragment;
        this.mapRootView = mapFragment.getRootView();
        this.maxScroll = maxScroll;
        this.navbar = navbar;
        this.scrollView = scrollView;

        // The my-location button stays hidden in the inline state; the fullscreen animation turns
        // it on.
        this.mapFragment.getMapTask().onSuccess(task -> {
            GoogleMap map = task.getResult();
            map.getUiSettings().setMyLocationButtonEnabled(false);
            return null;
        });

        mapFragment.setOnOverlayClickListener(view -> {
            if (!isMapFullscreen) this.makeMapFullscreen();
        });

        // The mode button starts fully transparent and fades in as the map expands.
        ViewUtils.setAlphaVisibility(0, mapFragment.getModeButton());

    }

    public boolean isMapFullscreen() {
        return isMapFullscreen;
    }

    /**
     * Bottom padding is (list height − scrollY + maxScroll) − map bottom in activity coordinates,
     * clamped at 0. Example: height 1000, scrollY 0, maxScroll 400 and map bottom 900 give 500 px.
     */
    private void updatePaddingNow() {
        int pad = this.scrollView.getHeight() - this.scrollView.getCurrentScrollY();
        int a = (ViewUtils.getVerticalPositionOfViewInActivity(this.fragment.getActivity(), this.mapRootView) + this.mapRootView.getHeight());
        int b = pad + this.maxScroll;
        int max = b - a;
        int newMax = Math.max(0, max);
        ViewExtensions.setPadBottom(this.scrollView, newMax);
        Log.i("Set Scroll View Padding to " + scrollView.getPaddingBottom());
    }

    public void makeMapFullscreen() {
        this.isMapFullscreen = true;
        updatePaddingNow();
        // Padding is applied first, and the animation is posted to a later message-loop turn.
        new Handler().post(this::animateMapToFullscreen);

        this.scrollView.setScrollingEnabled(false);
        // The tap-to-expand listener is removed while fullscreen; makeMapRegular installs an
        // equivalent one again.
        mapFragment.setOnOverlayClickListener(null);
        mapFragment.setupDirectionsButton();
        this.navbar.setLeftButton(new StandardButtons().getCloseButtonNoAction(), () -> {
            if (isMapFullscreen) this.makeMapRegular();
            return null;
        });

    }

    public void makeMapRegular() {
        // The flag is cleared first so the overlay and close-button guards see the regular state.
        this.isMapFullscreen = false;
        animateMapToRegular();
        this.navbar.setBackButton();
        this.scrollView.setScrollingEnabled(true);
        mapFragment.setOnOverlayClickListener(view -> {
            if (!isMapFullscreen) this.makeMapFullscreen();
        });
    }

    public void animateMapToFullscreen() {
        View map;
        int mapY;
        // In EntityDetailActivity, the activity's overlay map gets the inline map's width, height
        // and top position, is shown and is animated. Otherwise the inline map itself grows from
        // its current Y.
        if (this.fragment.getActivity() instanceof EntityDetailActivity) {
            this.overlayMapFragment = ((EntityDetailActivity)this.fragment.getActivity()).getOverlayMapFragment();
            overlayMapView = this.overlayMapFragment.getRootView();
            map = overlayMapView;
            int y = ViewUtils.getVerticalPositionOfViewInActivity(fragment.getActivity(), this.mapRootView);
            mapY = y;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mapRootView.getWidth(), mapRootView.getHeight());
            lp.topMargin = y;
            map.setLayoutParams(lp);
            map.setVisibility(View.VISIBLE);
        } else {
            map = mapFragment.getRootView();
            mapY = (int) map.getY();
        }

        // Saved for animateMapToRegular as the height to return to.
        this.mapHeight = mapRootView.getHeight();

        int navbarHeight = navbar.getHeight();
        // Scrolls forward over 1000 ms until scrollY equals maxScroll; a list already past it is
        // not scrolled.
        if (this.scrollView.getCurrentScrollY() <= this.maxScroll) {
            int delta = this.maxScroll - this.scrollView.getCurrentScrollY();
            this.scrollView.smoothScrollBy(delta, 1000);
        }

        Button certified = this.mapFragment.getOrSetupDirectionsButton();
        View modeButton = this.mapFragment.getModeButton();
        ViewUtils.setAlphaVisibility(0, certified, modeButton);

        mapFragment.getMap().getUiSettings().setMyLocationButtonEnabled(true);

        // Height goes from start to the list height minus the navbar, and the top moves from mapY
        // to just below the navbar. Example: a 300 px map at y 500, list 1600 and navbar 100 give
        // end 1200 and ys −400, so at f = 1 the map is 1500 tall at y 100.
        int start = mapRootView.getHeight();
        int end = this.scrollView.getHeight() - navbarHeight - start;
        int ys = navbarHeight - mapY;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        valueAnimator.setInterpolator(new ViscousFluidInterpolator());
        View finalMap = map;
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float f = (float) valueAnimator1.getAnimatedValue();
            finalMap.getLayoutParams().height = (int) (start + end*f);
            finalMap.setY(mapY + ys*f);
            finalMap.requestLayout();
            ViewUtils.setAlphaVisibility(f, certified, modeButton);
        });
        valueAnimator.start();

        // Multi-point maps switch to ALL mode 250 ms into the animation, on the overlay map when
        // one has been set up.
        if (!mapFragment.isSinglePoint()) {
            MySightMapFragment modeTarget = this.overlayMapFragment != null ? this.overlayMapFragment : mapFragment;
            new Handler().postDelayed(() -> modeTarget.setMode(MapMode.ALL), 250);
        }
    }


    private void animateMapToRegular() {

        // The current padding is captured so it can shrink to zero along with the map.
        int bottom = scrollView.getPaddingBottom();

        // Shrinks whichever view was expanded: the overlay once one exists, otherwise the inline
        // map.
        View map = this.overlayMapView == null ? mapFragment.getRootView() : this.overlayMapView;

        int start = map.getHeight();
        int end = mapHeight - start;

        // Moves translationY from its current value back to 0, undoing the setY done while
        // expanding.
        int ys = (int) map.getTranslationY();
        int ye = 0 - ys;

        Button certifiedButton = this.mapFragment.getDirectionsButton();
        View modeButton = this.mapFragment.getModeButton();

        mapFragment.getMap().getUiSettings().setMyLocationButtonEnabled(false);

        // No interpolator is set here, so ValueAnimator's default accelerate-decelerate easing
        // applies.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float f = (float) valueAnimator1.getAnimatedValue();
            map.getLayoutParams().height = (int) (start + end*f);
            map.setTranslationY(ys + ye*f);
            map.requestLayout();
            float a = 1 - f;
            ViewUtils.setAlphaVisibility(a, certifiedButton, modeButton);
            ViewExtensions.setPadBottom(this.scrollView, (int) (a*bottom));
        });

        // With an overlay, at the end the inline map copies the overlay's camera, both maps go to
        // POINT mode, and the overlay is hidden.
        if (this.overlayMapView != null) {
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override public void onAnimationEnd(final Animator animation) {
                    CameraPosition cameraPosition = overlayMapFragment.getMap().getCameraPosition();
                    mapFragment.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    mapFragment.setMode(MapMode.POINT, true);
                    overlayMapFragment.setMode(MapMode.POINT, false);
                    MapAnimationHelper.this.overlayMapView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override public void onAnimationEnd(final Animator animation) {
                    // Without an overlay, the mode simply returns to POINT or ALL according to
                    // whether the map shows a single point.
                    if (mapFragment.isSinglePoint()) mapFragment.setMode(MapMode.POINT);
                    else mapFragment.setMode(MapMode.ALL);
                }
            });
        }

        valueAnimator.start();

    }



    /**
     * Viscous-fluid easing: the input is scaled by 8, accelerates exponentially up to 1, then
     * decays exponentially toward 1, and is normalized so that input 1 gives about 1.
     */
    private static class ViscousFluidInterpolator implements  Interpolator {
        private static final float VISCOUS_FLUID_SCALE = 8.0f;
        private final float VISCOUS_FLUID_NORMALIZE;
        private final float VISCOUS_FLUID_OFFSET;

        private float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            if (x < 1.0f) {
                x -= (1.0f - (float)Math.exp(-x));
            } else {
                // 0.36787945 is e^−1, the value the first branch reaches at x = 1, so the two
                // branches join continuously.
                float start = 0.36787945f;
                x = 1.0f - (float)Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        public float getInterpolation(float input) {
            final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            // The offset is added only to positive values so that input 0 still maps to 0.
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }

        public ViscousFluidInterpolator() {
            // NORMALIZE scales viscousFluid(1) to 1, and OFFSET absorbs the float rounding left
            // over from that product.
            VISCOUS_FLUID_NORMALIZE = 1f / viscousFluid(1.0f);
            VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);
        }

    }
}
