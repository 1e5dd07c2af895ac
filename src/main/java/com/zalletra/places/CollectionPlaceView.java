/*
 * Cell view for a place in a collection list: it binds a point's name, description, distance,
 * icon, ratings, top badge, booking button and first gallery image, and opens the place detail
 * screen when tapped. init runs after inflation to look up and style the children, then setup is
 * called for each bound point. The image and ratings load on background tasks. They are applied on
 * the UI thread only if the view still shows the same point, so recycled cells don't show data
 * from an earlier point.
 */
package com.zalletra.places;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;

import com.renleren.common.extensions.ScalarExtensions;
import com.renleren.common.extensions.ViewExtensions;
import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.UIL;
import com.zalletra.MySightPOI;
import com.zalletra.R;
import com.zalletra.app.BaseApp;
import com.zalletra.app.Router;
import com.zalletra.guest.GuestHelper;
import com.zalletra.requests.BookingUiHelper;
import com.zalletra.ui.ShadeHelpers;
import com.zalletra.util.RatingHelper;
import com.zalletra.util.Utils;

import pt.beware.RouteCore.Point;

public class CollectionPlaceView<T extends Point> extends RelativeLayout implements View.OnClickListener {

    public static final int LAYOUT = R.layout.collection_place_cell;

    ImageView imageView;

    TextView titleView;

    @Nullable TextView textView;

    TextView distanceView;

    BookIcon bookableView;

    T point;
    private RatingHelper ratingHelper;

    View selectorView;

    View shadowView;

    View top;

    public CollectionPlaceView(Context context) {
        super(context);
    }

    public CollectionPlaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CollectionPlaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Child lookups depend on the cell layout ids. In the layout editor the shadow is cleared, the
     * text colour is red and no rating helper is created.
     */
    public void init() {
        textView = findViewById(R.id.text);
        imageView = findViewById(R.id.image);
        shadowView = findViewById(R.id.shadow);
        titleView = findViewById(R.id.title);
        distanceView = findViewById(R.id.distance_view);
        bookableView = findViewById(R.id.bookable);
        selectorView = findViewById(R.id.selectorView);
        top = findViewById(R.id.top);

        findViewById(R.id.shadow).setBackground(isInEditMode() ? null : ShadeHelpers
                .getTopBottomShadow());

        int textColor = isInEditMode() ? Color.RED : BaseApp.theme().colorOverImage();
        distanceView.setTextColor(textColor);
        titleView.setTextColor(textColor);

        if (!isInEditMode()) ratingHelper = new RatingHelper(this);

        ViewExtensions.setFont(titleView, R.font.opensanssemibold);

        selectorView.setOnClickListener(this);
    }

    public void setup(@NonNull T point) {
        boolean same = point.equals(this.point);

        distanceView.setText(BasePoiAdapter.distanceToText(point.getLastDistance()));
        // Distance is refreshed on every call, but when the point equals the current one the rest
        // of the binding is skipped, so the image and ratings are not reloaded.
        if (same) return;
        this.point = point;

        setIcon(point);

        // Line breaks and the whitespace around them collapse into single spaces, e.g. "a \n  b"
        // becomes "a b".
        if (textView != null) {
            BaseApp.theme().setupBody(textView, point.getDescription()
                                                     .replaceAll("\\s*\n\\s*", " "));
        }

        titleView.setText(point.getName());

        setRatings(point);

        top.setVisibility(point.isTop() ? VISIBLE : GONE);

        BookingUiHelper.initBookingButton(bookableView, point);

        point.getFirstGalleryUrlTask(CollectionPlacesAdapter.EXECUTOR).onSuccess(t -> {
            // The identity check against the current point drops results that arrive after the
            // cell was rebound to another point.
            if (this.point != point) return null;
            final String result = t.getResult();
            if (result != null) {
                UIL.displayImage(result, imageView);
            } else {
                imageView.setImageDrawable(null);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);

        // After the next layout, the selector is given the cell's measured height so its tap area
        // covers the whole cell.
        CodeUtils.runOnceOnLayoutChange(this, vg -> {
            selectorView.getLayoutParams().height = vg.getMeasuredHeight();
            selectorView.requestLayout();
            return null;
        });
    }

    public void setRatings(@NonNull T point) {
        // When ratings are hidden for the guest, the helper gets null; otherwise ratings load
        // asynchronously with the same current-point guard as the image.
        if (!GuestHelper.get().showPlaceRatings()) ratingHelper.setRatings(null);
        else
            point.getRatingsTask(CollectionPlacesAdapter.EXECUTOR).onSuccess(t -> {
                if (this.point != point) return null;
                ratingHelper.setRatings(t.getResult());
                return null;
            }, Task.UI_THREAD_EXECUTOR);
    }

    public void setIcon(@NonNull T point) {
        Utils.displayLeftCompoundDrawable(MySightPOI.iconForPoint(point),
                                          ScalarExtensions.dp(20), ScalarExtensions.dp(15), titleView, -1);
    }

    /**
     * Does nothing until setup has assigned a point.
     */
    @Override public void onClick(View v) {
        if (point != null) Router.getPlaceDetailIntentBuilder(getContext()).routePoint(point)
                                 .start();
    }
}
