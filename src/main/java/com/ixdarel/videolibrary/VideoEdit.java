/*
 * Collects the first part of a video's data (title, director, writer, company and a cover image)
 * and forwards it to VideoEdit1, together with every other video field it carries but never edits.
 * onCreate fills the member fields from saved state, or else from the launching intent, and
 * populateFields copies the four text fields and the image into the views once, guarded by
 * mIsExtra. goNext reads the views back into the fields, swaps empty strings for the "*"
 * placeholder, and sends everything as extras under the same keys it was read with. Cancel reopens
 * the list activity named by mActivitySource, and ImageLoad supplies a new image through
 * onActivityResult.
 */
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
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * First step of adding or editing a video; passes the data on to VideoEdit1 or back to the activity source
 */
public class VideoEdit extends Activity {
    /**
     * Swiping left on this scroll view does the same as the Next button.
     */
    private ScrollView mSvTouch;

    private Button mBtNext;
    private Button mBtCancel;

    private EditText mEditTitle;
    private EditText mEditDirector;
    private EditText mEditWriter;
    private EditText mEditCompany;

    private ImageView mImg;

    private LinearLayout mLinearLayoutThumbnail;

    /**
     * Inside this activity null means a new video; goNext turns it into -1 for VideoEdit1, and
     * onCreate turns an incoming -1 back into null.
     */
    private Long mRowId;                        //Id for storing data in Bundles, by default new video

    /**
     * Set whenever values arrive from saved state or extras; populateFields clears it after
     * copying them into the views.
     */
    private boolean mIsExtra;                   //Immediately load fields from parents
    /**
     * Decides how uploadImage reads mRoute: a background download when true, a local file decode
     * when false. An ImageLoad result replaces it.
     */
    private boolean mIsUrl;                     //URL or File

    /**
     * Compared in returnToActivity against "videoslist" and "videosexpandable"; forwarded
     * unchanged to VideoEdit1 and kept in saved state.
     */
    private String  mActivitySource;            //Activity which starts this one
    private int     mOrderBy;                   //Requested order by from parent activity

    //Video data
    private String mTitle;
    /**
     * Director, writer and company hold "*" instead of an empty string once goNext has run;
     * checkAsteriskString shows that placeholder as an empty box.
     */
    private String mDirector;
    private String mWriter;
    private String mCompany;
    /**
     * None of these fields is edited on this screen; they keep their defaults or incoming values
     * and are handed on to VideoEdit1 as they are.
     */
    private String mOriginalTitle;
    private String mLanguage;
    private String mCountry;
    private String mGenre;
    private String mSynopsis;
    private String mFormat;

    //Image route
    private String mRoute;

    /**
     * Year, runtime and rating start at -1 in onCreate and are only carried through this screen.
     */
    private int     mYear;
    private int     mRuntime;

    private float   mRating;

