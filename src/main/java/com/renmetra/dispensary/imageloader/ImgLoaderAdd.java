package com.renmetra.dispensary.imageloader;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Loader of the full-size dispensary photos in the photo viewer: decodes them to the
 * screen's size, not to thumbnails. The viewers clear it when they run out of memory.
 */
public class ImgLoaderAdd extends ImageLoader {

	public ImgLoaderAdd(Context context) {
		super(context, screenSize(context));
	}

	/** The longer side of the screen in pixels. */
	static int screenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(THUMBNAIL_SIZE, Math.max(dm.widthPixels, dm.heightPixels));
	}
}
