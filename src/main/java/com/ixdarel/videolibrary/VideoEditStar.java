package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Esta es la activity para editar las estrellas de un video, en ella se facilita el nombre de la estrella, el del personaje y una foto.
 */
public class VideoEditStar extends Activity {
    //Definicion de variables
    private ImageView mImageStarImage;
    private LinearLayout mLinearLayoutThumbnail;
    private EditText mEditStarName;
    private EditText mEditStarCharacter;
    private Button mBtOk;
    private Button mBtCancel;

    /**
     * mStarId is sent back unchanged so the caller can match the result to its entry, and -1 means
     * none was received. mStarUrl is 1 for an image from a URL, 0 for a local file and -1 when
     * unset.
     */
    private int mStarId, mStarUrl;
    private String mStarName, mStarCharacter, mStarImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_edit_star);
        //Se inicializan las variables
        mStarUrl = -1;
        mStarId = -1;
        mStarCharacter = "";
        mStarName = "";
        // "*" marks a star without an image, and uploadImage shows the no_image placeholder for
        // it.
        mStarImage = "*";

        mImageStarImage = (ImageView) findViewById(R.id.imageview_star_image);
        mLinearLayoutThumbnail = (LinearLayout) findViewById(R.id.linearlayout_thumbnail_edit_star);
        mEditStarName = (EditText) findViewById(R.id.edittext_name_star);
        mEditStarCharacter = (EditText) findViewById(R.id.edittext_character_star);
        mBtOk = (Button) findViewById(R.id.button_ok);
        mBtCancel = (Button) findViewById(R.id.button_cancel);

        //Configuracion de la publicidad
        AdView mAdView = (AdView) findViewById(R.id.adv_video_edit_star);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Recupera la informacion guardada
        if (savedInstanceState != null) {
            // These keys must match onSaveInstanceState. The Integer casts unbox, so an absent key
            // throws.
            mStarId = (Integer) savedInstanceState.getSerializable("starsid");
            mStarUrl = (Integer) savedInstanceState.getSerializable("starsurl");
            mStarName = (String) savedInstanceState.getSerializable("stars");
            mStarCharacter = (String) savedInstanceState.getSerializable("starscharacters");
            mStarImage = (String) savedInstanceState.getSerializable("starsimages");
        }
        //Si no hay estado guardado, se recibe el valor del arrayindex de la estrella cuando se pasa de activity en activity
        //junto con los demas valores asociados a la estrella
        if (mStarId == -1) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt gives 0 when the key is absent.
                mStarId = extras.getInt("starsid");
                mStarUrl = extras.getInt("starsurl");
                mStarName = extras.getString("stars");
                mStarCharacter = extras.getString("starscharacters");
                mStarImage = extras.getString("starsimages");
            }
        }

        populateFields();

        //Listener para cargar la imagen, si pulsas sobre el linear layout se abre la activity para elegir la imagen
        mLinearLayoutThumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(VideoEditStar.this, ImageLoad.class);
                boolean url = false;
                // Only 1 counts as a URL, so both 0 and -1 are sent as a local route.
                if (mStarUrl == 1) {
                    url = true;
                }
                //Enviamos por intent cual es la imagen que ya estaba cargada
                i.putExtra("url", url);
                i.putExtra("imgroute", mStarImage);
                // The request code must match the check in onActivityResult.
                startActivityForResult(i, VideoLibrary.ACTIVITY_IMG_LOAD);
            }
        });

        //Listener para el boton del OK
        mBtOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Recuperamos los valores actualizados de las variables que contienen informacion de la estrella
                mStarName = mEditStarName.getText().toString();
                // An empty character is stored as "*". The name is not converted because an empty
                // name is rejected below.
                mStarCharacter = checkEmptyString(mEditStarCharacter.getText().toString());
                
                //Si no se introdujo un nombre
                if (mStarName.compareTo("") == 0) {
                    Toast.makeText(VideoEditStar.this, R.string.error_star_name, Toast.LENGTH_SHORT).show();
                } else { //Se mandan los valores del actor como retorno a la activity que la llamo
                    Bundle b = new Bundle();
                    b.putInt("starsid", mStarId);

                    b.putInt("starsurl", mStarUrl);
                    b.putString("stars", mStarName);
                    b.putString("starscharacters", mStarCharacter);
                    b.putString("starsimages", mStarImage);
                    Intent i = new Intent();
                    i.putExtras(b);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });

        //Listener para el boton para cancelar
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //Para ocultar el teclado
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bun = data.getExtras();
            if (requestCode == VideoLibrary.ACTIVITY_IMG_LOAD) {
                //Se comprueba si se cargo una imagen desde Internet o desde el dispositivo
                boolean isurl = bun.getBoolean("isurl");
                if (isurl) {
                    mStarUrl = 1;
                } else {
                    mStarUrl = 0;
                }
                mStarImage = bun.getString("imgroute");
                //Mandamos cargar la imagen en la interfaz
                uploadImage(mStarUrl, mStarImage);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Guarda la informacion de los diferentes campos
        outState.putSerializable("starsid", mStarId);
        outState.putSerializable("starsurl", mStarUrl);
        outState.putSerializable("stars", mStarName);
        outState.putSerializable("starscharacters", mStarCharacter);
        outState.putSerializable("starsimages", mStarImage);
    }

    @Override
    public void onBackPressed() {
        return; //Con esto evitamos que el boton de retorno cierre la applicationo
    }

    //Funcion para rellenar los campos de nombre de la estrella, personaje y foto con los datos recibidos
    private void populateFields() {
        if (mStarId != -1) {
            mEditStarName.setText(checkAsteriskString(mStarName));
            mEditStarCharacter.setText(checkAsteriskString(mStarCharacter));

            //Si hay ruta de imagen la cargamos
            if (mStarImage.compareTo("") != 0) {
                uploadImage(mStarUrl, mStarImage);
            }
        }
    }

    //Funcion para cargar la imagen en la interfaz de la activity si existe alguna imagen
    private void uploadImage(int is_url, String route) {
        //Si no hay ruta
        if (route.compareTo("*") == 0) {
            mImageStarImage.setImageResource(R.drawable.no_image);
        } else {
            if (is_url == 1) {
                // AsyncUploadImage downloads off the main thread, and the bitmap is set when it
                // arrives.
                new AsyncUploadImage(mImageStarImage).execute(route);
            } else {
                //La imagen es local, se recupera por su ruta
                File f = new File(route);
                //Se crea el bitmap
                Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                mImageStarImage.setImageBitmap(bm);
            }
        }
    }

    //Funcion para poner un asterisco si no hay un valor. El asterisco indica que el campo se quedo vacio
    private String checkEmptyString(String s) {
        String ret = s;
        if (s.compareTo("") == 0) {
            ret = "*";
        }
        return ret;
    }

    //Funcion para poner vacio un campo si hay un asterisco. El asterisco indica que el campo se quedo vacio
    private String checkAsteriskString(String s) {
        String ret = s;
        if (s.compareTo("*") == 0) {
            ret = "";
        }
        return ret;
    }
}
