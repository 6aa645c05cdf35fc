/*
 * Builds the list rows for a film's cast from four parallel lists that share one position index:
 * names, photo paths, a per-photo 0/1 flag and character names. getView reuses rows through a
 * ViewHolder and picks where each photo comes from. It also replaces the "*" marker with the
 * localized unknown text. A web photo goes through ImageLoader only while some network reports
 * CONNECTED; otherwise the row shows the placeholder.
 */
package com.ixdarel.videolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListStarsAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<String> mStars;
	private ArrayList<String> mStarsImages;
	/**
	 * An entry of 1 marks the path at the same index of mStarsImages as a web address. Any other
	 * value makes getView decode the path as a local file.
	 */
	private ArrayList<Integer> mStarsUrl;
	private ArrayList<String> mStarsCharacters;
	private ImageLoader mImageLoader;
	
	public ListStarsAdapter(Context context, ArrayList<String> stars, ArrayList<String> starsimages, ArrayList<Integer> starsurl, ArrayList<String> starscharacters) {
		mContext = context;
		mStars = stars;
		mStarsImages = starsimages;
		mStarsUrl = starsurl;
		mStarsCharacters = starscharacters;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		// The row count follows mStars alone, so the other three lists need at least as many
		// entries, or get(pos) throws IndexOutOfBoundsException.
		return mStars.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView character;
	}
	
	public View getView(int pos, View v, ViewGroup viewGroup) {
		View view = v;
		ViewHolder holder = null;		
		// A null view means no row is being recycled. The holder stored with setTag lets a
		// recycled row skip the three findViewById lookups.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_stars_row, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.imageview_star_image);
			holder.name = (TextView) view.findViewById(R.id.textview_star_name);
			holder.character = (TextView) view.findViewById(R.id.textview_star_character);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String image_path = mStarsImages.get(pos);
		// "*" means the star has no photo. For example, path "*" shows no_image whatever the flag
		// says.
		if(image_path.compareTo("*") == 0) {
			holder.image.setImageResource(R.drawable.no_image);
		} else {
			if(mStarsUrl.get(pos) == 1) {
				if(checkConnection()) {
					mImageLoader.DisplayImage(image_path, holder.image);
				} else {
					holder.image.setImageResource(R.drawable.no_image);
				}
			} else {
				File f = new File(image_path);
				// decodeFile returns null for a missing or undecodable file, which leaves the
				// ImageView blank.
				Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				holder.image.setImageBitmap(bm);	
			}
		}
		
		String star_name = mStars.get(pos);
		String star_character = mStarsCharacters.get(pos);
		
		if(star_name.compareTo("*") != 0) {
			holder.name.setText(star_name);
		} else {
			holder.name.setText(mContext.getResources().getString(R.string.unknown));
		}
		if(star_character.compareTo("*") != 0) {
			// A known character such as Bob is shown as "(Bob)". The unknown text below is shown
			// without parentheses.
			star_character = "(" + star_character + ")";
			holder.character.setText(star_character);
		} else {
			holder.character.setText(mContext.getResources().getString(R.string.unknown));
		}
		
		return view;
	}
	
	/**
	 * Methode check la connection,
	 * return true en cas de connection disponible, false 
	 * */
	private boolean checkConnection() {
		// Stops at the first CONNECTED network; an empty array gives false.
		boolean isAvailable = false;
		
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] nets = cm.getAllNetworkInfo();
		
		for(int i = 0; i < nets.length && !isAvailable; i++) {
			if(nets[i].getState() == NetworkInfo.State.CONNECTED) {
				isAvailable = true;
			}
		}		
		return isAvailable;
	}
	
}
