package com.ixdarel.videolibrary;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Soft references let the system reclaim bitmaps under memory pressure. The map is synchronized so
 * one cache can be shared across threads.
 */
public class MemoryCache {
	private Map<String, SoftReference<Bitmap>> mCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	
	/**
	 * Methode get une imagen en memory cache
	 * params : id, clave de la imagen, se devuelve si existe o no
	 * return : si no existe devuelve null, si existe devuelve la imagen
	 * */
	public Bitmap get(String id){
        if(!mCache.containsKey(id)) {
            return null;
        }
        SoftReference<Bitmap> ref = mCache.get(id);
        // ref is null if another thread cleared the cache since the check. The bitmap can be null
        // even for a stored id, once it has been reclaimed.
        return ref == null ? null : ref.get();
    }
	
	/**
	 * Metode put une imagen al cache
	 * par : id, clave de la imagen, bitmap, la imagen
	 * */
    public void put(String id, Bitmap bitmap){
        mCache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    /**
     * Metode está encargado de borrar todo el cache
     * */
    public void clear() {
        mCache.clear();
    }
	
}
