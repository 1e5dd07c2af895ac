/*
 * Builds the info screen for the entity from EntityRepository: its description, one titled block
 * per service, an augmented reality button and navigation rows when the entity has a location, and
 * a booking button when RequestFormActivity holds an accommodation request. onCreateView appends
 * every view to one LinearLayout inside a scroll view; onViewCreated then hooks that scroll view
 * to BaseFragment's header padding and scroll forwarding. Inside EntityDetailActivity, a layout
 * listener pushes the booking button down toward the bottom of the enclosing ObservableListView.
 * createARButton and servicesLolAdapter are static and take everything they need as arguments.
 */
package com.zalletra.entity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.renleren.common.extensions.ScalarExtensions;
import com.renleren.common.extensions.ViewExtensions;
import com.renleren.common.utils.CodeUtils;
import com.renleren.common.utils.Image;
import com.renleren.common.utils.Log;
import com.renleren.common.utils.UIL;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.zalletra.PermissionHelper;
import com.zalletra.R;
import com.zalletra.app.AppObservables;
import com.zalletra.app.BaseApp;
import com.zalletra.app.EntityConfig;
import com.zalletra.app.Router;
import com.zalletra.common.keys.StatisticConstants;
import com.zalletra.content.Content;
import com.zalletra.content.ContentDetailActivity;
import com.zalletra.content.ContentDetailFragment;
import com.zalletra.content.EntityDetailActivity;
import com.zalletra.requests.BookingUiHelper;
import com.zalletra.requests.RequestFormActivity;
import com.zalletra.services.Entity;
import com.zalletra.services.EntityRepository;
import com.zalletra.services.EntityRequest;
import com.zalletra.services.Service;
import com.jwetherell.augmented_reality.activity.AugmentedReality;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import pt.beware.RouteCore.RCLocation;
import pt.beware.common.Localization;

public class InfoFragment extends BaseFragment {

    private ObservableScrollView scrollView;
    /**
     * A field so the layout-change lambda can still reach it after onCreateView returns.
     */
    private Button bookBtn;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The entity is used without a null check; its location may be null and gates the AR and
        // navigation rows.
        final Entity entity = EntityRepository.getEntity();
        final RCLocation location = entity.getLocation();
        final String entityName = entity.getName();

        View rootView = inflater.inflate(R.layout.hotel_fragment, container, false);
        TextView textView = (TextView) rootView.findViewById(com.zalletra.tv.R.id.text);
        BaseApp.theme().setupBodyWithLinks(textView, entity.getDescription());
        // 20dp bottom padding separates the description from the rows added after it.
        ViewExtensions.setPadBottom(textView, ScalarExtensions.dp(20));
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(com.zalletra.tv.R.id.root);

        // Service blocks follow the description, before any buttons.
        if (!entity.services.isEmpty()) {
            servicesLolAdapter(inflater, entity, linearLayout);
        }

        // After logging, whatever child is last at this point, e.g. the final service description
        // when services exist, gets a 20dp bottom margin.
        Log.i(TAG, "Loading Entity Info for entity " + entityName);

        ((ViewGroup.MarginLayoutParams) linearLayout.getChildAt(linearLayout.getChildCount() - 1).getLayoutParams()).bottomMargin = ScalarExtensions.dp(20);

        FragmentActivity activity = Objects.requireNonNull(getActivity());
        if (location != null) {
            // ar button
            EntityConfig.Status.Loaded loaded = (EntityConfig.Status.Loaded) EntityConfig.INSTANCE.getOnceLoaded()
                    .timeout(1L, TimeUnit.SECONDS).toMaybe().onErrorComplete().blockingGet(); // could block for up to 1 second.
            // A null loaded (timeout, error or empty result) leaves AR enabled; only a loaded
            // config with disableAR set hides the button.
            boolean arDisabled = loaded != null && loaded.component4().getDisableAR();
            if (!arDisabled && AugmentedReality.isDeviceCompatible(activity)) {
                // ar button only if device supports AR
                addRow(linearLayout, createARButton(getActivity(), TAG));
            }

            // Each navigation view for the location becomes its own row with the same 2dp spacing
            // as the AR button.
            for (TextView navigationButton : ContentDetailActivity.getNavigationViews(getActivity(), location, entityName, new Content.EntityContent())) {
                addRow(linearLayout, navigationButton);
            }
        }

        // bottom bar
        boolean fromEntityDetail = getActivity() instanceof EntityDetailActivity;

        // A null request means no booking button and no statistics event.
        EntityRequest accommodationRequest = RequestFormActivity.getAccommodationRequest();

