/*
 * Builds the rows of an options dialog, one per title, each row a TextView that shows the title
 * from titleIds beside the icon from imageIds at the same position. Rows are reused through
 * convertView.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per option of the options dialog: the icon of imageIds beside the title of titleIds at
 * the same position.
 */
public class VideosAlertOptionsAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<Integer> mImageIds;
	private ArrayList<Integer> mTitleIds;

	public VideosAlertOptionsAdapter(Activity activity, ArrayList<Integer> imageIds, ArrayList<Integer> titleIds) {
		mActivity = activity;
		mImageIds = imageIds;
		mTitleIds = titleIds;
	}

	@Override
	public int getCount() {
		// The row count comes from the titles alone, so imageIds must hold at least as many
		// entries or getView fails on the last rows.
		return mTitleIds.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, so a click handler can only tell rows apart by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is already styled, so only a new one gets the gravity, padding and text
		// size.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(mActivity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(16, 16, 16, 16);
			row.setCompoundDrawablePadding(16);
			row.setTextSize(18);
		}
		row.setText(mTitleIds.get(position));
		// The icon goes on the left; a zero for the other three sides leaves them without a
		// drawable.
		row.setCompoundDrawablesWithIntrinsicBounds(mImageIds.get(position), 0, 0, 0);
		return row;
	}
}
