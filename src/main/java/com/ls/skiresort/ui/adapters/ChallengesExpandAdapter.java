/*
 * Feeds an expandable list from a mixed list of ChallengesItem entries whose getType picks the row
 * kind: type 0 is a title header drawn from a ChallengesTitleItem, and type 1 is a challenge drawn
 * from a ChallengeVO. Each group has exactly one child, which is the same list item again; for
 * challenges it shows the description, and for titles it is an empty View. Challenge rows show the
 * name, an icon chosen by metric and loaded by URL, the completion state and an upcoming date.
 * Completed rows also get a share button whose layered, accent-tinted background is swapped on
 * touch. Click handling comes in through two listener setters and is read at bind time.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.requests.challenge.ChallengeVO;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;
import com.ls.skiresort.ui.adapters.items.ChallengesTitleItem;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ChallengesExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Formats upcoming dates as day/month/year; one static instance is shared by all adapters.
	 */
	private static DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");

	private final LayoutInflater inflater;

	private List<ChallengesItem> list;

	private View.OnClickListener clickListener;
	private View.OnClickListener onShareOnClickListener;
	private ProfileProxy profileProxy;

	public ChallengesExpandAdapter(Context theContext, List<ChallengesItem> theList) {
		profileProxy = Model.INSTANCE.getProfileProxy();
		// A null list is refused up front because every count and lookup goes straight to the
		// list.
		if (theList == null) {
			throw new IllegalArgumentException("Input list can't be null");
		}
		inflater = LayoutInflater.from(theContext);
		list = theList;
	}

	/**
	 * Swaps the data and redraws at once through notifyDataSetChanged.
	 */
	public void setList(List<ChallengesItem> theList) {
		list = theList;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return list.get(groupPosition).getType();
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return list.get(groupPosition).getType();
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View theConvertView,
			ViewGroup parent) {
		final View resultView;
		// Children take the type of their group, so only challenge groups get a description row.
		final int type = getChildType(groupPosition, childPosition);
		if (type == 1) {
			resultView = initChallengesChildView(groupPosition, childPosition, isLastChild, theConvertView, parent);
		} else {
			// A blank view is built fresh each time; no convert view is reused for title groups.
			resultView = new View(inflater.getContext());
		}

		return resultView;
	}

	public View initChallengesChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View theConvertView, ViewGroup parent) {
		View resultView = theConvertView;
		ChallengesViewHolder holder;
		if (resultView == null) {
			resultView = inflater.inflate(R.layout.list_item_challenges_child, null);
			holder = new ChallengesViewHolder();
			holder.txtDescription = (TextView) resultView.findViewById(R.id.txtDescription);
			holder.itemOverlay = resultView.findViewById(R.id.itemOverlay);
			resultView.setTag(holder);
		} else {
			holder = (ChallengesViewHolder) resultView.getTag();
		}

		// Only reached for type 1, where the group item is a ChallengeVO.
		final ChallengeVO challenge = (ChallengeVO) getChild(groupPosition, childPosition);
		holder.txtDescription.setText(challenge.getDescription());
		// The overlay carries the group position as its tag so the shared clickListener can tell
		// which challenge was tapped.
		holder.itemOverlay.setTag(groupPosition);
		// clickListener is read at this point, so it must be set through setClickListener before
		// rows bind; rows bound earlier keep the old value.
		holder.itemOverlay.setOnClickListener(clickListener);
		return resultView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		int groupCount = list.size();
		return groupCount;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View theConvertView, ViewGroup parent) {
		View resultView = null;
		final int itemViewType = getGroupType(groupPosition);

		// Type 0 draws a section title and type 1 a challenge row; each uses its own holder class
		// so recycled views keep one layout.
		if (itemViewType == 0) {
			resultView = initTitleGroupView(groupPosition, isExpanded, theConvertView, parent);
		} else if (itemViewType == 1) {
			resultView = initChallengesGroupView(groupPosition, isExpanded, theConvertView, parent);
		}

		return resultView;
	}

	private View initTitleGroupView(int groupPosition, boolean isExpanded, View theConvertView, ViewGroup parent) {
		View resultView = theConvertView;
		TitleViewHolder holder;
		if (resultView == null) {
			resultView = inflater.inflate(R.layout.incl_chall_title, null);
			holder = new TitleViewHolder();
			holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
			holder.txtSubTitle = (TextView) resultView.findViewById(R.id.txtSubTitle);
			resultView.setTag(holder);
		} else {
			holder = (TitleViewHolder) resultView.getTag();
		}

		ChallengesTitleItem item = (ChallengesTitleItem) getGroup(groupPosition);

		holder.txtTitle.setText(item.getTitle());
		// The title is recolored to the profile accent color on every bind.
		holder.txtTitle.setTextColor(profileProxy.getAscentColor());
		holder.txtSubTitle.setText(item.getSubTitle());

		return resultView;
	}

	/**
	 * Builds a two-layer background: the corner shape tinted with the accent color underneath, and
	 * the share icon tinted white on top.
	 */
	private LayerDrawable getSharerDrawable() {
		Context ctx = inflater.getContext();

		Drawable bgCorner = ctx.getResources().getDrawable(R.drawable.challenge_bg_corner);
		Drawable shareIcon = ctx.getResources().getDrawable(R.drawable.challenge_bg_icon);

		bgCorner.setColorFilter(DrawableUtil.getDirectColorFilter(profileProxy.getAscentColor()));
		shareIcon.setColorFilter(DrawableUtil.getDirectColorFilter(Color.parseColor("#FFFFFF")));

		Drawable[] layers = new Drawable[2];
		layers[0] = bgCorner;
		layers[1] = shareIcon;

		LayerDrawable layerDrawable = new LayerDrawable(layers);
		return layerDrawable;
	}

	/**
	 * Pressed variant of getSharerDrawable: the same accent corner, but the icon is tinted with
	 * the translucent black #22000000 instead of white.
	 */
	private LayerDrawable getSelectedSharerDrawable() {
		Context ctx = inflater.getContext();

		Drawable bgCorner = ctx.getResources().getDrawable(R.drawable.challenge_bg_corner);
		Drawable shareIcon = ctx.getResources().getDrawable(R.drawable.challenge_bg_icon);

		bgCorner.setColorFilter(DrawableUtil.getDirectColorFilter(profileProxy.getAscentColor()));
		shareIcon.setColorFilter(DrawableUtil.getDirectColorFilter(Color.parseColor("#22000000")));

		Drawable[] layers = new Drawable[2];
		layers[0] = bgCorner;
		layers[1] = shareIcon;

		LayerDrawable layerDrawable = new LayerDrawable(layers);
		return layerDrawable;
	}

	public View initChallengesGroupView(int groupPosition, boolean isExpanded, View theConvertView, ViewGroup parent) {

		View resultView = theConvertView;
		ChallengesViewHolder holder;
		if (resultView == null) {
			resultView = inflater.inflate(R.layout.list_item_challenges_group, null);
			holder = new ChallengesViewHolder();
			holder.topBgView = (LinearLayout) resultView.findViewById(R.id.topBgView);
			holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
			holder.txtDate = (TextView) resultView.findViewById(R.id.txtDate);
			holder.imgVolleyIcon = (VolleyImageView) resultView.findViewById(R.id.imgVolleyIcon);
			holder.btnShare = resultView.findViewById(R.id.btnShare);
			holder.completeIndicator = resultView.findViewById(R.id.complete_indicator);

			resultView.setTag(holder);
		} else {
			holder = (ChallengesViewHolder) resultView.getTag();
		}

		ChallengeVO challenge = (ChallengeVO) getGroup(groupPosition);

		holder.txtTitle.setText(challenge.getName());

		// The metric icon doubles as placeholder and error image, so a missing or failed icon URL
		// still shows a metric-specific picture.
		int icon = getImgIcon(challenge);
		holder.imgVolleyIcon.setDefaultImageResId(icon);
		holder.imgVolleyIcon.setErrorImageResId(icon);
		holder.imgVolleyIcon.setImageUrl(challenge.getIconUrl(), VolleyLoader.getImageLoader(resultView.getContext()));

		if (challenge.isCompleted()) {
			// The share button carries its ChallengeVO as tag so onShareOnClickListener can read
			// which challenge to share.
			holder.btnShare.setTag(challenge);
			holder.btnShare.setBackgroundDrawable(getSharerDrawable());
			holder.btnShare.setVisibility(View.VISIBLE);
			holder.btnShare.setOnClickListener(onShareOnClickListener);
			// Swaps to the pressed background on ACTION_DOWN and back on ACTION_UP or
			// ACTION_CANCEL; returning false leaves the event unconsumed, so the click listener
			// still fires.
			holder.btnShare.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						view.setBackgroundDrawable(getSelectedSharerDrawable());
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						view.setBackgroundDrawable(getSharerDrawable());
					} else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
						view.setBackgroundDrawable(getSharerDrawable());
					}
					return false;
				}
			});
			holder.completeIndicator.setBackgroundColor(Color.parseColor("#61c900"));
			// Completed challenges show the icon fully opaque (255); incomplete ones drop it to
			// alpha 100 of 255 and hide the share button.
			holder.imgVolleyIcon.setAlpha(255);
		} else {
			holder.btnShare.setVisibility(View.GONE);
			holder.imgVolleyIcon.setAlpha(100);
			holder.completeIndicator.setBackgroundColor(Color.parseColor("#dfe1e6"));
		}

		// The date row appears only for upcoming challenges; otherwise GONE removes its space.
		if (challenge.isUpcoming()) {
			holder.txtDate.setText(mDateFormat.format(challenge.getDate()));
			holder.txtDate.setVisibility(View.VISIBLE);
		} else {
			holder.txtDate.setVisibility(View.GONE);
		}

		return resultView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Only challenge children (type 1) can be selected; header children cannot.
		int childType = getChildType(groupPosition, childPosition);
		return childType == 1;
	}

	public void setClickListener(View.OnClickListener theListener) {
		clickListener = theListener;
	}

	/**
	 * Read at bind time like clickListener, so set it before completed rows are drawn.
	 */
	public void setOnShareOnClickListener(View.OnClickListener BerrorClickListener) {
		onShareOnClickListener = BerrorClickListener;
	}

	/**
	 * Maps the challenge metric to one of four icons, pairing SPEED with CALORIES, ALTITUDE with
	 * VERTICAL and DISTANCE with RUNS; any other metric keeps icon_inactive.
	 */
	private int getImgIcon(ChallengeVO theChallenge) {

		int result = R.drawable.icon_inactive;
		switch (theChallenge.getMetric()) {
		case LATLON:
			result = R.drawable.challange_icon1;
			break;
		case SPEED:
		case CALORIES:
			result = R.drawable.challange_icon2;
			break;
		case ALTITUDE:
		case VERTICAL:
			result = R.drawable.challange_icon4;
			break;
		case DISTANCE:
		case RUNS:
			result = R.drawable.challange_icon3;
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * Serves both the group and child challenge layouts; each fills only the fields its layout
	 * has, so the others stay null.
	 */
	private final class ChallengesViewHolder {

		LinearLayout topBgView;

		View completeIndicator;
		TextView txtTitle;
		TextView txtDate;
		TextView txtDescription;
		VolleyImageView imgVolleyIcon;
		View itemOverlay;
		View btnShare;
	}

	private final class TitleViewHolder {
		TextView txtTitle;
		TextView txtSubTitle;
	}

}
