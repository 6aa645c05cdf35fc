package com.ixdarel.videolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows web images in views. Each address is fetched once off the main thread and kept in a
 * MemoryCache. A failed fetch leaves the view as it was.
 */
public class ImageLoader {
	private MemoryCache mMemoryCache = new MemoryCache();
	/**
	 * The address each view shows last, so a recycled row does not get an older row's image.
	 */
	private Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		mViews.put(imageView, url);
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new AsyncUploadImage() {
			@Override
			protected void onPostExecute(Bitmap loaded) {
				if (loaded != null) {
					mMemoryCache.put(url, loaded);
					if (url.equals(mViews.get(imageView))) {
						imageView.setImageBitmap(loaded);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}
}
