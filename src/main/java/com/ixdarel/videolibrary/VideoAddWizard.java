/*
 * Lets the user search a remote movie database by title, pick one result, and gather its details
 * and cast before passing everything to VideoEdit. The work runs as a chain: the Load button calls
 * selectVideo, whose search task fills jsonMovies for showSearchedVideos; picking a row calls
 * loadVideo, whose task fills jsonMovie for showLoadVideo; that calls loadVideoCasting, whose task
 * fills jsonCast for showLoadVideoCasting. The m-prefixed movie fields are the shared state: the
 * show methods write them, onSaveInstanceState and onCreate carry them across recreation, and the
 * OK button sends them as extras. mCovers and video_ids are parallel lists indexed by item_video,
 * the picked row.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back is swallowed by onBackPressed, so the screen is left through Cancel or OK, each of which
 * starts another activity.
 */
public class VideoAddWizard extends Activity{

	private ImageView mImage;
	private EditText mEditTitle;
	private Button mBtCancel;
	private Button mBtLoad;
	private Button mBtOk;
	private AlertDialog mAlert;
	/**
	 * "videoslist" or "videosexpandable" picks the activity Cancel opens; any other value makes
	 * Cancel do nothing.
	 */
	private String mActivitySource;
	/**
	 * Passed on unchanged to whichever activity comes next; -1 until extras or saved state give a
	 * value.
	 */
	private int mOrderBy;
	private ProgressBar mPbLoading;

	/**
	 * Null means no id came from saved state; it also gates reading the intent extras in onCreate,
	 * and OK turns it into -1L before sending.
	 */
	private Long mRowId;	
	private String mTitle;
	/**
	 * Tells uploadImage whether mRoute is a URL to download or a local file path; showLoadVideo
	 * sets it true.
	 */
	private boolean mIsUrl;
	/**
	 * Empty means there is no image, and populateFields then leaves the ImageView alone.
	 */
	private String mRoute;
	private String mDirector;
	private String mWriter;
	private String mCompany;
	private String mGenre;
	private String mCountry;
	private String mLanguage;
	private String mOriginalTitle;
	private String mSynopsis;
	private String mFormat;
	/**
	 * mYear and mRuntime hold -1 until a movie loads; a year or runtime the API leaves out becomes
	 * 0.
	 */
	private int mYear;
	private int mRuntime;
	/**
	 * On a 0 to 5 scale after showLoadVideo halves the API's 0 to 10 value; -1 until loaded.
	 */
	private float mRating;

