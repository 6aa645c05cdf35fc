package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Esta es la tercera activity para editar los datos de un video, en ella se facilita el sinopsis del video, el formato,
 * y la valoracion del video sobre cinco estrellas. Aqui se guarda la informacion del video
 */
public class VideoEdit3 extends Activity {
    //Definicion de variables
    private EditText mEditSynopsis;
    private Spinner mSpinFormat;
    private RatingBar mRatingRating;
    private Button mBtCancel;
    private Button mBtPrevious;
    private Button mBtFinish;
    private ArrayAdapter<CharSequence> mAdapter;
    private DbAdapter mDbHelper;
    /**
     * A null mRowId means the video has no database row yet. saveState inserts a row when it is
     * null and updates the row otherwise.
     */
    private Long mRowId;
    private boolean mIsUrl, mIsExtra;
    private int mOrderBy, mRuntime, mYear;
    private float mRating;
    private String mTitle, mDirector, mWriter, mCompany, mRoute, mGenre, mCountry, mLanguage, mOriginalTitle, mSynopsis,
                   mFormat, mActivitySource;
    private ArrayList<String> mStars, mStarsImages, mStarsCharacters;
    private ArrayList<Integer> mStarsUrl;

    private ScrollView mSvTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_edit3);
        //Se inicializan las variables
        mRowId = null;
        // mIsExtra is true only when the values came from intent extras. populateFields writes the
        // widgets only in that case.
        mIsExtra = false;
        mIsUrl = false;
        // -1 marks a number that has not been received. populateFields skips the rating bar while
        // mRating is -1.
        mOrderBy = -1;
        mRuntime = -1;
        mYear = -1;
        mRating = -1;
        mActivitySource = "";
        mFormat = "";
        mSynopsis = "";
        mOriginalTitle = "";
        mLanguage = "";
        mCountry = "";
        mGenre = "";
        mRoute = "";
        mCompany = "";
        mWriter = "";
        mDirector = "";
        mTitle = "";
        mStars = new ArrayList<String>();
        mStarsImages = new ArrayList<String>();
        mStarsUrl = new ArrayList<Integer>();
        mStarsCharacters = new ArrayList<String>();

        mEditSynopsis = (EditText) findViewById(R.id.edittext_synopsis);
        mSpinFormat = (Spinner) findViewById(R.id.spinner_format);
        mRatingRating = (RatingBar) findViewById(R.id.ratingbar_rating);
        mBtCancel = (Button) findViewById(R.id.button_cancel);
        mBtPrevious = (Button) findViewById(R.id.button_previous);
        mBtFinish = (Button) findViewById(R.id.button_finish);

        //Conexion con la base de datos
        mDbHelper = new DbAdapter(this);
        mDbHelper.open();

        mSvTouch = (ScrollView) findViewById(R.id.scrollview_edit3);

        //Configuracion de la publicidad
        AdView mAdView = (AdView) findViewById(R.id.adv_video_edit3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Recupera la informacion guardada
        if (savedInstanceState != null) {
            //Recibe el valor de la id de la pelicula que se pasa de activity en activity
            mRowId = (Long) savedInstanceState.getSerializable("_id");
            // These keys must match the ones written in onSaveInstanceState. The casts for url,
            // year, runtime, rating and activityorderby unbox, so an absent key throws a
            // NullPointerException.
            mIsUrl = (Boolean) savedInstanceState.getSerializable("url");
            mTitle = (String) savedInstanceState.getSerializable("title");
            mDirector = (String) savedInstanceState.getSerializable("director");
            mWriter = (String) savedInstanceState.getSerializable("writer");
            mCompany = (String) savedInstanceState.getSerializable("company");
            mRoute = (String) savedInstanceState.getSerializable("imgroute");
            mStars = savedInstanceState.getStringArrayList("stars");
            mStarsImages = savedInstanceState.getStringArrayList("starsimages");
            mStarsUrl = savedInstanceState.getIntegerArrayList("starsurl");
            mStarsCharacters = savedInstanceState.getStringArrayList("starscharacters");
            mGenre = (String) savedInstanceState.getSerializable("genre");
            mYear = (Integer) savedInstanceState.getSerializable("year");
            mCountry = (String) savedInstanceState.getSerializable("country");
            mLanguage = (String) savedInstanceState.getSerializable("language");
            mOriginalTitle = (String) savedInstanceState.getSerializable("originaltitle");
            mRuntime = (Integer) savedInstanceState.getSerializable("runtime");
            mSynopsis = (String) savedInstanceState.getSerializable("synopsis");
            mFormat = (String) savedInstanceState.getSerializable("format");
            mRating = (Float) savedInstanceState.getSerializable("rating");
            mActivitySource = (String) savedInstanceState.getSerializable("activitysource");
            mOrderBy = (Integer) savedInstanceState.getSerializable("activityorderby");
        }
        //Si no hay estado guardado, se recibe el valor de la id de la pelicula que se pasa de activity en activity
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.getLong gives 0 when the key is absent, so a missing id ends up as row 0,
                // not null.
                mRowId = extras.getLong("_id");
                // -1 is the marker goPrev sends for a video without a row. It is turned back into
                // null so that saveState inserts instead of updating.
                if (mRowId == -1) {
                    mRowId = null;
                }
                mIsUrl = extras.getBoolean("url");
                mTitle = extras.getString("title");
                mDirector = extras.getString("director");
                mWriter = extras.getString("writer");
                mCompany = extras.getString("company");
                mRoute = extras.getString("imgroute");
                mStars = extras.getStringArrayList("stars");
                mStarsImages = extras.getStringArrayList("starsimages");
                mStarsUrl = extras.getIntegerArrayList("starsurl");
                mStarsCharacters = extras.getStringArrayList("starscharacters");
                mGenre = extras.getString("genre");
                mYear = extras.getInt("year");
                mCountry = extras.getString("country");
                mLanguage = extras.getString("language");
                mOriginalTitle = extras.getString("originaltitle");
                mRuntime = extras.getInt("runtime");
                mSynopsis = extras.getString("synopsis");
                mFormat = extras.getString("format");
                mRating = extras.getFloat("rating");
                mActivitySource = extras.getString("activitysource");
                mOrderBy = extras.getInt("activityorderby");
                mIsExtra = true;
            }
        }
        //Array adapter para el spinner
        mAdapter = ArrayAdapter.createFromResource(this, R.array.formats, android.R.layout.simple_spinner_item);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinFormat.setAdapter(mAdapter);

        populateFields();

        //Listener para los gestos de deslizamiento lateral
        mSvTouch.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public void onSwipeRight() {
                goPrev();
            }

            @Override
            public void onSwipeLeft() {
            }
        });

        //Listener para saber que formato se selecciono en el spinner
        mSpinFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // This also fires for the initial selection and for setSelection in
                // populateFields, so mFormat follows whatever item the spinner shows.
                mFormat = (String) mAdapter.getItem(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Listener para saber cuantas estrellas se eligieron en la valoracion
        mRatingRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mRating = rating;
            }
        });

        //Listener para el boton cancelar
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                returnToActivity();
            }
        });

        //Listener para el boton anterior
        mBtPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goPrev();
            }
        });

        //Listener para el boton finalizar
        mBtFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty synopsis is stored as "*". checkAsteriskString shows it as empty again
                // the next time it is loaded.
                mSynopsis = checkEmptyString(mEditSynopsis.getText().toString());
                // Saving runs before returnToActivity, so VideosList receives the id of a row that
                // was just inserted.
                saveState();
                returnToActivity();
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //Para ocultar el teclado
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // populateFields fills the widgets only once, because mSynopsis only takes the EditText
        // text in goPrev and the Finish handler; typed text stays when the activity comes back.
        populateFields();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mDbHelper != null) {
            // The connection opened in onCreate is closed whenever the activity stops, and
            // onRestart opens a new one before the activity is shown again.
            mDbHelper.close();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //Vuelve a realizar la conexion con la base de datos porque fue cerrada en onStop()
        mDbHelper = new DbAdapter(this);
        mDbHelper.open();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Guarda la informacion de los diferentes campos
        outState.putSerializable("_id", mRowId);
        outState.putSerializable("title", mTitle);
        outState.putSerializable("director", mDirector);
        outState.putSerializable("writer", mWriter);
        outState.putSerializable("company", mCompany);
        outState.putSerializable("url", mIsUrl);
        outState.putSerializable("imgroute", mRoute);
        outState.putStringArrayList("stars", mStars);
        outState.putStringArrayList("starsimages", mStarsImages);
        outState.putIntegerArrayList("starsurl", mStarsUrl);
        outState.putStringArrayList("starscharacters", mStarsCharacters);
        outState.putSerializable("genre", mGenre);
        outState.putSerializable("year", mYear);
        outState.putSerializable("country", mCountry);
        outState.putSerializable("language", mLanguage);
        outState.putSerializable("originaltitle", mOriginalTitle);
        outState.putSerializable("runtime", mRuntime);
        outState.putSerializable("synopsis", mSynopsis);
        outState.putSerializable("format", mFormat);
        outState.putSerializable("rating", mRating);
        outState.putSerializable("activitysource", mActivitySource);
        outState.putSerializable("activityorderby", mOrderBy);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the screen is left only through Cancel, Previous or Finish.
        return; //Con esto evitamos que el boton de retorno cierre la applicationo
    }

    //Funcion para rellenar los campos de sinopsis, formato y rating de la video_edit3.xml con los datos recibidos por intent
    private void populateFields() {
        if (mIsExtra) {
            mEditSynopsis.setText(checkAsteriskString(mSynopsis));
            // mFormat must equal one of the R.array.formats entries exactly, or getPosition cannot
            // find it.
            mSpinFormat.setSelection(mAdapter.getPosition(mFormat));
            // -1 means no rating was received, and the bar keeps its current value.
            if (mRating != -1) {
                mRatingRating.setRating(mRating);
            }
            mIsExtra = false;
        }
    }

    //Funcion para guardar los datos recibidos por intent en la base de datos
    private void saveState() {
        //Convertimos los datos enviados para guardarlos en la bbdd
        String stars = convertArrayListToString(mStars),
               stars_images = convertArrayListToString(mStarsImages),
               stars_url = convertIntegerArrayListToString(mStarsUrl),
               stars_characters = convertArrayListToString(mStarsCharacters);
        int img_url;
        
        //Pasamos en el valor de url de la imagen a un int porque en sqlite no estan soportados los boolean
        if (mIsUrl) {
            img_url = 1;
        } else {
            img_url = 0;
        }

        //Si mRowId es nulo no tiene id. Es una nueva pelicula
        if (mRowId == null) {
            // createVideo returns the new row id. Only an id greater than 0 is kept; otherwise
            // mRowId stays null and no toast is shown.
            long id = mDbHelper.createVideo(mTitle, mDirector, mWriter, stars, stars_images, stars_url, stars_characters, mRoute,
                                            img_url, mCompany, mRating, mGenre, mYear, mCountry, mLanguage, mOriginalTitle, mRuntime,
                                            mSynopsis, mFormat);
            if (id > 0) {
                mRowId = id;
                Toast.makeText(this, R.string.ok_new, Toast.LENGTH_SHORT).show();
            }
        } else { //Si ya existia la pelicula
            mDbHelper.updateVideo(mRowId, mTitle, mDirector, mWriter, stars, stars_images, stars_url, stars_characters, mRoute,
                                  img_url, mCompany, mRating, mGenre, mYear, mCountry, mLanguage, mOriginalTitle, mRuntime,
                                  mSynopsis, mFormat);
            Toast.makeText(this, R.string.ok_edit, Toast.LENGTH_SHORT).show();
        }
    }

    //Funcion para cambiar a la activity VideoEdit2
    private void goPrev() {
        // The raw text is passed on here. Only the Finish handler turns an empty synopsis into
        // "*".
        mSynopsis = mEditSynopsis.getText().toString();
        Intent i = new Intent(this, VideoEdit2.class);
        //Si es una nueva pelicula ponemos a -1 su id
        if (mRowId == null) {
            // The next activity receives -1 in place of a missing id, and onCreate here maps -1
            // back to null when it comes back.
            mRowId = -1L;
        }
        i.putExtra("_id", mRowId);
        i.putExtra("title", mTitle);
        i.putExtra("director", mDirector);
        i.putExtra("writer", mWriter);
        i.putExtra("company", mCompany);
        i.putExtra("url", mIsUrl);
        i.putExtra("imgroute", mRoute);
        i.putStringArrayListExtra("stars", mStars);
        i.putStringArrayListExtra("starsimages", mStarsImages);
        i.putIntegerArrayListExtra("starsurl", mStarsUrl);
        i.putStringArrayListExtra("starscharacters", mStarsCharacters);
        i.putExtra("genre", mGenre);
        i.putExtra("year", mYear);
        i.putExtra("country", mCountry);
        i.putExtra("language", mLanguage);
        i.putExtra("originaltitle", mOriginalTitle);
        i.putExtra("runtime", mRuntime);
        i.putExtra("synopsis", mSynopsis);
        i.putExtra("format", mFormat);
        i.putExtra("rating", mRating);
        i.putExtra("activitysource", mActivitySource);
        i.putExtra("activityorderby", mOrderBy);
        startActivity(i);
    }

    //Funcion para cambiar a la activity inicial
    private void returnToActivity() {
        // compareTo returning 0 means the strings are equal. If the source matches neither name,
        // no activity is started. Only VideosList receives the row id.
        if (mActivitySource.compareTo("videoslist") == 0) {
            Intent i = new Intent(this, VideosList.class);
            i.putExtra("_id", mRowId);
            i.putExtra("activityorderby", mOrderBy);
            startActivity(i);
        } else if (mActivitySource.compareTo("videosexpandable") == 0) {
            Intent i = new Intent(this, VideosExpandableList.class);
            i.putExtra("activityorderby", mOrderBy);
            startActivity(i);
        }
    }

    //Funcion para convertir un arraylist de string en un solo string separado por comas
    private String convertArrayListToString(ArrayList<String> array) {
        // Example: ["a","b"] gives "a,b,", and an empty list gives "". Commas inside an element
        // are written unchanged.
        String formated = "";
        for (int i = 0; i < array.size(); i++) {
            formated = formated + array.get(i) + ",";
        }
        return formated;
    }

    //Funcion para convertir un arraylist de integer en un solo string separado por comas
    private String convertIntegerArrayListToString(ArrayList<Integer> array) {
        String formated = "";
        for (int i = 0; i < array.size(); i++) {
            // Example: [1,0] gives "1,0,".
            formated = formated + array.get(i).toString() + ",";
        }
        return formated;
    }

    //Funcion para poner un asterisco si no hay un valor. El asterisco indica que el campo se quedo vacio
    private String checkEmptyString(String s) {
        String ret = s;
        // "" becomes "*" and any other string is returned unchanged. A null argument throws.
        if (s.compareTo("") == 0) {
            ret = "*";
        }
        return ret;
    }

    //Funcion para poner vacio un campo si hay un asterisco. El asterisco indica que el campo se quedo vacio
    private String checkAsteriskString(String s) {
        String ret = s;
        // This is the inverse of checkEmptyString. A value that really is "*" is also shown as
        // empty.
        if (s.compareTo("*") == 0) {
            ret = "";
        }
        return ret;
    }
}
