/*
 * Configures the shared Universal Image Loader singleton from the heap limit and screen size. init
 * sizes a memory cache from the heap, caps cached bitmaps at 85% of the screen, and sets an
 * MD5-named disk cache of 50 MB and 60 files in the image cache directory. It also sets LIFO task
 * order and RGB_565 decoding, then turns off the library's logs. Every step uses the ZNApplication
 * context, so that context must exist before init runs.
 */
package com.pingan.zhiniao.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.pingan.base.ZNApplication;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.file.FileUtils1;

import java.io.File;
import java.io.IOException;

public class ImageConfig {
	private static final String TAG = ImageConfig.class.getSimpleName();

	/**
	 * 全局配置参数
	 */
	public void init() {
		ZNLog.d(TAG, "ImageConfig.init start");

		// The heap limit decides the cache size. A 64 MB heap gives 8 MB, which is at most 10 MB,
		// so the cache stays 8 MB. A 256 MB heap gives 32 MB, so the cache becomes the larger of a
		// tenth of free memory and 20 MB.
		int maxmemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxmemory / 8;

		System.out.println(maxmemory + "< maxmemory -- cacheSize > " + cacheSize);

		if ((cacheSize / 1024 / 1024) <= 10)
			cacheSize = 1024 * 1024 * 8;
		else
			cacheSize = (int) Math.max(Runtime.getRuntime().freeMemory() / 10, 20 * 1024 * 1024);

		System.out.println(maxmemory + "< maxmemory -- cacheSize > " + cacheSize);

		DisplayMetrics dm = ZNApplication.getZNContext().getResources().getDisplayMetrics();

		int width = (int) (dm.widthPixels * 0.85);
		int height = (int) (dm.heightPixels * 0.85);

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getContext())
				.threadPriority(3)
				.memoryCacheSize(cacheSize)
				.denyCacheImageMultipleSizesInMemory()

				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.diskCacheFileCount(60)
				.imageDownloader(ImageDownloaderFactory.getImageDownloader(getContext(), 15 * 1000, 15 * 1000))

				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new FIFOLimitedMemoryCache(cacheSize))
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		// If the LRU disk cache cannot be created, the error is only logged and the builder is
		// built without this cache.
		try {
			config.diskCache(new LruDiskCache(new File(FileUtils1.getImageCacheDir()), null,
					new Md5FileNameGenerator(), 50 * 1024 * 1024, 60));
		} catch (IOException e) {
			ZNLog.d(TAG, "ImageConfig disk cache init failed: " + e.getMessage());
		}
		// Skips the size limit when the screen metrics are zero. A 1080-pixel width becomes 918.
		if (width * height > 0) {
			config.memoryCacheExtraOptions((int) width, (int) height);
		}

		// RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT scales images down by a whole-number
		// factor while decoding.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		config.defaultDisplayImageOptions(options);
		// ImageLoader must be initialised here before any display call uses it.
		ImageLoader.getInstance().init(config.build());
		
		L.writeDebugLogs(false);
		L.writeLogs(false);

		ZNLog.d(TAG, "ImageConfig.init finish");
	}

	private Context getContext() {
		return ZNApplication.getZNContext();
	}

}
