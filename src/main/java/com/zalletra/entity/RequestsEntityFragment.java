/*
 * Shows the current entity's requests as a two-column grid of tiles, each with a request type's
 * name and image, and sends a tapped request either to the hosting activity or to a request form.
 * onAttach keeps the activity as a RequestListener when it implements that interface.
 * onViewCreated reads the requests from EntityRepository, turns them into ViewModel objects and
 * binds them through RequestsAdapter. The click handler maps grid positions back to indexes in
 * that same viewModels list.
 */
package com.zalletra.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renleren.common.extensions.ScalarExtensions;
import com.renleren.common.extensions.StringUtils;
import com.renleren.common.extensions.ViewExtensions;
import com.renleren.common.utils.CFArrayAdapter;
import com.renleren.common.utils.CFListUtils;
import com.renleren.common.utils.Log;
import com.renleren.common.utils.UIL;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView2;
import com.zalletra.R;
import com.zalletra.requests.RequestFormActivity;
import com.zalletra.services.EntityRepository;
import com.zalletra.services.EntityRequest;
import com.zalletra.services.RequestType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class RequestsEntityFragment extends BaseFragment {
    private ObservableGridView2 grid;
    /**
     * Null unless the host activity implements RequestListener; while null, a tap starts
     * RequestFormActivity instead of calling back.
     */
    private RequestListener requestListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "Loading Request Grid");
        return inflater.inflate(R.layout.fragment_requestsentity, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RequestListener) this.requestListener = ((RequestListener) activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        grid = view.findViewById(pt.beware.RouteCore.R.id.scrollview);

        // Any header added here takes up grid cells ahead of the items, which the click handler
        // below subtracts using getHeaderViewCount.
        addHeaderToGridIfNeeded(grid, (ViewGroup) view.findViewById(R.id.fragment_root));

        // ==== CONTENT ====

        List<EntityRequest> list = EntityRepository.getEntity().getEntityRequests();
        // emptyIfNull keeps the for-each loop in fromRequestTypesEntity from meeting a null list.
        // Requests with no request type are dropped there, so viewModels may be shorter than the
        // repository list.
        ArrayList<ViewModel<EntityRequest>> viewModels = ViewModel.fromRequestTypesEntity(CFListUtils.emptyIfNull(list));


        final RequestsAdapter<EntityRequest> adapter = new RequestsAdapter<>(getActivity(), viewModels);

        // Ten density-independent pixels converted to pixels, shared by column spacing, row
        // spacing and the side and bottom padding.
        final int m10 = ScalarExtensions.dp(10);
        grid.setNumColumns(2);
        grid.setHorizontalSpacing(m10);
        grid.setVerticalSpacing(m10);
        // When the parent already shows a header, the grid starts flush at the top; otherwise it
        // gets the same 10dp gap as the other edges.
        int topPadding = parentHasHeader() ? 0 : m10;
        grid.setPadding(m10, topPadding, m10 , m10);
        // Lets tiles scroll through the padded margin instead of being cut off at the padding
        // edge.
        grid.setClipToPadding(false);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view1, position, id) -> {
            // When there is PointHeaders, they add extra items to the GridView, so we need to remove them to get the index of the data.
            int fixedPos = position - (grid.getHeaderViewCount() * grid.getNumColumns());

            // Example: with one header row and two columns, tapping position 4 gives 4 - 1 * 2 =
            // 2, the third view model. The index is taken in viewModels, the list handed to the
            // adapter, not in the repository list.
            EntityRequest originalItem = viewModels.get(fixedPos).originalItem;
            Log.v("TYPE ID - " + originalItem.toString());
            if (this.requestListener != null) {
                this.requestListener.request(originalItem);
            } else {
                Intent intent = RequestFormActivity.getIntent(getActivity(), originalItem, true);
                startActivity(intent);
            }
        });
    }

    ////////////////////////
    // VIEWMODEL
    ////////////////////////

    static class ViewModel<T> {
        String title;
        String image;
        T originalItem;

        ViewModel(String title, String image, T originalItem) {
            this.title = title;
            this.image = image;
            this.originalItem = originalItem;
        }

        /**
         * Keeps only requests whose getRequestType() is non-null, copying that type's name and
         * image into the tile and keeping the request for the click handler; the others are only
         * logged.
         */
        static ArrayList<ViewModel<EntityRequest>> fromRequestTypesEntity(List<EntityRequest> entityRequests) {

            ArrayList<ViewModel<EntityRequest>> viewModels = new ArrayList<>();
            for (EntityRequest entityRequest : entityRequests) {
                RequestType requestType = entityRequest.getRequestType();
                if (requestType != null) {
                    viewModels.add(new ViewModel<>(requestType.getName(), requestType.getImage(), entityRequest));
                } else {
                    Log.d("No Form for Request " + entityRequest);
                }
            }

            return viewModels;
        }
    }


    ////////////////////////
    // ADAPTER
    ////////////////////////

    class RequestsAdapter<T> extends CFArrayAdapter<ViewModel<T>> {
        RequestsAdapter(Context context, List<ViewModel<T>> viewModels) {
            super(context, viewModels);
        }

        @Nullable
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // View-holder pattern: a row is inflated and its children looked up only when
            // convertView is null, and the holder rides in the view's tag so recycled rows skip
            // findViewById.
            RequestHolder holder;
            ViewGroup mainView = (ViewGroup) convertView;
            if (convertView == null) {
                mainView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.request_item, parent, false);

                holder = new RequestHolder();
                holder.imageView = mainView.findViewById(R.id.image);
                holder.title = mainView.findViewById(R.id.title);
                holder.title.setVisibility(View.VISIBLE);
                ViewExtensions.setFont(holder.title, R.font.opensansregular);

                final View layout = mainView;
                // Fixes every tile at 120dp tall, using the layout params that exist because the
                // inflate call was given the parent.
                layout.getLayoutParams().height = ScalarExtensions.dp(120);

                mainView.setTag(holder);
            } else {
                holder = (RequestHolder) mainView.getTag();
            }

            ViewModel<T> viewModel = getItem(position);
            applyModel(holder, viewModel);

            return mainView;
        }

        private void applyModel(RequestHolder holder, ViewModel<T> viewModel) {
            if (StringUtils.isNotBlank(viewModel.image)) {
                holder.imageView.setVisibility(View.VISIBLE);
                UIL.displayImage(viewModel.image, holder.imageView);
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so tiles without an image
                // keep the same layout; it also hides any earlier image left in a recycled row.
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            holder.title.setText(viewModel.title);
        }

        class RequestHolder {
            ImageView imageView;
            TextView title;
        }
    }

    public interface RequestListener {
        public void request(EntityRequest request);
    }
}
