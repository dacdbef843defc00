package com.renmetra.dispensary.imageloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renmetra.dispensary.common.Utils;
import com.valberen.dispensary.screen.R;

/**
 * Loads images from URLs into ImageViews off the UI thread. Each image is kept in a file
 * cache (named by the URL's hash) and in memory, decoded at a sample size that keeps its
 * smaller side near the loader's required size. Until an image is there, the view shows
 * the no-image picture, and keeps it when the image cannot be had.
 *
 * The list rows use it for thumbnails; the photo viewers use the full-size loaders
 * (ImgLoaderAdd).
 */
public class ImageLoader {

	/** Side, in pixels, that list thumbnails are decoded to. */
	static final int THUMBNAIL_SIZE = 70;

	/** Shared by all loaders, so that clearCache on any of them frees the memory. */
	private static final Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	/** The URL each view is waiting for; a recycled row replaces its entry. */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int requiredSize;
	final int stub_id = R.drawable.no_img_up;

	public ImageLoader(Context context) {
		this(context, THUMBNAIL_SIZE);
	}

	ImageLoader(Context context, int requiredSize) {
		this.requiredSize = requiredSize;
		cacheDir = new File(context.getCacheDir(), "LazyList");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/** Shows the image of url in imageView, posting the result through activity's UI thread. */
	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		display(url, activity, imageView);
	}

	/** Shows the image of url in imageView, posting the result to the main thread. */
	public void DisplayImage(String url, ImageView imageView) {
		display(url, null, imageView);
	}

	private void display(String url, Activity activity, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = fromMemory(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(stub_id);
			executorService.submit(new PhotosLoader(url, activity, imageView));
		}
	}

	/** Empties the memory cache and deletes the cached files. */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

	private Bitmap fromMemory(String url) {
		SoftReference<Bitmap> ref = memoryCache.get(requiredSize + url);
		return ref == null ? null : ref.get();
	}

	private Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));

		// from the file cache
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;

		// from the web
		File tmp = null;
		try {
			tmp = File.createTempFile("img", ".tmp", cacheDir);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(tmp);
			try {
				Utils.CopyStream(is, os);
			} finally {
				os.close();
				is.close();
			}
			if (!tmp.renameTo(f))
				tmp.delete();
			b = decodeFile(f);
			if (b == null)
				f.delete();
			return b;
		} catch (IOException ex) {
			if (tmp != null)
				tmp.delete();
			return null;
		}
	}

	/** Decodes the file scaled down by a power of two, or returns null when it is missing or no image. */
	private Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
			if (o.outWidth <= 0 || o.outHeight <= 0)
				return null;

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (width_tmp / 2 >= requiredSize && height_tmp / 2 >= requiredSize) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			try {
				return BitmapFactory.decodeStream(in, null, o2);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return null;
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		return tag == null || !tag.equals(url);
	}

	private class PhotosLoader implements Runnable {
		private final String url;
		private final Activity activity;
		private final ImageView imageView;

		PhotosLoader(String url, Activity activity, ImageView imageView) {
			this.url = url;
			this.activity = activity;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (imageViewReused(url, imageView))
				return;
			Bitmap bmp = getBitmap(url);
			if (bmp != null)
				memoryCache.put(requiredSize + url, new SoftReference<Bitmap>(bmp));
			if (imageViewReused(url, imageView))
				return;
			BitmapDisplayer bd = new BitmapDisplayer(bmp, url, imageView);
			if (activity != null)
				activity.runOnUiThread(bd);
			else
				handler.post(bd);
		}
	}

	/** Runs on the UI thread. */
	private class BitmapDisplayer implements Runnable {
		private final Bitmap bitmap;
		private final String url;
		private final ImageView imageView;

		BitmapDisplayer(Bitmap bitmap, String url, ImageView imageView) {
			this.bitmap = bitmap;
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (imageViewReused(url, imageView))
				return;
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(stub_id);
		}
	}
}
