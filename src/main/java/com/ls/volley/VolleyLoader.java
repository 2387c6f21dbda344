package com.ls.volley;

import android.content.Context;
import android.graphics.Point;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.utils.DisplayUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import junit.framework.Assert;

import org.apache.http.HttpResponse;

/**
 * Class for loading photos through Volley and displaying them in Volley image views.
 * Photos are kept in a memory cache and in a disk cache inside the application's cache directory.
 * <p/>
 */
public class VolleyLoader {

    /**
     * Subfolder created under the external or internal cache root.
     */
    private static final String DEFAULT_CACHE_DIR = "photos";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the disk cache limit for each request queue.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 50 * 1024 * 1024;
    private static ImageLoader mImageLoader;
    private static ImageLoader mCamerasLoader;
    private static BitmapLruCache mImageCache;
    private static BitmapLruCache mCameraCache;
    private static RequestQueue mRequestQueue;

    /**
     * Creating new ImageLoader or giving you old if already exists
     *
     * @param context Context to use for creation of cache file
     * @return ImageLoader
     */
    public static ImageLoader getImageLoader(Context context) {
        if (mImageLoader == null) {
            synchronized (VolleyLoader.class) {
                // memory cache takes a sixth of the available heap (in kilobytes)
                final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
                // For example, a 192 MB heap gives 196,608 and a cache size of 32,768.
                final int cacheSize = memClass / 6;
                mImageCache = new BitmapLruCache(cacheSize);
                // Both loaders share one request queue and one disk cache in the photos folder.
                mImageLoader = new ImageLoader(newRequestQueue(context), mImageCache);
            }
        }
        return mImageLoader;
    }

    /**
     * Special Image loader for Cameras, with its own memory cache.
     * 
     * @param context Context with the Application Context. 
     *                
     * @return ImageLoader for Cameras
     */
    public static ImageLoader getCamerasLoader(Context context) {
        if (mCamerasLoader == null) {
            synchronized (VolleyLoader.class) {
                // Separate memory cache, so clearing camera images leaves the main images
                // untouched and the reverse.
                mCameraCache = new BitmapLruCache();
                mCamerasLoader = new ImageLoader(newRequestQueue(context), mCameraCache);
            }
        }
        return mCamerasLoader;
    }

    /**
     * Create a new CacheManager for use by Volley for Image Loading.
     *
     * @param context Context needed to access the File System.
     * @return the shared RequestQueue for use by Volley.
     */
    private static RequestQueue newRequestQueue(Context context) {
        if (mRequestQueue != null) {
            return mRequestQueue;
        }
        // define cache folder
        File rootCache = context.getExternalCacheDir();
        // getExternalCacheDir() returns null when external storage is not available, so the
        // internal cache directory is used instead.
        if (rootCache == null) {
            L.d("Can't find External Cache Dir, " +
                    "switching to application specific cache directory");
            rootCache = context.getCacheDir();
        }

        File cacheDir = new File(rootCache, DEFAULT_CACHE_DIR);
        // The result is ignored; mkdirs() also returns false when the folder already exists.
        cacheDir.mkdirs();

        BasicNetwork network = new BasicNetwork(new RedirectHurlStack() {
            @Override
            public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
                    throws IOException, AuthFailureError {
                // Every request on this queue carries this User-Agent. The header is added before
                // delegating so that super sends it.
                additionalHeaders.put("User-Agent", "TT Android");
                return super.performRequest(request, additionalHeaders);
            }
        });
        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir, DEFAULT_DISK_USAGE_BYTES);
        RequestQueue queue = new RequestQueue(diskBasedCache, network);
        // The queue is returned already running. Loaders are static, so the queue lives as long as
        // the process.
        queue.start();
        mRequestQueue = queue;

