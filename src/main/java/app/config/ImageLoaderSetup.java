/*
 * Configures the process-wide Universal Image Loader singleton and fills in the two shared
 * DisplayImageOptions. init builds defaultOptions, wraps it with cache and thread settings into a
 * configuration and initializes the loader. It then does the same for errorOptions and finally
 * silences the library's logging.
 */
package app.config;

import android.content.Context;
import android.graphics.Bitmap;

import cc.bridenex.pregnancycalc.R;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Holds the display options shared by Universal Image Loader callers. init must run before either
 * field is read, since both stay null until then.
 */
public class ImageLoaderSetup {

    public static DisplayImageOptions defaultOptions;
    private static Context appContext;
    public static DisplayImageOptions errorOptions;


    public static void init(Context context) {
        appContext = context;

        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Resets the view before loading, caches in memory and on disk, and honors EXIF
        // orientation. It subsamples by powers of two (1, 2, 4, and so on) so large images decode
        // smaller, and ARGB_8888 keeps full color and alpha at 4 bytes per pixel.
        defaultOptions =
                new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .build();
        // Six loader threads run at NORM_PRIORITY - 2, which is 5 - 2 = 3, below normal threads.
        // The LRU memory cache holds 10 * 1024 * 1024 = 10,485,760 bytes, and only one size per
        // URI is kept in memory. The disk cache has no size limit, and its files are named by the
        // MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .threadPoolSize(6)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);

        File errorCacheDir = StorageUtils.getCacheDirectory(appContext);
        // Same as defaultOptions except that failed loads and empty URIs show default_card_image;
        // the later showImageOnFail call replaces the launcher icon set before it.
        errorOptions =
                new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .showImageOnFail(R.mipmap.ic_launcher)
                        .resetViewBeforeLoading(true)
                        .showImageOnFail(R.drawable.default_card_image)
                        .showImageForEmptyUri(R.drawable.default_card_image)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .build();

        ImageLoaderConfiguration errorConfig = new ImageLoaderConfiguration.Builder(appContext)
                .threadPoolSize(6)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .discCache(new UnlimitedDiskCache(errorCacheDir))
                .defaultDisplayImageOptions(errorOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(errorConfig);

        // Turns off the library's internal logging for the rest of the process.
        L.disableLogging();
    }
}
