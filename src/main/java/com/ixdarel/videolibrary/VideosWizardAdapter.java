/*
 * Fills a list with videos, one wizard_alert_item row each, built from three parallel lists of
 * titles, cover addresses and years that share each position. The count comes from the titles
 * list, so the other two lists must be at least as long.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VideosWizardAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<String> mTitles;
	private ArrayList<String> mCovers;
	private ArrayList<Integer> mYears;
	private static LayoutInflater mInflater = null;
	private ImageLoader mImageLoader;

	public VideosWizardAdapter(Activity activity, ArrayList<String> titles,
			ArrayList<String> covers, ArrayList<Integer> years) {
		mActivity = activity;
		mTitles = titles;
		mCovers = covers;
		mYears = years;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(mActivity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null)
			view = mInflater.inflate(R.layout.wizard_alert_item, null);

		ImageView cover = (ImageView) view
				.findViewById(R.id.imageview_wizard_cover);
		TextView title = (TextView) view
				.findViewById(R.id.textview_wizard_title);
		TextView year = (TextView) view
				.findViewById(R.id.textview_wizard_year);

		// The placeholder is set before each load so a recycled row does not show the previous
		// cover; every cover is loaded through ImageLoader, with no local-file branch.
		cover.setImageResource(R.drawable.no_image);
		mImageLoader.DisplayImage(mCovers.get(position), cover);
		title.setText(mTitles.get(position));
		// Years are stored as Integers and turned into text for display.
		year.setText(mYears.get(position).toString());

		return view;
	}

}
