/*
 * Feeds a list view with video rows: each row shows the video's title on a bar tinted with the
 * profile's accent colour, plus a thumbnail loaded through VolleyLoader, and a tap on the row's
 * selector image opens the video. The adapter keeps the list it was given and reads it on every
 * getCount, getItem and getView call. On each tap, the video's service string chooses how the
 * video is opened: the YouTube standalone player, a browser, or the app's own VideoPlayerActivity.
 */
package com.ls.skiresort.ui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.ui.VideoPlayerActivity;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;
import com.ls.utils.YoutubeErrorDialog;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class VideosAdapter extends BaseAdapter {

    private List<Video> videoList;
    private LayoutInflater layoutInflater;
    private FragmentActivity mActivity;
    /**
     * Request code handed to YoutubeErrorDialog when the YouTube service check fails.
     */
    public static final int YOUTUBE_REQUEST_CODE = 1010;
    private ProfileProxy profileProxy;

    public VideosAdapter(FragmentActivity activity, List<Video> theCameras) {
        mActivity = activity;
        videoList = theCameras;
        layoutInflater = activity.getLayoutInflater();
        // The proxy is fetched once here and then read for the accent colour each time a row is
        // bound.
        profileProxy = Model.INSTANCE.getProfileProxy();
    }

    /**
     * Only swaps the list reference and does not notify the view, so the caller must trigger a
     * refresh for the new items to appear.
     */
    public void setData(List<Video> theCameras) {
        videoList = theCameras;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int thePosition) {
        return videoList.get(thePosition);
    }

    @Override
    public long getItemId(int thePosition) {
        // The position itself is the id, so an id belongs to a slot rather than to a particular
        // video.
        return thePosition;
    }

    @Override
    public View getView(final int position, View theConvertView, ViewGroup theParent) {
        // Rows are built only when the list has items; otherwise the recycled view passed in is
        // returned unchanged.
        if (getCount() != 0) {
            View resultView = theConvertView;
            ViewHolder holder;

            if (resultView == null) {

                resultView = layoutInflater.inflate(R.layout.list_item_videos, null);

                holder = new ViewHolder();
                holder.imgPhoto = (VolleyImageView) resultView.findViewById(R.id.imgPhoto);
                holder.txtBorderLine = (TextView) resultView.findViewById(R.id.txtBorderLine);
                holder.imgSelector = (ImageView) resultView.findViewById(R.id.imgSelector);

                // The holder is stored in the tag so a recycled row reuses its looked-up children
                // instead of calling findViewById again.
                resultView.setTag(holder);
            } else {
                holder = (ViewHolder) resultView.getTag();
            }

            final Video video = videoList.get(position);

            holder.txtBorderLine.setText(video.getTitle());
            int color = profileProxy.getAscentColor();
            // Keeps the accent's RGB but forces alpha to 225 of 255; for example, an accent of
            // 0xFF3366CC becomes 0xE13366CC, a slightly see-through bar.
            holder.txtBorderLine.setBackgroundColor(Color.argb(225, Color.red(color), Color.green(color), Color.blue(color)));

            // A new listener is made on every bind, so a recycled selector always opens the video
            // now at this position, not the one it showed before.
            holder.imgSelector.setOnClickListener(getOnClickListener(video));
            // The default video drawable shows until the thumbnail has loaded.
            VolleyLoader.loadWithLoadingStub(holder.imgPhoto, video.getThumbnailUrl(), R.drawable.default_image_video);
            theConvertView = resultView;
        }
        return theConvertView;
    }

    private View.OnClickListener getOnClickListener(final Video video){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();

                if (video != null) {

                    // Service names are compared without regard to case; a null service matches
                    // none of the three branches, so the tap does nothing.
                    if (video.getService() != null && ("youtube".equalsIgnoreCase(video.getService()))) {

                        // Availability is checked again on every tap, not once when the adapter is
                        // created.
                        final YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
                        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
                        Profile profile = profileProxy.getProfile();

                        if(result.equals(YouTubeInitializationResult.SUCCESS)) {
                            // The player intent takes the Google API key from the current profile.
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(mActivity, profile.getGoogleApiKey(), video.getVideoID());
                            context.startActivity(intent);

                        } else {
                            YoutubeErrorDialog youtubeErrorDialog = YoutubeErrorDialog.newInstance(result, YOUTUBE_REQUEST_CODE);
                            DialogHelper.showAllowStateLoss(mActivity, null, youtubeErrorDialog);
                        }

                    } else if ("vimeo".equalsIgnoreCase(video.getService())) {
                        // If no activity can open the link, the exception is caught and the tap
                        // simply has no effect.
                        try {
                            IntentHelper.openBrowser(context, video.getVideoUrl());
                        } catch (ActivityNotFoundException e) {
                        }

                    } else if ("resort-interactive".equalsIgnoreCase(video.getService())) {
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK permits starting the activity from a context that
                        // is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The URL is sent under the literal key "video URL", space included; any
                        // reader has to use the same string.
                        intent.putExtra("video URL", video.getVideoUrl());
                        context.startActivity(intent);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * Caches a row's child views so rebinding does not search the view tree.
     */
    private static class ViewHolder {
        VolleyImageView imgPhoto;
        ImageView imgSelector;
        TextView txtBorderLine;
    }
}