    //Lists of actors
    private ArrayList<String>  mStars;
    /**
     * The four actor lists are replaced whole from saved state or extras and passed on unchanged
     * by goNext; nothing here reads their contents.
     */
    private ArrayList<String>  mStarsImages;
    private ArrayList<Integer> mStarsUrl;
    private ArrayList<String>  mStarsCharacters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_edit);

        // Defaults for a new video; saved state or intent extras below may overwrite any of them.
        mRowId = null;
        mIsExtra = false;
        mIsUrl = false;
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

        mStars = new ArrayList<>();
        mStarsImages = new ArrayList<>();
        mStarsUrl = new ArrayList<>();
        mStarsCharacters = new ArrayList<>();

        mEditTitle = (EditText) findViewById(R.id.edittext_title);
        mEditDirector = (EditText) findViewById(R.id.edittext_director);
        mEditWriter = (EditText) findViewById(R.id.edittext_writer);
        mEditCompany = (EditText) findViewById(R.id.edittext_company);
        mBtNext = (Button) findViewById(R.id.button_next);
        mBtCancel = (Button) findViewById(R.id.button_cancel);
        mImg = (ImageView) findViewById(R.id.img_front);
        mLinearLayoutThumbnail = (LinearLayout) findViewById(R.id.linearlayout_thumbnail_edit0);
        mSvTouch = (ScrollView) findViewById(R.id.scrollview_edit);

        // Requests a banner ad for this screen's AdView each time the activity is created.
        AdView adv = (AdView) findViewById(R.id.adv_video_edit);
        AdRequest adr = new AdRequest.Builder()
                .build();
        adv.loadAd(adr);

        if (savedInstanceState != null) {
            // The boxed values are unboxed on assignment, so each key written by
            // onSaveInstanceState must be present; only _id can be null, for a new video.
            mRowId          = (Long)savedInstanceState.getSerializable("_id");
            mIsUrl          = (Boolean)savedInstanceState.getSerializable("url");
            mTitle          = (String)savedInstanceState.getSerializable("title");
            mDirector       = (String)savedInstanceState.getSerializable("director");
            mWriter         = (String)savedInstanceState.getSerializable("writer");
            mCompany        = (String)savedInstanceState.getSerializable("company");
            mRoute          = (String)savedInstanceState.getSerializable("imgroute");
            mStars          = savedInstanceState.getStringArrayList("stars");
            mStarsImages    = savedInstanceState.getStringArrayList("starsimages");
            mStarsUrl       = savedInstanceState.getIntegerArrayList("starsurl");
            mStarsCharacters= savedInstanceState.getStringArrayList("starscharacters");
            mGenre          = (String)savedInstanceState.getSerializable("genre");
            mYear           = (Integer)savedInstanceState.getSerializable("year");
            mCountry        = (String)savedInstanceState.getSerializable("country");
            mLanguage       = (String)savedInstanceState.getSerializable("language");
            mOriginalTitle  = (String)savedInstanceState.getSerializable("originaltitle");
            mRuntime        = (Integer)savedInstanceState.getSerializable("runtime");
            mSynopsis       = (String)savedInstanceState.getSerializable("synopsis");
            mFormat         = (String)savedInstanceState.getSerializable("format");
            mRating         = (Float)savedInstanceState.getSerializable("rating");
            mActivitySource = (String)savedInstanceState.getSerializable("activitysource");
            mOrderBy        = (Integer)savedInstanceState.getSerializable("activityorderby");
            // The restored fields fill the form again, so a chosen image is shown after a
            // rotation too.
            mIsExtra = true;
        }

        // Saved state takes priority, and the intent extras are then ignored, for a new video as
        // well.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // These two keys are read on every launch; they decide which list Cancel reopens
                // and with which sort order.
                mActivitySource = extras.getString("activitysource");
                mOrderBy = extras.getInt("activityorderby");

                // A bundle holding only activitysource and activityorderby has size 2, the
                // new-video launch, which keeps the empty defaults; any larger bundle is treated
                // as a full video to edit.
                if (extras.size()> 2) {
                    mRowId = extras.getLong("_id");
                    // The sender uses -1 for a new video, which is stored as null like the
                    // default.
                    if (mRowId == -1) mRowId = null;

                    //Parameters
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

                    mIsExtra = true;
                }
            }
        }

        // Shows the values loaded above; the later call from onResume does nothing once mIsExtra
        // has been cleared.
        populateFields();

        // The right-swipe handler is empty, so only a left swipe moves on.
        mSvTouch.setOnTouchListener(new OnSwipeTouchListener() {
            public void onSwipeRight() {
            }

            public void onSwipeLeft() {
                goNext();
            }
        });

        mBtNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goNext();
            }
        });

        // Cancel is the only way back, because onBackPressed does nothing.
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                returnToActivity();
            }
        });

        mLinearLayoutThumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ImageLoad returns the chosen route and whether it is a URL to onActivityResult.
                Intent imageLoad = new Intent(VideoEdit.this, ImageLoad.class);
                startActivityForResult(imageLoad, VideoLibrary.ACTIVITY_IMG_LOAD);
            }
        });

        // Keeps the soft keyboard hidden when the screen opens, although it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after onCreate and whenever the screen returns. populateFields fills the views
        // only once, so what the user typed since then stays.
        populateFields();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field is saved, not only the four shown here, so a rotation does not lose the
        // values this screen merely carries.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = null;

        if (data != null) {
            extras = data.getExtras();

            // The request code matches the one used to start ImageLoad from the thumbnail click.
            if (requestCode == VideoLibrary.ACTIVITY_IMG_LOAD && resultCode == RESULT_OK) {
                // Both the route and its kind replace the current ones, so goNext forwards the new
                // image.
                mIsUrl = extras.getBoolean("isurl");
                mRoute = extras.getString("imgroute");
                uploadImage(mIsUrl, mRoute);
            }
        }
    }

    /**
     * Left empty so the back key has no effect; the user leaves through the Next or Cancel
     * buttons.
     */
    @Override
    public void onBackPressed() {
        //Prohibit returning using back key
    }

    /**
     * Copies title, director, writer and company into the views, turning a stored "*" back into an
     * empty box, and loads the image when a route is set. Example: mDirector "*" shows as empty
     * text.
     */
    private void populateFields() {
        if (mIsExtra) {
            mEditTitle.setText(checkAsteriskString(mTitle));
            mEditDirector.setText(checkAsteriskString(mDirector));
            mEditWriter.setText(checkAsteriskString(mWriter));
            mEditCompany.setText(checkAsteriskString(mCompany));

            // An empty route means no image was ever chosen, so the layout's own image stays; a
            // "*" route reaches uploadImage and shows the no-image drawable.
            if (mRoute.compareTo("") != 0) {
                uploadImage(mIsUrl, mRoute);
            }
            // The fields are only updated from the views in goNext, so they fill the views once.
            mIsExtra = false;
        }
    }

    /**
     * Loads image into imageView. Determines if loading from file or loading from URL
     * @param isUrl true if the route is a URL, false if it is a file path
     * @param route image location, "*" for no image
     */
    private void uploadImage(boolean isUrl, final String route) {
        // The "*" placeholder comes from goNext's checkEmptyString on an empty route.
        if (route.compareTo("*") == 0){
            mImg.setImageResource(R.drawable.no_image);
        }
        else {
            if (isUrl) {
                // The download runs off the main thread, and the bitmap is shown when it arrives.
                new AsyncUploadImage(mImg).execute(route);
            } else {
                // Decodes on the calling thread; when the file cannot be decoded BitmapFactory
                // returns null and the view shows no image.
                File f = new File(route);
                Bitmap  bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                mImg.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Initiates VideoEdit1
     */
    private void goNext() {
        // A new video leaves here with id -1, the same value onCreate maps back to null when it
        // receives it.
        if (mRowId == null) mRowId = -1L;

        // The title gets no "*" placeholder, so an empty title stays empty and stops the step
        // below.
        mTitle = mEditTitle.getText().toString();
        // Blank optional fields become "*"; for example an empty writer box sends "*", which
        // populateFields shows as an empty box again.
        mDirector = checkEmptyString(mEditDirector.getText().toString());
        mWriter = checkEmptyString(mEditWriter.getText().toString());
        mCompany = checkEmptyString(mEditCompany.getText().toString());

        // An empty route becomes "*", which uploadImage shows as the no-image drawable.
        mRoute = checkEmptyString(mRoute);

        // On an empty title nothing is started; the user stays on this screen with a short error
        // message.
        if (mTitle.compareTo("") == 0) {
            Toast.makeText(this, R.string.error_title, Toast.LENGTH_SHORT).show();
        }
        else {
            Intent intent = new Intent(this, VideoEdit1.class);
            // Keys match those onCreate reads from its extras.
            intent.putExtra("_id", mRowId);
            intent.putExtra("title", mTitle);
            intent.putExtra("director", mDirector);
            intent.putExtra("writer", mWriter);
            intent.putExtra("company", mCompany);
            intent.putExtra("url", mIsUrl);
            intent.putExtra("imgroute", mRoute);
            intent.putStringArrayListExtra("stars", mStars);
            intent.putStringArrayListExtra("starsimages", mStarsImages);
            intent.putIntegerArrayListExtra("starsurl", mStarsUrl);
            intent.putStringArrayListExtra("starscharacters", mStarsCharacters);
            intent.putExtra("genre", mGenre);
            intent.putExtra("year", mYear);
            intent.putExtra("country", mCountry);
            intent.putExtra("language", mLanguage);
            intent.putExtra("originaltitle", mOriginalTitle);
            intent.putExtra("runtime", mRuntime);
            intent.putExtra("synopsis", mSynopsis);
            intent.putExtra("format", mFormat);
            intent.putExtra("rating", mRating);
            // The source and sort order are forwarded exactly as they were received.
            intent.putExtra("activitysource", mActivitySource);
            intent.putExtra("activityorderby", mOrderBy);

            // This activity is not finished here, so it stays on the back stack under VideoEdit1.
            startActivity(intent);
        }
    }

    /**
     * Return to invoking activity
     */
    private void returnToActivity() {
        // Starts a new list activity with the saved sort order instead of finishing this one; any
        // other source value, including an empty one, makes Cancel do nothing.
        if (mActivitySource.compareTo("videoslist") == 0) {
            Intent intent = new Intent(this, VideosList.class);
            intent.putExtra("activityorderby", mOrderBy);
            startActivity(intent);
        }

        else if (mActivitySource.compareTo("videosexpandable") == 0) {
            Intent intent = new Intent(this, VideosExpandableList.class);
            intent.putExtra("activityorderby", mOrderBy);
            startActivity(intent);
        }
    }

    /**
     * Maps "" to the "*" placeholder and leaves any other string as it is; for example "" gives
     * "*" and "abc" stays "abc".
     */
    private String checkEmptyString (String str) {
        return (str.compareTo("") == 0) ? "*" : str;
    }

    /**
     * Reverse of checkEmptyString for display: "*" becomes "", and anything else is unchanged.
     */
    private String checkAsteriskString (String str) {
        return (str.compareTo("*") == 0) ? "" : str;
    }
}
