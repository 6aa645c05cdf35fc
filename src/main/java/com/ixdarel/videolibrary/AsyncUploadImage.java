package com.ixdarel.videolibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes the image at the given web address off the main thread. The result is
 * null when the address can't be read or holds no image. Given a view, it shows the result there
 * once the download has finished.
 */
public class AsyncUploadImage extends AsyncTask<String, Void, Bitmap> {
	private final ImageView mTarget;

	public AsyncUploadImage() {
		this(null);
	}

	public AsyncUploadImage(ImageView target) {
		mTarget = target;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream is = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (mTarget != null) {
			mTarget.setImageBitmap(bitmap);
		}
	}
}