	/**
	 * One cover URL per search result, in the same order as video_ids, so one index picks a row's
	 * id and cover.
	 */
	private ArrayList<String> mCovers;
	private ArrayList<String> mStars;
	private ArrayList<String> mStarsImages;
	/**
	 * Parallel to mStars: 1 means the matching mStarsImages entry is a URL, -1 means there is no
	 * picture and that entry is "*".
	 */
	private ArrayList<Integer> mStarsUrl;
	private ArrayList<String> mStarsCharacters;
	/**
	 * Movie ids of the current search results, filled by showSearchedVideos and read by loadVideo
	 * and loadVideoCasting.
	 */
	private ArrayList<Integer> video_ids;
	/**
	 * Row picked in the selection dialog; index into video_ids and mCovers.
	 */
	private int item_video;
	/**
	 * These three are written in doInBackground on a worker thread and read in onPostExecute on
	 * the main thread, once per request.
	 */
	private JSONObject jsonMovies;
	private JSONObject jsonMovie;
	private JSONObject jsonCast;
	private final String URL_SEARCH = "http://api.themoviedb.org/3/search/movie";
	private final String URL_QUERY = "&query=";
	private final String URL_MOVIE = "http://api.themoviedb.org/3/movie/";
	private final String URL_CASTS = "/casts";
	/**
	 * Prefix for both poster paths and cast profile paths; the API gives only the path part.
	 */
	private final String URL_COVER = "https://image.tmdb.org/t/p/original";
	private final String URL_COVER_L = "http://d3gtl9l2a4fn1j.cloudfront.net/t/p/w185";
	private final String URL_COVER_XL = "http://d3gtl9l2a4fn1j.cloudfront.net/t/p/w342";
	/**
	 * Starts the query string with '?', so every part appended after it starts with '&'.
	 */
	private final String URL_API = "?api_key=YOUR_TMDB_API_KEY";
	private final String URL_NO_POSTER = "http://d3a8mw37cqal2z.cloudfront.net/assets/f996aa2014d2ffd/images/no-poster-w185.jpg";
	private final String URL_LANGUAGE_ES = "&language=es";
	/**
	 * Compared with the default locale's three-letter language; when they match, the details and
	 * credits requests ask for Spanish text.
	 */
	public static final String ISO_SPA = "spa";
	private String mLanguageIso;
	//JSONParams:
	private final String JSON_RESULTS ="results";
	/**
	 * Read before the results array; zero means no matches and only a toast is shown.
	 */
	private final String JSON_TOTAL_RESULTS ="total_results";
	//Search movie params:
	private final String JSON_ID ="id";
	/**
	 * Used for both mTitle and mOriginalTitle, so both get the same value.
	 */
	private final String JSON_TITLE ="original_title";
	private final String JSON_YEAR ="release_date";
	private final String JSON_POSTER ="poster_path";
	//Load movie params:
	private final String JSON_COMPANY ="production_companies";
	private final String JSON_GENRE ="genres";
	private final String JSON_COUNTRY ="production_countries";
	private final String JSON_LANGUAGE ="spoken_languages";
	private final String JSON_RUNTIME ="runtime";
	private final String JSON_SYNOPSIS ="overview";
	private final String JSON_RATING ="vote_average";
	//Casting params:
	private final String JSON_CAST ="cast";
	private final String JSON_CREW ="crew";
	/**
	 * Director and Writer are matched exactly against each crew entry's job; other jobs are
	 * ignored.
	 */
	private final String JSON_DIRECTOR ="Director";
	private final String JSON_WRITER ="Writer";
	private final String JSON_NAME ="name";
	private final String JSON_JOB ="job";
	private final String JSON_CHARACTER ="character";
	private final String JSON_PROFILE ="profile_path";


	/**
	 * Sets every field to its default, lets saved state override it, reads the intent extras only
	 * when no id was restored, then wires the buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_add_wizard);

		mActivitySource = "";
		//Obtengo el codigo ISO 639-2 del idioma en que se obtienen los datos de la API:
		mLanguageIso = Locale.getDefault().getISO3Language();

		mRowId = null;

		//Inicializamos las variables, para que en caso de partir nuevo video, no queden con todo: UN 0, null, etc.
		mIsUrl = false;
		// -1 marks numbers not yet loaded, and empty strings mark text fields not yet loaded, so a
		// new video never carries values from elsewhere.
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
		// Lists start empty rather than null because onSaveInstanceState and the OK button put
		// them into bundles.
		mCovers = new ArrayList<String>();
		mStars = new ArrayList<String>();
		mStarsImages = new ArrayList<String>();
		mStarsUrl = new ArrayList<Integer>();
		mStarsCharacters = new ArrayList<String>();
		video_ids = new ArrayList<Integer>();

		//Genero variables de instancia, a partir de las cuales se mantendran los componentes siempre actualizados:
		mImage = (ImageView) findViewById(R.id.imageview_image_wizard);
		mEditTitle = (EditText) findViewById(R.id.edittext_title_wizard);
		mBtCancel = (Button) findViewById(R.id.button_cancel_wizard);
		mBtLoad = (Button) findViewById(R.id.button_load_wizard);
		mBtOk = (Button) findViewById(R.id.button_ok_wizard);
		mPbLoading = (ProgressBar) findViewById(R.id.progressBar_video_add_wizard_loading);

		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) findViewById(R.id.adv_video_add_wizard);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Comprobamos si existe informacion guardada de la activity, de existir, sobreescribe los valores obtenidos del intent:
				if (savedInstanceState != null) {
					// Keys and types match onSaveInstanceState one for one. The search results
					// (video_ids, mCovers, item_video) aren't saved, so after recreation only the
					// loaded movie's fields come back.
					mRowId = (Long) savedInstanceState.getSerializable("_id");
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
		
		//De haberse creado video nuevo por primera vez, los datos de los intent extras son vacios: se sobreescriben los datos mas actualizados por la informacion de los intent.
		//Averiguo a que activity ir segun como se termine esta activity
		if (mRowId == null) {
			// Reached also on restore when the saved id was null, so the extras are read again; a
			// missing "activityorderby" reads as 0 and a missing "activitysource" as null.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mActivitySource = extras.getString("activitysource");
				mOrderBy = extras.getInt("activityorderby");
			} 
		}  
		
		// Cancel only starts the source list activity; it doesn't call finish here.
		mBtCancel.setOnClickListener(new View.OnClickListener() {
		          public void onClick(View view) {
		        	  returnToActivity();
		          }      
		      });

		mBtLoad.setOnClickListener(new View.OnClickListener() {
		          public void onClick(View v) {
		        	  // An empty search box gets an error toast and no request; anything else goes
		        	  // to selectVideo.
		        	  String title = mEditTitle.getText().toString();
		        	  if (title.compareTo("") == 0) {
		        		  Toast.makeText(VideoAddWizard.this, R.string.error_title, Toast.LENGTH_SHORT).show();
		        	  } else {
		        		  selectVideo(title);	   
		        	  }
		          }      
		 });

		mBtOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty mTitle means no movie has been loaded yet, so OK refuses to open the
				// editor.
				if (mRowId == null) {
					mRowId = -1L;
				}
				if (mTitle.compareTo("") == 0) {
					Toast.makeText(VideoAddWizard.this, R.string.error_title, Toast.LENGTH_SHORT).show();
				} else {
					// Extras use the same names as the saved state, so the editor gets every field
					// of the loaded movie plus where to return.
					Intent i = new Intent(VideoAddWizard.this, VideoEdit.class);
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
		 	}      
		 });
		
		//Cada vez que se haga click en un Edit text el teclado no se abrira automaticamente:
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Numbers and booleans go through putSerializable boxed, which is why onCreate casts them back
	 * to Integer, Float and Boolean.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so after recreation or returning from another screen the title and
		// image are redrawn from the fields.
		populateFields();
	}

	/**
	 * The empty body consumes Back so the wizard isn't left without choosing Cancel or OK.
	 */
	@Override
	public void onBackPressed() {
		//Anulo el funcionamiento del boton back
	}

