/*
 * Binds a list of Camera objects to list rows, one row per camera. Each row shows the camera title
 * over a band in the profile accent color, and a webcam image that VolleyLoader loads from a URL
 * built from the camera ID. Rows are recycled through a ViewHolder stored as the view tag, and
 * tapping a row's selector opens PhotoGalleryActivity at that row's position.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.UrlFactory;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class CamsAdapter extends BaseAdapter {

	private List<Camera> cameraList;
	private List<String> urlList;

	private LayoutInflater layoutInflater;
	private ProfileProxy profileProxy;

	public CamsAdapter(Context theContext, List<Camera> theCameras) {
		this.cameraList = theCameras;
		layoutInflater = (LayoutInflater) theContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		profileProxy = Model.INSTANCE.getProfileProxy();
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller has to call it
	 * for the list to redraw.
	 */
	public void setData(List<Camera> theCameras) {
		this.cameraList = theCameras;
	}

	@Override
	public int getCount() {
		return cameraList.size();
	}

	@Override
	public Object getItem(int thePosition) {
		return cameraList.get(thePosition);
	}

	public long getItemId(int thePosition) {
		return thePosition;
	}

	@Override
	public View getView(final int position, View theConvertView, ViewGroup theParent) {
		if (getCount() == 0) {
			return theConvertView;
		}

		// A recycled view already carries its ViewHolder as its tag, so only a fresh inflation has
		// to look up the child views.
		View resultView = theConvertView;
		ViewHolder holder;
		if (resultView == null) {
			resultView = layoutInflater.inflate(R.layout.list_item_cams, null);
			holder = new ViewHolder();
			holder.imgPhoto = (VolleyImageView) resultView.findViewById(R.id.imgPhoto);
			holder.txtBorderLine = (TextView) resultView.findViewById(R.id.txtBorderLine);
			holder.imgSelector = (ImageView) resultView.findViewById(R.id.imgSelector);
			resultView.setTag(holder);
		} else {
			holder = (ViewHolder) resultView.getTag();
		}

		final Camera photo = cameraList.get(position);
		holder.txtBorderLine.setText(photo.getTitle());
		// Keeps the accent RGB but forces alpha to 225 of 255; for example, accent 0xFF3366CC
		// becomes argb(225, 0x33, 0x66, 0xCC).
		final int ascentColor = profileProxy.getAscentColor();
		holder.txtBorderLine.setBackgroundColor(Color.argb(225, Color.red(ascentColor), Color.green(ascentColor),
				Color.blue(ascentColor)));

		final String url = UrlFactory.getWebCamImage(photo.getCameraID());
		// The listener is rebuilt on every bind because a recycled view may have belonged to
		// another position.
		holder.imgSelector.setOnClickListener(getOnClickListener(position));

		VolleyLoader.loadCamera(holder.imgPhoto, url);
		return resultView;
	}

	/**
	 * Builds a click listener that opens PhotoGalleryActivity with the captured position and a
	 * type extra of 100 as intent extras.
	 */
	private View.OnClickListener getOnClickListener(final int position) {
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, PhotoGalleryActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("type", 100);
				context.startActivity(intent);
			}
		};
		return onClickListener;
	}

	private static class ViewHolder {
		VolleyImageView imgPhoto;
		TextView txtBorderLine;
		ImageView imgSelector;
	}
}