        return queue;
    }


    /**
     * Public method to use for loading photos, simply put url and VolleyImageView where
     * you want to present photo. The default error image is used.
     *
     * @param imageView Image view where photo will be loaded into VolleyImageView
     * @param url       Url address of photo
     */
    public static void load(VolleyImageView imageView, String url, boolean resize) {
        // The first call creates the loader from this view's context, which is used only to find
        // the cache directory.
        ImageLoader mLoader = VolleyLoader.getImageLoader(imageView.getContext());
        load(imageView, url, mLoader, resize);
    }

    public static void load(VolleyCircleImageView imageView, String url, boolean resize) {
        ImageLoader mLoader = VolleyLoader.getImageLoader(imageView.getContext());
        load(imageView, url, mLoader, resize);
    }

    public static void load(VolleyScalableImageView imageView, String url, boolean resize) {
        ImageLoader mLoader = VolleyLoader.getImageLoader(imageView.getContext());
        load(imageView, url, mLoader, resize);
    }

    /**
     * Public method to use for loading photos, simply put url and VolleyImageView where
     * you want to present photo. The default error image is used. The observer is
     * notified about the result of loading.
     *
     * @param imageView        Image view where photo will be loaded into VolleyImageView
     * @param url              Url address of photo
     * @param responseObserver Observer notified about the result, must not be null
     */
    public static void loadWithCallback(VolleyImageView imageView, String url,
                                        VolleyImageView.ResponseObserver responseObserver, boolean resize) {
        // Throws AssertionFailedError on null before any state on the view changes.
        Assert.assertNotNull("Observer cannot be null.", responseObserver);
        ImageLoader mLoader = VolleyLoader.getImageLoader(imageView.getContext());
        // The observer is attached before the request starts, so the first result already reaches
        // it.
        imageView.setResponseObserver(responseObserver);
        load(imageView, url, mLoader, resize);
    }

    /**
     * Public method to use for loading photos, simply put url and VolleyImageView where
     * you want to present photo. The default loading and error images are used.
     *
     * @param imageView Image view where photo will be loaded into VolleyImageView
     * @param url       Url address of photo
     */
    public static void loadWithLoadingStub(VolleyImageView imageView, String url) {
        ImageLoader mLoader = VolleyLoader.getImageLoader(imageView.getContext());
        loadWithLoadingStub(imageView, url, mLoader);
    }

    /**
     * Public method to use for loading photos, simply put url and VolleyImageView where
     * you want to present photo. Same image is used as loading and error stub.
     *
     * @param imageView Image view where photo will be loaded into VolleyImageView
     * @param url       Url address of photo
     * @param stubImage Resource id of stub image
     */
    public static void loadWithLoadingStub(VolleyImageView imageView, String url, int stubImage) {
        ImageLoader mLoader = VolleyLoader.getImageLoader(imageView.getContext());
        loadWithLoadingStub(imageView, url, mLoader, stubImage, stubImage);
    }

    /**
     * Public method to use for loading photos from Cameras, simply put url and VolleyImageView where
     * you want to present photo. Defaults to default_image_camera drawable.
     *
     * @param imageView Image view where photo will be loaded into VolleyImageView
     * @param url       Url address of photo
     */
    public static void loadCamera(VolleyImageView imageView, String url) {
        ImageLoader mLoader = VolleyLoader.getCamerasLoader(imageView.getContext());
        // The same drawable serves as loading and error image. Cameras use their own loader and
        // memory cache.
        loadWithLoadingStub(imageView, url, mLoader,
                R.drawable.default_image_camera,
                R.drawable.default_image_camera);
    }

    /**
     * Private method for actual loadings of photos to VolleyImageView, simply put url and
     * VolleyImageView where you want to present photo. The default error image is used.
     *
     * @param imageView Image view where photo will be loaded into VolleyImageView
     * @param url       Url address of photo
     * @param loader    An ImageLoader to use for loading
     */
    private static void load(VolleyImageView imageView, String url, ImageLoader loader, boolean resize) {
        // Only the error image is set here. The default image already on the view remains the
        // placeholder.
        imageView.setErrorImageResId(R.drawable.default_image);
        if (resize) {
            // Resizing targets the display size from DisplayUtils, not the view size, so decoded
            // bitmaps are bounded by the screen.
            Point displaySize = DisplayUtils.getDisplaySize(imageView.getContext());
            imageView.setImageUrl(url, loader, displaySize.x, displaySize.y);
        } else {
            // true lets the view use its own measured size as the resize target once it is laid
            // out.
            imageView.setImageUrl(url, loader, true);
        }
    }

    private static void load(VolleyCircleImageView imageView, String url, ImageLoader loader, boolean resize) {
        imageView.setErrorImageResId(R.drawable.default_image);
        if (resize) {
            Point displaySize = DisplayUtils.getDisplaySize(imageView.getContext());
            imageView.setImageUrl(url, loader, displaySize.x, displaySize.y);
        } else {
            imageView.setImageUrl(url, loader, true);
        }
    }

    private static void load(VolleyScalableImageView imageView, String url, ImageLoader loader, boolean resize) {
        imageView.setErrorImageResId(R.drawable.default_image);
        if (resize) {
            Point displaySize = DisplayUtils.getDisplaySize(imageView.getContext());
            imageView.setImageUrl(url, loader, displaySize.x, displaySize.y);
        } else {
            imageView.setImageUrl(url, loader, true);
        }
    }

    /**
     * Private method for actual loadings of photos to VolleyImageView, simply put url and
     * VolleyImageView where you want to present photo. The default loading and error images are used.
     *
     * @param imageView Image view where photo will be loaded into VolleyImageView
     * @param url       Url address of photo
     * @param loader    An ImageLoader to use for loading
     */
    private static void loadWithLoadingStub(VolleyImageView imageView, String url, ImageLoader loader) {
        imageView.setDefaultImageResId(R.drawable.loading);
        imageView.setErrorImageResId(R.drawable.default_image);
        imageView.setImageUrl(url, loader);

        // This sets the same ids again and calls setImageUrl a second time with the same url and
        // loader.
        loadWithLoadingStub(imageView, url, loader,
                R.drawable.loading, R.drawable.default_image);
    }

    /**
     * Private method for actual loadings of photos to VolleyImageView, simply put url and
     * VolleyImageView where you want to present photo. Loading and error images has to be defined
     * separately.
     *
     * @param imageView Image view where photo will be loaded into VolleyImageView
     * @param url       Url address of photo
     * @param loader    An ImageLoader to use for loading
     * @param load      Resource id of loading image
     * @param error     Resource id of error image
     */
    private static void loadWithLoadingStub(VolleyImageView imageView, String url, ImageLoader loader,
                                            final int load, final int error) {
        // Ids must be set before setImageUrl, because that call may show the default image or
        // start loading at once.
        imageView.setDefaultImageResId(load);
        imageView.setErrorImageResId(error);
        imageView.setImageUrl(url, loader);
    }

    /**
     * Clears the main image cache.
     */
    public static void clearImagesMemoryCache() {
        // Null until the matching loader has been created, so there is nothing to clear yet.
        if (mImageCache != null) {
            mImageCache.evictAll();
        }
    }

    /**
     * Clears the cameras image cache
     */
    public static void clearCamerasMemoryCache() {
        if (mCameraCache != null) {
            mCameraCache.evictAll();
        }
    }

    /**
     * Clears the caches.
     */
    public static void clearMemoryCaches() {
        // Only memory caches are cleared. Files in the disk cache stay.
        clearImagesMemoryCache();
        clearCamerasMemoryCache();
    }



}
