package com.renmetra.dispensary.common;

/**
 * Both URLs are static, so every instance shares one thumbnail URL and one large URL.
 */
public class photoGallery {
	public static String imagethumb;
	public static String imagelarge;

	public String getImageurl() {
		return imagethumb;
	}

	public void setImageurl(final String imageurl) {
		photoGallery.imagethumb = imageurl;

	}

	public String getImageurllarge() {
		return imagelarge;
	}

	public void setImageurllarge(final String imageurllarge) {
		photoGallery.imagelarge = imageurllarge;

	}

}
