package com.renmetra.dispensary.common;

/**
 * Each instance holds its own thumbnail URL and large URL.
 */
public class photoGallery {
	public String imagethumb;
	public String imagelarge;

	public String getImageurl() {
		return imagethumb;
	}

	public void setImageurl(final String imageurl) {
		this.imagethumb = imageurl;

	}

	public String getImageurllarge() {
		return imagelarge;
	}

	public void setImageurllarge(final String imageurllarge) {
		this.imagelarge = imageurllarge;

	}

}