        if (accommodationRequest != null) {
            // The name separates the info tab inside EntityDetailActivity from the standalone
            // screen, both in the statistics event and for the booking button.
            String screenName = fromEntityDetail ? "Entity->Info" : "Info";

            StatisticConstants.RequestsMarketplace.openScreenWithRequest(screenName, accommodationRequest);

            bookBtn = new Button(activity);
            // The helper configures the button and may leave it hidden; it is added to the layout
            // only if still visible afterwards.
            new BookingUiHelper(activity).initBookingButtonRect(bookBtn, accommodationRequest, screenName);

            if (bookBtn.getVisibility() == View.VISIBLE) {
                linearLayout.addView(bookBtn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // in entities we need to control the distance to the bottom of the screen
                if (fromEntityDetail) {
                    // Runs after layout so measured heights and getY are known. Example: list
                    // 1200px tall, 100dp = 300px, button bottom at 700 gives difference 200, so
                    // topMargin becomes 200 and the button ends 100dp above the list's bottom;
                    // zero or negative differences leave the margin alone.
                    CodeUtils.runOnLayoutChange(linearLayout, llv -> {
                        final View listView = findParentListView(bookBtn);

                        int bottomOfBtn = (int) (bookBtn.getY() + bookBtn.getMeasuredHeight());
                        int difference = listView.getMeasuredHeight() - ScalarExtensions.dp(100) - bottomOfBtn;

                        if (difference > 0) {
                            ((LinearLayout.LayoutParams) bookBtn.getLayoutParams()).topMargin = difference;
                        }
                        return true;
                    });
                }
            }
        }
        return rootView;
    }

    /**
     * Precondition: an ObservableListView ancestor exists; the loop has no other exit.
     */
    @NonNull
    private static View findParentListView(View button) {
        ViewParent parent = button.getParent();
        while (!(parent instanceof ObservableListView)) {
            parent = parent.getParent();
        }
        return (View) parent;
    }

    /**
     * The margin is set after addView because addView with width and height is what creates the
     * MarginLayoutParams.
     */
    private void addRow(LinearLayout linearLayout, TextView tv) {
        linearLayout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).bottomMargin = ScalarExtensions.dp(2);
    }

    /**
     * Footer-style button with a tinted AR icon; a click requests the camera permission and opens
     * the entity AR screen only on success. context must be an AppCompatActivity, since the click
     * handler casts it.
     */
    public static TextView createARButton(Context context, final String TAG) {
        TextView btn = ContentDetailFragment.makeFooterButton(context, Image.icon(R.drawable.aug_reality).tint(AppObservables.textColor()));
        btn.setText(Localization.tf("Label_wdaa_augmented_reality"));

        btn.setOnClickListener(v -> {
            new PermissionHelper((AppCompatActivity) context).requestPermission(Manifest.permission.CAMERA)
                    .onSuccess(task -> {
                        context.startActivity(Router.getEntityArIntent(context));
                        return null;
                    })
                    .continueWith(task -> {
                        if (task.getError() != null) {
                            if (task.getError() instanceof PermissionHelper.PermissionDenied) {
                                Log.w(TAG, "Permission Denied");
                            } else {
                                Log.w(TAG, task.getError());
                            }
                        }
                        return null;
                    });
        });
        return btn;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll view is found in the inflated layout under a RouteCore id.
        scrollView = view.findViewById(pt.beware.RouteCore.R.id.scrollview);

        // Padding is added only with a header host, but the next lines set the touch interception
        // group and register callbacks unconditionally; without a host notifyParent simply ignores
        // the scroll events.
        addHeaderIfNeeded(scrollView, scrollView);
        scrollView.setTouchInterceptionViewGroup((ViewGroup) scrollView.getParent());
        scrollView.setScrollViewCallbacks(this);
    }

    /**
     * Each inflate attaches the layout's views directly to linearLayout, so one block is read back
     * as the last three children: title at count-3, image container at count-2, description at
     * count-1. This requires the layout to add exactly these three views in that order.
     */
    public static void servicesLolAdapter(LayoutInflater inflater, Entity entity, LinearLayout linearLayout) {
        // horizontal margins for each service block
        int hMargins = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

        for (Service s : entity.services) {
            inflater.inflate(R.layout.title_rounded_image_description, linearLayout);

            TextView title = (TextView) linearLayout.getChildAt(linearLayout.getChildCount() - 3);
            title.setText(s.getSummary());
            BaseApp.theme().setupTitle(title);

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) title.getLayoutParams();
            // The 20dp top margin separates each service block from whatever precedes it.
            lp2.topMargin = ScalarExtensions.dp(20);
            lp2.leftMargin = hMargins;
            lp2.rightMargin = hMargins;

            ViewGroup imageContainer = (ViewGroup) linearLayout.getChildAt(linearLayout.getChildCount() - 2);
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
            lp1.leftMargin = hMargins;
            lp1.rightMargin = hMargins;
            ImageView imageView = (ImageView) imageContainer.getChildAt(0);

            // Services without multimedia hide only the image; the container keeps its margins.
            if (s.getMultimedia() == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                UIL.displayImage(s.getMultimedia(), imageView);
            }

            TextView desc = (TextView) linearLayout.getChildAt(linearLayout.getChildCount() - 1);
            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) desc.getLayoutParams();
            lp3.leftMargin = hMargins;
            lp3.rightMargin = hMargins;

            BaseApp.theme().setupBodyWithLinks(desc, s.getDescription());
        }
    }
}
