package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

/**
 * Esta es la activity para mostrar la pantalla de introduccion unos segundos
 */
public class VideoIntro extends Activity {
    /**
     * These constants must equal the integers parsed from the pref_key_view preference.
     */
    public static final int VIEW_LIST = 0,
                            VIEW_EXPANDABLE = 1;
    private int mNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_intro);
        //Se recupera la configuracion de las preferencias para saber en que vista empezar
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext()); //Para recuperar las preferencias
        String key = getResources().getString(R.string.pref_key_view);
        // The preference is stored as a string. Integer.valueOf throws on text that is not a
        // number.
        mNumView = Integer.valueOf(pref.getString(key, "0")); // "0" es el valor por defecto
        //Creamos un handler para mostrar la activity siguiente automaticamente despues de un tiempo determinado
        Handler h = new Handler();
        // After 4000 ms, or 4 seconds, the chosen list is started.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ponemos una activity u otra dependiendo del valor de la variable mNumView
                switch (mNumView) {
                case VIEW_LIST:
                    startActivity(new Intent(VideoIntro.this, VideosList.class));
                    break;
                case VIEW_EXPANDABLE:
                    startActivity(new Intent(VideoIntro.this, VideosExpandableList.class));
                    break;
                }
            }
        }, 4000);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the intro is showing.
        return; //Con esto evitamos que el boton de retorno cierre la applicationo
    }
}
