/*
 * Keeps decoded bitmaps in an in-memory map keyed by URL, held by a lazily created static
 * singleton, and deletes files from a directory on external storage. The map is also wrapped in a
 * SoftReference, and getMemoCache returns whatever that reference yields. cacheDrawable caps the
 * map at MAX_IMAGES_IN_MEMORY entries by dropping the oldest insertion. clearFromMemory empties
 * and drops the map, the reference and the singleton, so the next getInstance builds a fresh
 * manager.
 */
package com.dralaza.dajia.client.util.imgload;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 管理图片缓存
 */
public class CacheManager {

    private static CacheManager mInstance;
    /**
     * Soft wrapper over mDrawableMap; because mDrawableMap also holds the map strongly, the
     * referent stays reachable until clearFromMemory nulls both.
     */
    private SoftReference<LinkedHashMap<String, Bitmap>> mDrawableCache;

    private LinkedHashMap<String, Bitmap> mDrawableMap = new LinkedHashMap<String, Bitmap>();
    private static final int MAX_IMAGES_IN_MEMORY = 1000;
    private ArrayList<String> mNewIcons = new ArrayList<String>();

    /**
     * Creates the manager on the first call, and again after clearFromMemory has reset mInstance
     * to null.
     */
    public static CacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new CacheManager();
        }
        return mInstance;
    }

    /**
     * Creates instance object.
     */
    private CacheManager() {
        mDrawableCache = new SoftReference<LinkedHashMap<String, Bitmap>>(
                mDrawableMap);
    }

    private LinkedHashMap<String, Bitmap> getMemoCache() {
        LinkedHashMap<String, Bitmap> cache;
        // mDrawableCache is null only after clearFromMemory; the reference is then rebuilt around
        // whatever mDrawableMap currently holds, and that map is returned directly.
        if (mDrawableCache == null) {
            mDrawableCache = new SoftReference<LinkedHashMap<String, Bitmap>>(
                    mDrawableMap);
            cache = mDrawableMap;
        } else {
            cache = mDrawableCache.get();
        }
        return cache;
    }

    public boolean existsDrawable(String url) {
        HashMap<String, Bitmap> map = getMemoCache();
        return map.containsKey(url);
    }

    public synchronized void cacheDrawable(String url, Bitmap image) {
        if (image != null) {
            LinkedHashMap<String, Bitmap> map = getMemoCache();
            if (map != null) {
                // LinkedHashMap iterates in insertion order, so once 1000 entries are reached the
                // iterator's first key is the oldest insertion. It is removed before the new
                // bitmap is added, which keeps the size at the cap. Replacing an existing key
                // below the cap does not move it in that order.
                if (map.size() < MAX_IMAGES_IN_MEMORY) {
                    map.put(url, image);
                } else {
                    // 缓存已满时移除最早加入的图片
                    Iterator<String> it = map.keySet().iterator();
                    if (it.hasNext()) {
                        String staleUrl = it.next();
                        map.remove(staleUrl);
                        map.put(url, image);
                    }
                }

            }
        }
    }

    public Bitmap getDrawableFromCache(String url) {
        HashMap<String, Bitmap> map = getMemoCache();
        return map.get(url);
    }

    public void clearFromMemory() {
        // 清理缓存的图片
        if (mNewIcons != null) {
            mNewIcons.clear();
        }
        if (mDrawableMap != null) {
            mDrawableMap.clear();
            mDrawableMap = null;
        }
        if (mDrawableCache != null) {
            mDrawableCache.clear();
            mDrawableCache = null;
        }
        mInstance = null;
    }

    public void clearFromFile() {
        // 清理缓存的图片
        Thread t = new Thread() {
            public void run() {
                // Runs on its own max-priority thread, so deleting files does not block the
                // caller; only the directory's direct entries are deleted and the directory itself
                // remains.
                File cacheDir = new File(
                        Environment.getExternalStorageDirectory(), "gome/.cache");
                if (cacheDir.exists()) {
                    final File[] files = cacheDir.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                }
            };
        };
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }
}
