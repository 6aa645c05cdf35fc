/*
 * Binds a list of videos, each a map of string fields, to rows of the videos_row layout. Each row
 * shows the title, year, star rating and a cover that comes from a local file or through
 * ImageLoader.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VideosListAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<HashMap<String, String>> mVideos;
	/**
	 * The inflater is static, so each new adapter replaces the one that all instances share.
	 */
	private static LayoutInflater mInflater = null;
	private ImageLoader mImageLoader;

	public VideosListAdapter(Activity activity,
			ArrayList<HashMap<String, String>> videos) {
		mActivity = activity;
		mVideos = videos;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(mActivity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mVideos.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the video map.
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
			view = mInflater.inflate(R.layout.videos_row, null);

		ImageView image = (ImageView) view
				.findViewById(R.id.imageview_row_image);
		TextView title = (TextView) view.findViewById(R.id.text_row_title);
		TextView year = (TextView) view.findViewById(R.id.text_row_year);
		RatingBar rating = (RatingBar) view.findViewById(R.id.rating_row_rating);

		HashMap<String, String> video = mVideos.get(position);
		title.setText(video.get("title"));
		year.setText(video.get("year"));

		// Each map must hold "rating" and "url" as numeric strings; for example "3.5" gives three
		// and a half stars, and a non-numeric value throws.
		rating.setRating(Float.valueOf(video.get("rating")));
		
		// A url of "1" means the route is a remote address and "0" means a file path; a route of
		// "*" overrides both and keeps the placeholder.
		int url = Integer.valueOf(video.get("url"));
		String route = video.get("imgroute");
		image.setImageResource(R.drawable.no_image);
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

}