	/**
	 * Overwrites whatever the user typed with mTitle, loads the image only if mRoute is set, and
	 * enables OK.
	 */
	private void populateFields() {
		mEditTitle.setText(mTitle);
		if (mRoute.compareTo("") != 0) {
			uploadImage(mIsUrl, mRoute);
		}
		mBtOk.setEnabled(true);
	}

	/**
	 * Reopens the list the wizard came from with the same ordering; an unknown source starts
	 * nothing.
	 */
	private void returnToActivity () {
		//Decido en que activity ir segun como se termine esta activity:
		if (mActivitySource.compareTo("videoslist") == 0) {
			Intent i = new Intent(VideoAddWizard.this, VideosList.class);  
			i.putExtra("activityorderby", mOrderBy);
			startActivity(i);
		} else {
			if (mActivitySource.compareTo("videosexpandable") == 0) {
				Intent i = new Intent(VideoAddWizard.this, VideosExpandableList.class);
				i.putExtra("activityorderby", mOrderBy);
				startActivity(i);
			}
		}
	}

	// Metodo "uploadImage" -  carga la imagen desde la ruta o URL indicada:
	private void uploadImage (boolean is_url, String route ) {
		// The download runs off the main thread, and the bitmap is shown when it arrives.
		if (is_url) {
			new AsyncUploadImage(mImage).execute(route);
		} else {					
			// Local files are decoded right here on the main thread; if decodeFile can't read the
			// file it returns null and the ImageView is cleared.
			File f = new File (route);
			Bitmap bm = BitmapFactory.decodeFile (f.getAbsolutePath());		
			mImage.setImageBitmap(bm);
		}
	}

