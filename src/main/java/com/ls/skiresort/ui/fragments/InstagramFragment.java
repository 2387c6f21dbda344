/*
 * Loads recent photos for the profile's Instagram hashtag page by page until the profile's count
 * is reached, saves them through the Instagram proxy, and shows the saved URLs in a grid with a
 * last-update header. A refresh clears the gathered list and sends the first tag request. Each
 * page's result then either requests the next page or ends the chain by saving and redrawing. The
 * PullSettings Instagram flag decides whether onResume and onTabOpen start a load; it is cleared
 * when a load starts and set again when the fragment is destroyed.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.ls.httpclient.ErrorType;
import com.ls.instagram.domain.ImageInfo;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.tasks.GetTagsMediaRecentTask;
import com.ls.instagram.ws.Pagination;
import com.ls.instagram.ws.RequestType;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.panorama.instagram.InstagramPhotoVO;
import com.ls.skiresort.domain.panorama.instagram.InstagramProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.GalleryHelper;
import com.ls.skiresort.ui.adapters.PhotoAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class InstagramFragment extends TabFragment {
    public static final String TAG = "com.ls.skiresort.ui.fragments.InstagramFragment";
    /**
     * Fallback item budget, used until the profile supplies a count that parses.
     */
    private static final int INSTAGRAM_PHOTOS_LOAD_COUNT = 100;
    private TimeHeaderInitializer mHeaderInitializer;
    private final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

    /**
     * Items gathered across the pages of one refresh; it is cleared at each refresh and never
     * grows past loadCount.
     */
    private List<MediaItemFull> mediaItemList = new ArrayList<>();

    private int loadCount = INSTAGRAM_PHOTOS_LOAD_COUNT;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.INSTAGRAM);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_instagram, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateSwipingView because initView reaches the views through
        // getView() and the activity.
        initView();
    }

    void initView() {
        mHeaderInitializer = new TimeHeaderInitializer();
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshGridInstagram));
        updateView();
    }

    @Override
    public void onTabOpen() {
        // "Lazy fragment" - need to update content and screen of interface
        // if on "Lazy fragment"
        if (needToRefresh()) {
            if (PullSettings.needRefreshInstagramScreen()) {
                if (!NetworkHelper.isOnline(getActivity())) {
                    showNoInternetMessage();
                } else {
                    showSwipeProgress();
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PullSettings.needRefreshInstagramScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PullSettings.setInstagramScreen(true);
    }

    @Override
    void onRefreshSuccess() {
        // The flag is cleared as soon as a load starts, so a failed load is not retried
        // automatically on the next resume.
        PullSettings.setInstagramScreen(false);
        Features features = profileProxy.getFeatures();
        Features.Instagram instagram = features.getInstagram();
        String tag = instagram.getHashtag();

        try {
            // A count that does not parse is logged, and loadCount keeps its previous value, which
            // is 100 on the first refresh.
            loadCount = Integer.parseInt(instagram.getCount());
        } catch (NumberFormatException e) {
            L.e(e.getMessage());
        }
        // Restarts the page chain from empty so items from an earlier refresh are not counted
        // again.
        mediaItemList.clear();

        sendRequest(tag, loadCount);
    }

    private void sendRequest(String theTag, int theMaxRecentCount) {
        new GetTagsMediaRecentTask(RequestType.CLIENT_ID, "YOUR_INSTAGRAM_CLIENT_ID", theTag, theMaxRecentCount, null, null) {

            @Override
            protected void onPostExecute(Response result) {
                super.onPostExecute(result);
                // A result that arrives after the fragment has left its activity is dropped, and
                // nothing is saved.
                if(getActivity() != null) {
                    handleGetMediaResult(result);
                }
            }
        }.execute();
    }

    /**
     * Follows the pagination cursor from the previous page; it is called only from the chain in
     * handleGetMediaResult.
     */
    private void sendRequest(Pagination pagination) {
        new GetTagsMediaRecentTask(pagination) {
            @Override
            protected void onPostExecute(Response result) {
                super.onPostExecute(result);
                if (getActivity() != null) {
                    handleGetMediaResult(result);
                }
            }
        }.execute();
    }

    @Override
    protected View onCreateEmptyView() {
        // The empty view shows the time of the last saved update in its header.
        LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
        view.initHeader(R.string.INSTAGRAM, Model.INSTANCE.getInstagramProxy().getLastUpdateTime());
        return view;
    }

    private void handleGetMediaResult(Response theResult) {
        ErrorType errorType = theResult.getErrorType();
        // An I/O error skips the parsing and the toast.
        if (!ErrorType.IO_EXCEPTION.equals(errorType)) {

            if (theResult.equals(Response.Code200)) {
                List<MediaItemFull> resultMediaList = (List<MediaItemFull>) theResult.getData();
                // An empty page ends the chain; items from earlier pages, if any, are saved below.
                if (resultMediaList.isEmpty() && mediaItemList.isEmpty()) {
                    hideSwipeProgress();
                    Toast.makeText(getActivity(), "Load failed!", Toast.LENGTH_LONG).show();
                    return;
                }
                Pagination pagination = theResult.getPagination();
                // Adds items until the budget is full, so the last page may be cut short. Example:
                // with loadCount 50 and pages of 20, the totals go 20, 40, then 50, and the third
                // page's last 10 items are dropped.
                for (MediaItemFull item : resultMediaList) {
                    if (mediaItemList.size() == loadCount) {
                        break;
                    }
                    mediaItemList.add(item);
                }
                // Asks for the next page only while this page had items, the budget is not full
                // and a next URL exists. Returning here leaves the progress indicator running
                // until the chain ends.
                if (!resultMediaList.isEmpty() && mediaItemList.size() < loadCount && pagination.getNextUrl() != null) {
                    sendRequest(pagination);
                    return;
                }
            } else {
                Toast.makeText(getActivity(), "Load failed!", Toast.LENGTH_LONG).show();
            }
        }
        // Reached after an I/O error, a non-200 response, or once the count is met, the pages run
        // out or a page comes back empty.
        saveInstagramImages(mediaItemList);
        hideSwipeProgress();
        updateView();
    }

    void updateView() {
        // Reads back the saved URL list; if none are saved, the grid and its header are left as
        // they are.
        List<String> ulrList = GalleryHelper.getInstagramUrlList();
        if (!ulrList.isEmpty()) {
            // Looked up through the activity, so this needs the fragment to be attached.
            HeaderGridView gridInstagram = (HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridInstagram);
            PhotoAdapter adapter = new PhotoAdapter(getActivity(), ulrList, PhotoAdapter.Type.INSTAGRAM);
            mHeaderInitializer.initHeader(gridInstagram, R.string.INSTAGRAM);
            updateHeader();
            gridInstagram.setAdapter(adapter);
        }
    }

    private void saveInstagramImages(List<MediaItemFull> theList) {
        List<InstagramPhotoVO> instagramImageList = new ArrayList<>();
        InstagramProxy proxy = Model.INSTANCE.getInstagramProxy();
        for (MediaItemFull media : theList) {

            // Keeps only the standard-resolution image of each item, together with the item's
            // creation time.
            ImageInfo image = media.getStandardResolution();
            InstagramPhotoVO photo = new InstagramPhotoVO();
            photo.setUrl(image.getUrl());
            photo.setWidth(image.getWidth());
            photo.setHeight(image.getHeight());
            photo.setTime(media.getCreatedTime());
            instagramImageList.add(photo);
        }
        proxy.save(instagramImageList);

    }

    private void updateHeader() {
        InstagramProxy proxy = Model.INSTANCE.getInstagramProxy();
        mHeaderInitializer.updateHeaderTime(proxy.getLastUpdateTime());
    }
}
