/*
 * Shows deal images in a vertical scrolling list, and tapping a deal opens its link in a browser.
 * On resume, if the stored deals flag asks for it, a refresh calls TTApi.loadAndSaveDealsAsync
 * under the DEALS tag. Back on the UI thread, that callback resets the tab badges, updates the
 * empty state, clears the new-deal marks and, on success, rebuilds the list from DealsProxy. Any
 * pending deals request is cancelled before each new load and again in onDestroy.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.UrlFactory;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.view.StretchableImageView;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class DealsFragment extends TabFragment {

    public static final String TAG = DealsFragment.class.getCanonicalName();
    /**
     * Tag under which the deals request is sent, so it can be cancelled by name.
     */
    private static final String DEALS_REQUEST = "DEALS";
    private LinearLayout dealsHolder;
    private View popupEmptyData;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.DEALS);
    }

    @Override
    public void onDestroy() {
        // Frees cached images and cancels any deals request still pending before the fragment is
        // destroyed.
        VolleyLoader.clearImagesMemoryCache();
        RequestManager.client().cancel(DEALS_REQUEST);
        super.onDestroy();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_view_deals, container, false);

        dealsHolder = (LinearLayout) view.findViewById(R.id.layoutDealsHolder);
        popupEmptyData = view.findViewById(R.id.popupEmptyData);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        final ScrollView pullRefreshScrollDeals =
                (ScrollView) getView().findViewById(R.id.pullRefreshScrollDeals);
        pullRefreshScrollDeals.setFillViewport(true);
        setEmptyView();
        updateView(dealsHolder);
    }

    /**
     * Loading is driven from onResume instead, so opening the tab does nothing here.
     */
    @Override
    public void onTabOpen() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PullSettings.needRefreshDealsScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    void setEmptyView() {
        DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();
        List<Deals> dealsList = dealsProxy.getAllDeals();
        // When no deals are stored, the empty-data popup is shown in place of the holder.
        if (dealsList.size() == 0) {
            dealsHolder.setVisibility(View.GONE);
            popupEmptyData.setVisibility(View.VISIBLE);
        } else {
            dealsHolder.setVisibility(View.VISIBLE);
            popupEmptyData.setVisibility(View.GONE);
        }
    }

    @Override
    void onRefreshSuccess() {
        if (!isManualRefresh()) {
            PullSettings.setDealsScreen(false);
        }

        // Cancelling the earlier request first keeps two deals loads from running at the same
        // time.
        RequestManager.client().cancel(DEALS_REQUEST);
        TTApi.loadAndSaveDealsAsync(new RequestCallback<List<Deals>>() {
            @Override
            public void onResponse(@NonNull final ServerResponse<List<Deals>> response) {
                // The cast requires the host to be a TabsActivity; a null activity means the
                // fragment is detached, and the result is dropped.
                final TabsActivity activity = (TabsActivity) getActivity();

                if (activity != null) {
                    // Views are updated on the UI thread because the callback may arrive on
                    // another thread.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            activity.resetTabBadges();

                            hideSwipeProgress();
                            // The empty state and new-deal marks are updated even when the request
                            // fails, but the list is rebuilt only on success.
                            setEmptyView();
                            Model.INSTANCE.getDealsProxy().clearNewDeals();
                            if (response.isSuccessufl()) {
                                updateView(dealsHolder);
                            }
                        }
                    });
                }
            }
        });
    }

    void updateView(LinearLayout dealsHolder) {
        DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();

        List<Deals> dealsList = dealsProxy.getAllDeals();
        // All old views are removed first, so each call rebuilds the list from the stored deals
        // instead of appending to it.
        dealsHolder.removeAllViews();

        for (final Deals deal : dealsList) {
            final FrameLayout container = new FrameLayout(getActivity());

            final StretchableImageView image = new StretchableImageView(getActivity());
            image.setImageUrl(UrlFactory.getDealsImage(deal.getPhoto().intValue()), VolleyLoader.getImageLoader(getActivity()));
            container.addView(image);

            final FrameLayout overlay = new FrameLayout(getActivity());
            overlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.overlay_selector));
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDealsDetail(deal.getUrl());
                }
            });
            // The clickable overlay is added only for a real link; an empty or "undefined" url
            // leaves the image with no click target.
            if (!deal.getUrl().equals("") && !deal.getUrl().equals("undefined")) {
                container.addView(overlay);
            }

            // The same padding from the padding10 dimension goes on all four sides of every deal.
            int padding = (int) getResources().getDimension(R.dimen.padding10);
            container.setPadding(padding, padding, padding, padding);
            dealsHolder.addView(container);
        }
    }

    private void openDealsDetail(String url) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            PopUpHelper.showToast(App.getContext(), getString(R.string.please_install_browser));
        }
    }
}