	// Metodo para determinar si hay o no una conexion a Internet: 
	private boolean checkConnection() {
		// True as soon as any network reports CONNECTED; the loop stops at the first one found.
		boolean isAvailable = false;
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] nets = cm.getAllNetworkInfo();
		for(int i=0; i < nets.length && !isAvailable; i++){
			if(nets[i].getState() == NetworkInfo.State.CONNECTED){
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	private void selectVideo(String title) {
		
		String url;

		//Creo el nuevo hilo:
		SearchVideosAsyncTask searchTask = new SearchVideosAsyncTask();
		
		//Genero la cadena de seleccion para realizar la consulta:
		title = Uri.encode(title);
		// Offline, only a toast is shown and the task made above is never run.
		if (!checkConnection()) {
			Toast.makeText(VideoAddWizard.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
		} else {
			// The encoded title goes last: "Blade Runner" becomes "Blade%20Runner", giving the
			// search path, then the key parameter, then &query=Blade%20Runner.
			url = URL_SEARCH + URL_API + URL_QUERY + title;
			//Inicio nuevo hilo:
			searchTask.execute(url); 
		}
	}

	/**
	 * Turns the search JSON into a pick list; a failed request, zero results, or a malformed reply
	 * each end with no dialog.
	 */
	private void showSearchedVideos() {
		JSONArray array_movies;
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<Integer> years = new ArrayList<Integer>();
	
		// jsonMovies is null when the last search request did not return 200.
		if (jsonMovies != null) {
			//Ahora rellenamos tanto el list view con dialogo como el adaptador pasandole las listas contruidas del JSONOBJECT.
			try {
				// A missing key throws JSONException, which is only printed, so nothing is shown
				// to the user in that case.
				int num_results = jsonMovies.getInt(JSON_TOTAL_RESULTS);
				if (num_results == 0) {
					Toast.makeText(VideoAddWizard.this, R.string.error_load_api, Toast.LENGTH_SHORT).show();
				} else {
					array_movies = jsonMovies.getJSONArray(JSON_RESULTS);
					//Descarto los resultados de busquedas anteriores:
					video_ids.clear();
					// The lists are cleared only when new results exist, so a failed search keeps
					// the earlier ids and covers.
					mCovers.clear();
					// Fills ids, titles, years and covers in step, so row i of the dialog matches
					// video_ids[i] and mCovers[i].
					for (int i = 0; i < array_movies.length(); i++) {
						//obtengo JSONObject
						JSONObject movie = array_movies.getJSONObject(i);
						video_ids.add(movie.getInt(JSON_ID));
						items.add(movie.getString(JSON_TITLE));
						// A date like "1982-06-25" splits on '-' to "1982" and parses to 1982;
						// "null" or "" becomes 0.
						String y = movie.getString(JSON_YEAR);
						//La API devuelve valor nulo, en cuyo caso pongo a 0:
						if (y.compareTo("null") == 0 || y.compareTo("") == 0) {
							y = "0";
						}
						//Quedarme solo con el anio sin formato:
						Integer year = Integer.parseInt(y.split("-")[0]);
						years.add(year);					
						String c = movie.getString(JSON_POSTER);
						// A JSON null reads as the string "null" and gets the fallback image; a
						// path like "/x.jpg" becomes URL_COVER + "/x.jpg".
						if (c.compareTo("null") == 0) {
							c = this.URL_NO_POSTER;
						} else {
							c = this.URL_COVER + c;
						}
						mCovers.add(c);			
					}

					// A plain ListView with VideosWizardAdapter goes in the dialog; tapping a row
					// records its position and starts loadVideo.
					ListView lv = new ListView(this);
					VideosWizardAdapter adapter = new VideosWizardAdapter(VideoAddWizard.this, items, mCovers, years);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							//Grabo cual ha sido el select el video en la lista para buscar posteriormente.
							item_video = position;
							loadVideo();
						}
					});
					//Se muestra el Dialog con la lista return-ada de la busqueda:
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.alert_select_video);
					builder.setView(lv);
					// Kept in a field so loadVideo can close the dialog once a row is tapped.
					mAlert = builder.create();
					mAlert.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(VideoAddWizard.this, "Error movie database", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the details URL from the picked id: id 78 gives URL_MOVIE + "78" + the key parameter,
	 * with "&language=es" appended for Spanish.
	 */
	private void loadVideo() {
		
		String url;
		LoadVideoAsyncTask loadTask = new LoadVideoAsyncTask();
		
		// Cierro dialogo de seleccion:
		mAlert.cancel();
		
		// Obtengo el ID de la pelicula seleccionada:
		int id = video_ids.get(item_video);

		url = URL_MOVIE + id + URL_API;
		if (mLanguageIso.compareTo(ISO_SPA) == 0) {
			url += URL_LANGUAGE_ES;
		}
		if (!checkConnection()) {
			Toast.makeText(VideoAddWizard.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
		} else {
			loadTask.execute(url);
		}
	}
	
	/**
	 * Reads every details field into locals first; optJSONObject(0) gives null on an empty array,
	 * which becomes "". "null" or "" for year, runtime and rating becomes "0".
	 */
	private void showLoadVideo () {
		//Relleno los datos de los textview a partir del objeto JSON:
		try {
			String title = jsonMovie.getString(JSON_TITLE);
			JSONArray array_companies = jsonMovie.getJSONArray(JSON_COMPANY);
			JSONObject c = array_companies.optJSONObject(0);
			String company = c == null ? "" : c.getString(JSON_NAME);
			JSONArray array_genre = jsonMovie.getJSONArray(JSON_GENRE);
			JSONObject g = array_genre.optJSONObject(0);
			String genre = g == null ? "" : g.getString(JSON_NAME);
			String y = jsonMovie.getString(JSON_YEAR);
			if (y.compareTo("null") == 0 || y.compareTo("") == 0) {
				y = "0";
			}
			//Quedarme solo con el anio sin formato:
			String year = y.split("-")[0];
			JSONArray array_countries = jsonMovie.getJSONArray(JSON_COUNTRY);
			JSONObject co = array_countries.optJSONObject(0);
			String country = co == null ? "" : co.getString(JSON_NAME);
			JSONArray array_languages = jsonMovie.getJSONArray(JSON_LANGUAGE);
			JSONObject l = array_languages.optJSONObject(0);
			String language = l == null ? "" : l.getString(JSON_NAME);
			String runtime = jsonMovie.getString(JSON_RUNTIME);
			if (runtime.compareTo("null") == 0 || runtime.compareTo("") == 0) {
				runtime = "0";
			}
			String synopsis = jsonMovie.getString(JSON_SYNOPSIS);
			//Convierto el rating de 10 a 5:
			String rating = jsonMovie.getString(JSON_RATING);
			if (rating.compareTo("null") == 0 || rating.compareTo("") == 0) {
				rating = "0";
			}

			// Nothing is assigned until every value above has parsed. An empty array gives "". If
			// a value can't be read, the earlier movie's fields stay as they were, the credits
			// request never starts, and the user is told.
			mTitle = title;
			mCompany = company;
			mGenre = genre;
			// The year string is the date part before the first '-', so "1982-06-25" gives 1982.
			mYear = Integer.parseInt(year);
			mCountry = country; 
			mLanguage = language;
			mOriginalTitle = title;
			mRuntime = Integer.parseInt(runtime);
			mSynopsis = synopsis;
			// Halves the 0 to 10 score: 7.8 becomes 7.8 * 5 / 10 = 3.9.
			mRating = (Float.parseFloat(rating) * 5) / 10;
			// The cover shown for the picked row becomes the movie's image, marked as a URL on the
			// next line.
			mRoute = mCovers.get(item_video);
			mIsUrl = true;

			// The progress bar shown by LoadVideoAsyncTask stays up for this third request.
			loadVideoCasting();

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(VideoAddWizard.this, R.string.error_load_api, Toast.LENGTH_SHORT).show();
			mPbLoading.setVisibility(View.INVISIBLE);
		} 
	}

	/**
	 * The language suffix is built first and then appended after the key parameter: id 78 gives
	 * URL_MOVIE + "78/casts" + key + "&language=es" for Spanish.
	 */
	private void loadVideoCasting() {
		
		String url = "";
		LoadVideoCastingAsyncTask loadCastingTask = new LoadVideoCastingAsyncTask();

		// Obtengo el ID de la pelicula seleccionada:
		int id = video_ids.get(item_video);

		if (mLanguageIso.compareTo(ISO_SPA) == 0) {
			url += URL_LANGUAGE_ES;
		}
		if (!checkConnection()) {
			Toast.makeText(VideoAddWizard.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
		} else {
			url = URL_MOVIE + id + URL_CASTS + URL_API + url;
			loadCastingTask.execute(url);
		}
	}

	/**
	 * Joins crew names with ", ": directors "A" then "B" give "A, B". Director and writer are set
	 * only after the whole crew loop.
	 */
	private void showLoadVideoCasting () {
		JSONArray array_cast;
		JSONArray array_crew;
		String director = "";
		String writer = "";

		//Relleno los datos de los textview a partir del objeto JSON:
		try {
			array_crew = jsonCast.getJSONArray(JSON_CREW);
			for (int i = 0; i < array_crew.length(); i++) {				
				JSONObject c = array_crew.getJSONObject(i);
				String job = c.getString(JSON_JOB);
				if (job.compareTo(JSON_DIRECTOR) == 0) {
					if (director.compareTo("") == 0) {
						director += c.getString(JSON_NAME);
					} else {
						director += ", " + c.getString(JSON_NAME);  			
					}
				} else { 
					if (job.compareTo(JSON_WRITER) == 0) {
						if (writer.compareTo("") == 0) {
							writer += c.getString(JSON_NAME);
						} else {
							writer += ", " + c.getString(JSON_NAME);
						}
					}
				}
			}
			mDirector = director;
			mWriter = writer;
			array_cast = jsonCast.getJSONArray(JSON_CAST);
			//Descarto el reparto de la pelicula cargada anteriormente:
			mStars.clear();
			mStarsCharacters.clear();
			mStarsImages.clear();
			mStarsUrl.clear();
			for (int i = 0; i < array_cast.length(); i++) {				
				JSONObject c = array_cast.getJSONObject(i);

				String star_name = c.getString(JSON_NAME);
				// A JSON null name or character becomes "*" so the four cast lists stay the same
				// length.
				if (star_name.compareTo("null") == 0) {
					star_name = "*";
				}
				mStars.add(star_name);
				String star_character = c.getString(JSON_CHARACTER);
				if (star_character.compareTo("null") == 0 || star_character.compareTo("") == 0 ) {
					star_character = "*";
				}
				mStarsCharacters.add(star_character);
				// A missing profile adds "*" and -1; a path adds URL_COVER + path and 1, keeping
				// mStarsImages and mStarsUrl aligned with mStars.
				String star_path = c.getString(JSON_PROFILE);
				if (star_path.compareTo("null") == 0) {
					mStarsImages.add("*");
					mStarsUrl.add(-1);
				} else {
					star_path = URL_COVER + star_path;
					mStarsImages.add(star_path);
					mStarsUrl.add(1);
				}				
			}
		} catch (JSONException e) {
			// An exception in the cast loop leaves the lists holding the entries read so far.
			e.printStackTrace();
		} 
		// Runs even if parsing failed, so the title and image are redrawn and OK is shown in every
		// case.
		populateFields();
		mBtOk.setVisibility(View.VISIBLE);
	}



	/**
	 * Last step of the chain. It hides the progress bar that LoadVideoAsyncTask shows. If the
	 * chain stops earlier, the step that stops hides it.
	 */
	private class LoadVideoCastingAsyncTask extends AsyncTask<String, Void, Boolean> {

	    /**
	     * Unlike LoadVideoAsyncTask, this step doesn't show the progress bar; the bar is already
	     * visible from the details step.
	     */
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    
	    /**
	     * Tries each URL in order with a new client and keeps the first 200 reply, parsed into
	     * jsonCast. A non-200 status, an IOException or bad JSON leaves the result false.
	     */
	    @Override
		protected Boolean doInBackground(String... urls) {	
	    	
			 HttpGet httpGet;
		     HttpClient httpClient;
		     HttpResponse httpResponse;
		     HttpEntity httpEntity;
		     String data;
		     boolean is_load = false;
		     
		     try {
		            for (String url :  urls) {
		                 
		                 httpGet = new HttpGet(url);
		                 httpClient = new DefaultHttpClient();
		                 httpResponse = httpClient.execute(httpGet);
		                 
		                 if (httpResponse.getStatusLine().getStatusCode() == 200) {
		                      
		                      httpEntity = httpResponse.getEntity();
		                      data = EntityUtils.toString(httpEntity);
		                      jsonCast = new JSONObject(data);
		                      is_load = true;
		                      break;
		                 }
		            }
		     }   
			       catch (IOException e) {
			            e.printStackTrace();
			       } catch (JSONException e) {
			            e.printStackTrace();
			            is_load = false;
			       }
				
		     return is_load;
		}
	   
	    protected void onProgressUpdate(Integer... progress) {
	    }

	    /**
	     * Hides the progress bar in both branches, ending the chain begun by LoadVideoAsyncTask.
	     */
	    protected void onPostExecute(Boolean result) {
	    	// The credits are shown only if this request answered; else the user is told.
	    	if (result) {
	    		showLoadVideoCasting();
	    	} else {
	    		Toast.makeText(VideoAddWizard.this, R.string.error_load_api, Toast.LENGTH_SHORT).show();
	    	}
	    	mPbLoading.setVisibility(View.INVISIBLE);
	    }
	}

	/**
	 * Second step of the chain: fetches the picked movie's details into jsonMovie and shows the
	 * progress bar for the rest of the chain.
	 */
	private class LoadVideoAsyncTask extends AsyncTask<String, Void, Boolean> {

	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Stays visible through this request and the credits request; the step that ends the
	        // chain hides it.
	        mPbLoading.setVisibility(View.VISIBLE);
	    }
	    
	    @Override
		protected Boolean doInBackground(String... urls) {	
	    	
			 HttpGet httpGet;
		     HttpClient httpClient;
		     HttpResponse httpResponse;
		     HttpEntity httpEntity;
		     String data;
		     boolean is_load = false;
		     
		     try {
		            for (String url :  urls) {
		                 
		                 httpGet = new HttpGet(url);
		                 httpClient = new DefaultHttpClient();
		                 httpResponse = httpClient.execute(httpGet);
		                 
		                 if (httpResponse.getStatusLine().getStatusCode() == 200) {
		                      
		                      httpEntity = httpResponse.getEntity();
		                      data = EntityUtils.toString(httpEntity);
		                      // jsonMovie is replaced only when a 200 reply parses; otherwise the
		                      // result is false and the old object isn't read.
		                      jsonMovie = new JSONObject(data);
		                      is_load = true;
		                      break;
		                 }
		            }
		     }   
		       catch (IOException e) {
		            e.printStackTrace();
		       } catch (JSONException e) {
		            e.printStackTrace();
		            is_load = false;
		       }
				
		     return is_load;
		}
	   
	    protected void onProgressUpdate(Integer... progress) {
	    }

	    protected void onPostExecute(Boolean result) {
	    	// Continues the chain if this request answered. showLoadVideo starts the credits
	    	// request only if every details field parsed.
	    	if (result) {
	    		showLoadVideo();
	    	} else {
	    		Toast.makeText(VideoAddWizard.this, R.string.error_load_api, Toast.LENGTH_SHORT).show();
	    		mPbLoading.setVisibility(View.INVISIBLE);
	    	}
	    }
	}

	/**
	 * First step of the chain: fetches search results into jsonMovies, with no progress bar shown.
	 */
	private class SearchVideosAsyncTask extends AsyncTask<String, Void, Boolean> {

	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    
	    @Override
		protected Boolean doInBackground(String... urls) {	
	    	
			 HttpGet httpGet;
		     HttpClient httpClient;
		     HttpResponse httpResponse;
		     HttpEntity httpEntity;
		     String data;
		     boolean is_load = false;
		     
		     try {
		            for (String url :  urls) {
		                 
		                 httpGet = new HttpGet(url);
		                 httpClient = new DefaultHttpClient();
		                 httpResponse = httpClient.execute(httpGet);
		                 
		                 if (httpResponse.getStatusLine().getStatusCode() == 200) {
		                      
		                      httpEntity = httpResponse.getEntity();
		                      data = EntityUtils.toString(httpEntity);
		                      // Same fetch pattern as the other two tasks: the first 200 reply
		                      // parses into jsonMovies, and any failure returns false.
		                      jsonMovies = new JSONObject(data);
		                      is_load = true;
		                      break;
		                 }
		            }
		     }   
		       catch (IOException e) {
		            e.printStackTrace();
		       } catch (JSONException e) {
		            e.printStackTrace();
		            is_load = false;
		       }
				
		     return is_load;
		}
	   
	    protected void onProgressUpdate(Integer... progress) {
	    }

	    protected void onPostExecute(Boolean result) {
	    	// A failed search drops the earlier results, so showSearchedVideos reports the error.
	    	if (!result) {
	    		jsonMovies = null;
	    	}
	    	showSearchedVideos();
	    }
	}
	
}
