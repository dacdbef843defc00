package com.renmetra.dispensary.screen;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Item containing all options for the selection dialog.
 */
public class CropOption {
	/**
	 * Intent use for crop action.
	 */
	public Intent appIntent;

	/**
	 * Icon drawable.
	 */
	public Drawable icon;

	/**
	 * Title of the option.
	 */
	public CharSequence title;

}
