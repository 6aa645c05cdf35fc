/*
 * Feeds an expandable list whose groups are heading strings and whose children are video rows
 * taken from parallel two-dimensional arrays indexed as [group][child]. Each child array needs the
 * same shape as the titles array, because title, year, rating, url flag and image route for one
 * row are read at the same indexes. Child rows reuse the videos_row layout and load their cover
 * either from a local file or through ImageLoader.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;

public class VideosExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;
	private String[] mGroups;
	private String[][] mChildrenTitle;
	private String[][] mChildrenYear;
	private float[][] mChildrenRating;
	private int[][] mChildrenUrl;
	private String[][] mChildrenRoute;
	private ImageLoader mImageLoader;

	/**
	 * The arrays are kept by reference, so changes the caller makes to them later appear on the
	 * next redraw.
	 */
	public VideosExpandableListAdapter(Activity activity, String[] groups,
			String[][] childrentitle, String[][] childrenyear,
			float[][] childrenrating, int[][] childrenurl,
			String[][] childrenroute) {
		mActivity = activity;
		mImageLoader = new ImageLoader(mActivity.getApplicationContext());
		mGroups = groups;
		mChildrenTitle = childrentitle;
		mChildrenYear = childrenyear;
		mChildrenRating = childrenrating;
		mChildrenUrl = childrenurl;
		mChildrenRoute = childrenroute;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildrenTitle[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is just its position inside its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {
			view = mInflater.inflate(R.layout.videos_row, null);
		}
		ImageView image = (ImageView) view
				.findViewById(R.id.imageview_row_image);
		TextView title = (TextView) view.findViewById(R.id.text_row_title);
		TextView year = (TextView) view.findViewById(R.id.text_row_year);
		RatingBar rating = (RatingBar) view.findViewById(R.id.rating_row_rating);

		title.setText(mChildrenTitle[groupPosition][childPosition]);
		year.setText(mChildrenYear[groupPosition][childPosition]);
		rating.setRating(mChildrenRating[groupPosition][childPosition]);

		// The url flag picks the source: 0 decodes the route as a local file, 1 passes it to
		// ImageLoader, and any other value keeps the placeholder.
		int url = mChildrenUrl[groupPosition][childPosition];
		String route = mChildrenRoute[groupPosition][childPosition];
		// The placeholder is set first so a recycled row does not keep the previous video's cover
		// while a new one loads, or when none is found.
		image.setImageResource(R.drawable.no_image);
		// A route of "*" marks a video with no image.
		if (route.compareTo("*") == 0) {
			image.setImageResource(R.drawable.no_image);
		} else if (url == 0) {
			File f = new File(route);
			Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
			// A missing or undecodable file keeps the placeholder.
			if (bm != null) image.setImageBitmap(bm);
		} else if (url == 1) {
			mImageLoader.DisplayImage(route, image);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// A null or missing row for this group is reported as zero children instead of throwing.
		try {
			count = mChildrenTitle[groupPosition].length;
		} catch (Exception e) {

		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return mGroups.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {
			view = mInflater.inflate(R.layout.videos_expandable_group, null);
		}
		TextView title = (TextView) view
				.findViewById(R.id.textview_expandable_group_letter);
		
		title.setText(mGroups[groupPosition]);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
