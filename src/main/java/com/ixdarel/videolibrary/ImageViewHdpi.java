package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Shows one image at full size, either from a URL or from a local file, using values passed in the
 * starting intent.
 */
public class ImageViewHdpi extends Activity {
	
	// Botones
	// Vistas
	private ImageView mImageHdpi;
	private Button mButtonBack;
	
	// Variables
	private int mIsUrl;
	private String mPath;
	/**
	 * A Long, so null can mean "no id received".
	 */
	private Long mRowId;
	private String mActivitySource;
	private int mOrderBy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.image_view_hdpi);
		
		mOrderBy = -1;
		// Estado inicial null
		// Una id normal siempre será > 0
		mRowId = null;
		mIsUrl = -1;
		mActivitySource = "";
		mPath = "";
		
		// Botones y Vistas
		mImageHdpi = (ImageView) findViewById(R.id.imageview_image_hdpi);
		mButtonBack = (Button) findViewById(R.id.button_back_imagehdpi);
		
		// Banner de AdMob.
		AdView mAdView = (AdView) findViewById(R.id.adv_image_view_hdpi);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Se recoge el origen de los datos. El estado anterior de la Activity
		// los datos de la película y la imagen en HDPI
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			// getInt returns 0 when "url" is missing. Only 1 selects the URL branch, so a missing
			// flag is treated as a file path.
			mIsUrl = extras.getInt("url");
			mPath = extras.getString("imgroute");
			// getLong returns 0 when the key is missing. The Long is then 0, not null.
			mRowId = extras.getLong(DbAdapter.KEY_ROWID);
			mActivitySource = extras.getString("activitysource");
			mOrderBy = extras.getInt("activityorderby");
		}

		// Botón para volver a la Activity previa
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Passes back the id, source and order that this screen received.
				Intent i = new Intent(ImageViewHdpi.this, VideoDescription.class);				
				i.putExtra(DbAdapter.KEY_ROWID, mRowId);
				i.putExtra("activitysource", mActivitySource);
				i.putExtra("activityorderby", mOrderBy);
				startActivity(i);
			}
		});
		
		// Cargar imagen
		imageLoad();
	}
	
	private void imageLoad() {
		
		// Se lanza una versión asíncrona para descargar y cargar la imagen.
		if (mIsUrl == 1) {
			
			if (!(checkConnection()))
				Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
			else {
				
				new AsyncUploadImage(mImageHdpi).execute(mPath);

			}			
		}
		else {
            // Any mIsUrl other than 1 reads mPath as a file. decodeFile returns null for an
            // unreadable file, which leaves the view empty.
            File f = new File(mPath);
            Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());	
            mImageHdpi.setImageBitmap(bm);		
		}
	}		
	
	// Método para comprobar la conexión a Internet
	private boolean checkConnection () {
		
		boolean isAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo sources[] = cm.getAllNetworkInfo();		
		
		// Stops at the first CONNECTED network. With no networks it returns false.
		for (int i=0; i < sources.length && !isAvailable; i++)
			if (sources[i].getState() == NetworkInfo.State.CONNECTED) 
				  isAvailable = true;
	    
	    return isAvailable;
	}
}
