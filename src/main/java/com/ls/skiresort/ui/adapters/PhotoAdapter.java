/*
 * Shows a grid or list of image URLs for either the photo gallery or the Instagram feed. The Type
 * chosen at construction picks the row layout and the value passed to the gallery screen. Each row
 * loads its image with a placeholder. Tapping the row's selector opens PhotoGalleryActivity at
 * that row's position.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter
{
	private List<String> itemList = new ArrayList<>();
	private Type type;
	private final LayoutInflater inflater;

	public enum Type {
		PHOTOS,
		INSTAGRAM
	}


	public PhotoAdapter(Context theContext, List<String> photoList, Type type)
	{
		this.type = type;
		// The constructor copies the given URLs into the adapter's own list.
		itemList.addAll(photoList);
		inflater = LayoutInflater.from(theContext);
	}


	public void setData(List<String> itemList){
		// This keeps the caller's list itself without copying it, so a later addData appends into
		// that list.
		this.itemList = itemList ;

	}

	public void addData(List<String> itemList){
		// Appends to whatever list is current. No redraw is requested here.
		this.itemList.addAll(itemList);
	}

	@Override
	public int getCount()
	{
		return itemList.size();
	}

	@Override
	public String getItem(int thePosition)
	{
		return itemList.get(thePosition);
	}

	@Override
	public long getItemId(int thePosition)
	{
		return thePosition;
	}

	@Override
	public View getView(final int position, View theConvertView, ViewGroup theParent)
	{
		// With no items, the convert view passed in is returned unchanged.
		if (getCount() != 0) {
			View resultView = theConvertView;

			ViewHolder holder;

			if (resultView == null) {
				// The type never changes after construction, so recycled rows always come from the
				// same layout.
				if(Type.INSTAGRAM==type)
					resultView = inflater.inflate(R.layout.list_item_instagram, null);
				else
					resultView = inflater.inflate(R.layout.list_item_photos, null);
				holder = new ViewHolder();
				holder.imgPhoto = (VolleyImageView) resultView.findViewById(R.id.imgPhoto);
				holder.imgSelector = (ImageView) resultView.findViewById(R.id.imgSelector);
				resultView.setTag(holder);
			}
			else
				holder = (ViewHolder) resultView.getTag();
			final String url = getItem(position);
			VolleyLoader.loadWithLoadingStub(holder.imgPhoto, url, R.drawable.default_image_photo);

			// A new listener is built on every bind, so a recycled row opens the gallery at its
			// current position, not a past one.
			holder.imgSelector.setOnClickListener(getOnClickListener(position));
            return resultView;
		}
		return theConvertView;
	}

	private View.OnClickListener getOnClickListener(final int position) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, PhotoGalleryActivity.class);
				intent.putExtra("position", position);
				// PHOTOS sends a "type" extra of 200 and INSTAGRAM sends 300, alongside the
				// "position" extra.
				if(Type.PHOTOS == type)
					intent.putExtra("type", 200);
				else if(Type.INSTAGRAM == type)
					intent.putExtra("type", 300);
				context.startActivity(intent);
			}
		};
		return listener;
	}

	private static class ViewHolder
	{
		VolleyImageView imgPhoto;
		ImageView imgSelector;
	}
}
