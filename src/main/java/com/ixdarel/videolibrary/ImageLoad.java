package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user choose an image from the gallery or from a typed URL. It returns the choice as the
 * "isurl" and "imgroute" extras.
 */
public class ImageLoad extends Activity {
	
	// Botones y Vistas
	private ImageView mImg;
	private Button mBtLoad;
	private Button mBtOk;
	private Button mBtCancel;
	private EditText mEditRoute;
	
	// Variables
	private String mRoute;
	/**
	 * Starts false, which matches the gallery option. onRadioButtonClicked switches it.
	 */
	private boolean isUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.image_load);
				
		isUrl = false;
		mRoute = "";
		
		
		// Botones y Vistas
		mImg = (ImageView) findViewById(R.id.imageview_img);
		mBtLoad = (Button) findViewById(R.id.button_load);
		mBtOk = (Button) findViewById(R.id.button_ok);
		mBtCancel = (Button) findViewById(R.id.button_cancel);
		mEditRoute = (EditText) findViewById(R.id.edittext_route); 

		// Barra AdMob
		AdView mAdView = (AdView) findViewById(R.id.adv_image_load);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Listener botón de carga de imagen.
		mBtLoad.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {					
				if (isUrl) {
					mRoute = mEditRoute.getText().toString();
					
					// An empty URL only shows an error; nothing is loaded.
					if (mRoute.compareTo("")==0)
						Toast.makeText(ImageLoad.this, R.string.error_url, Toast.LENGTH_SHORT).show();
					else
						uploadImage(mRoute);
				}				
				else {
			        // The request code must match the check in onActivityResult.
			        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			        startActivityForResult(i, VideoLibrary.ACTIVITY_SELECT_IMAGE_GALLERY);					
				}				
			}
		});
		
		// Listener botón Ok. Devuelve la ruta de la imagen.
		mBtOk.setOnClickListener(new View.OnClickListener() {
			
			// Both branches return RESULT_OK. They differ only in the "isurl" flag, and an empty
			// route is sent as "*".
			public void onClick(View v) {				
				Bundle bun = new Bundle();
				Intent i = new Intent();
				
				if (isUrl) {
					bun.putBoolean("isurl", true);
					bun.putString("imgroute", (checkEmptyString(mRoute)));
					i.putExtras(bun);
	        		setResult(RESULT_OK, i);
	        		finish();					
				}
				else {
					bun.putBoolean("isurl", false);
					bun.putString("imgroute", (checkEmptyString(mRoute)));
					i.putExtras(bun);					
	        		setResult(RESULT_OK, i); 
	        		finish();				
				}
			}
		});		
		
		// Listener botón de cancelar.
		mBtCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
        		setResult(RESULT_CANCELED);
        		finish();						
			}
		});
	}

	// Evento que se lanza al volver a la Activity tras elegir la imagen de SD.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without a selection.
        if (requestCode == VideoLibrary.ACTIVITY_SELECT_IMAGE_GALLERY) {
        	
            if(data == null) {
            	
                Toast.makeText(this, R.string.error_image_gallery, Toast.LENGTH_LONG).show();
            } 
            else {

                Uri selected_img = data.getData();
                // mRoute stores the file path from the MediaStore DATA column, but the preview
                // reads the image through the content Uri.
                mRoute = getPath(selected_img);
                
                try {
                    InputStream is = getContentResolver().openInputStream(selected_img);                    
                    BufferedInputStream bis = new BufferedInputStream(is);
                    Bitmap bitmap = BitmapFactory.decodeStream(bis);
                    bis.close();
                    mImg.setImageBitmap(bitmap);
                } 
                catch (IOException e) {
                    e.printStackTrace();
                }
 
            }

        }
	}
	
	// Se ignora el botón atrás.
	@Override
	public void onBackPressed(){
	}
	
	// Evento que se lanza al cambiar la opción desde la que se obtiene la imagen.
	// Muestra u oculta las opciones adecuadas seleccionadas en cada caso.
	public void onRadioButtonClicked(View v) {
		
		boolean checked = ((RadioButton) v).isChecked();
		
		switch(v.getId()) {
			case R.id.radio_sd:
				if (checked) {
					mEditRoute.setVisibility(View.INVISIBLE);
					// A route loaded from the other option is not a file path.
					if (isUrl) mRoute = "";
					isUrl = false;
				}
					break;
			case R.id.radio_url:
				if (checked) {
					mEditRoute.setVisibility(View.VISIBLE);
					// A gallery path is not a web address.
					if (!isUrl) mRoute = "";
					isUrl = true;					
				}
					break;
		}
	}
	
	// Método para cargar la imagen desde URL
	private void uploadImage(String img_url) {
		if (checkConnection()) {
		
			// The bitmap is shown once the download, which runs off the main thread, has finished.
			new AsyncUploadImage(mImg).execute(img_url);
		}
		else {
			Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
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
	
	// Método para devolver la ruta de un archivo.
	private String getPath(Uri uri) {
		
    	@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
    	// Throws IllegalArgumentException if the provider has no DATA column.
    	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	cursor.moveToFirst();
    	return cursor.getString(column_index);
    }
	
	// Método para comprobar si un campo está vacío y devolver un * para indicarlo.
	private String checkEmptyString(String s) {
		
		// "*" marks an empty route, so the caller never receives "".
		return ( (s.compareTo("")) == 0)? "*" : s;
	}		
}
