/*
 * Shows one panorama, picked by the id extra of the starting intent, in a horizontal scroll view
 * built in code, with a progress dialog over it while the image loads through Volley. onResume
 * shows the dialog if none is held and starts the load; the load callbacks dismiss the dialog on
 * success or error, and cancelling it dismisses it and finishes the activity. onDestroy frees the
 * displayed bitmap, and Flurry times the visit between onStart and onStop.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.model.http.UrlFactory;
import com.ls.skiresort.ui.dialogs.ProgressBarDialog;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

public class PanoramasActivity extends ParentActivity implements ProgressBarDialog.Interface {
    private static final String FLURRY_TAG = "User is watching panoramas";

    private HorizontalScrollView scroll;
    private LinearLayout innerLayout;
    private VolleyImageView image;
    /**
     * Null until the first onResume; only dismissDialog sets it back to null.
     */
    private ProgressBarDialog mProgressBarDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        // Recycles the bitmap to release its pixel memory, then clears the view so it never draws
        // a recycled bitmap.
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        if (drawable != null && drawable.getBitmap() != null) {
            drawable.getBitmap().recycle();
        }
        image.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        initProgressDialog();

        Intent intent = getIntent();
        // Falls back to 0 when the extra is missing; the id is read and the image reloaded on
        // every resume, not just the first.
        Long panoId = intent.getLongExtra("id data", 0);

        displayPano(panoId);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent(FLURRY_TAG, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent(FLURRY_TAG);
    }

    // when user cancels the progress dialog
    @Override
    public void onHandleDialogCancel() {
        // Unlike the load callbacks, the cancel path nulls the field, and finishing leaves nothing
        // to wait for.
        dismissDialog();
        finish();
    }

    private void initView() {
        scroll = new HorizontalScrollView(this);
        image = new VolleyImageView(this);
        // The red background shows wherever the FIT_CENTER image leaves the view unfilled.
        image.setBackgroundColor(Color.RED);
        image.setPadding(0, 0, 0, 0);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(image);

        scroll.addView(innerLayout);

        setContentView(scroll);
    }

    private void displayPano(Long theId) {
        PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
        Panorama pano = panoramasProxy.getPanorama(theId);
        // image loading; the loading dialog closes once the image has loaded or failed. It stays
        // set, so later resumes, which find the image already loaded, show no new one.
        VolleyLoader.loadWithCallback(image, UrlFactory.getPanoramaImage(pano.getPanoramaID()), new VolleyImageView.ResponseObserver() {
            @Override
            public void onError(VolleyImageView view) {
                closeLoadingDialog();
            }

            @Override
            public void onSuccess(VolleyImageView view) {
                closeLoadingDialog();
            }
        }, false);
    }

    private void closeLoadingDialog() {
        // Null once a cancel has closed it. The load can end after the state is saved.
        if (mProgressBarDialog != null) {
            // Allowing state loss avoids the exception a plain dismiss would raise once state has
            // been saved.
            mProgressBarDialog.dismissAllowingStateLoss();
        }
    }

    private void initProgressDialog() {
        if (mProgressBarDialog == null) {
            mProgressBarDialog = ProgressBarDialog.newInstance(getString(R.string.loading));
            mProgressBarDialog.show(getSupportFragmentManager(), "progress_dialog");
        }
    }

    private void dismissDialog() {
        if (mProgressBarDialog != null) {
            mProgressBarDialog.dismiss();
            mProgressBarDialog = null;
        }
    }

}
