/*
 * Displays one image per URL string in a scrolling list and loads each one through ImageLoader.
 * The constructor keeps the caller's list and a starting index. getView inflates a row with one
 * ImageView or reuses a recycled row through its ViewHolder tag, picks a URL, rewrites a few
 * middle-size URLs to their full-size form, strips every '>' and hands the result to ImageLoader.
 * The starting index is shared across calls: while it is nonzero it replaces the requested
 * position, and the call that uses it resets it to zero.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.ParseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class LazyAdapterBlogPhotoDetail extends BaseAdapter {

	private Activity activity;
	/**
	 * The caller's list is kept by reference, so later changes to it show through in getCount and
	 * getView.
	 */
	private ArrayList<String> data;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * Snapshot of the list size at construction; unlike getCount, it is not refreshed when the
	 * list changes.
	 */
	public int size = 0;
	/**
	 * Index that one getView call uses instead of its own position; 0 means no override, so a
	 * starting index of 0 simply shows rows by position.
	 */
	int position1;

	/**
	 * imageList must be non-null, since its size is read here, and position should be a valid
	 * index into it so the first getView call can find a URL.
	 */
	public LazyAdapterBlogPhotoDetail(Activity activity,
			ArrayList<String> imageList, int position) {
		
		this.activity = activity;
		this.data = imageList;
		this.position1 = position;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		size = data.size();

	}

	public int getCount() {

		return data.size();
	}

	/**
	 * Returns the boxed position, not the URL string, and getItemId does the same.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder = null;
		try {
			// A null convertView means there is no recycled row; inflating with attachToRoot false
			// leaves it to the parent to attach the row.
			if (convertView == null) {
				try {
					vi = inflater.inflate(R.layout.strain_photo_gallry_item,
							parent, false);
				} catch (Exception e) {
				}
				try {
					holder = new ViewHolder();
				} catch (Exception e) {
				}
				
				try {
					holder.image = (ImageView) vi.findViewById(R.id.image);
				} catch (Exception e) {
					
				}

				vi.setTag(holder);
			} else {

				// A recycled row carries the holder stored by setTag above, so its ImageView is
				// reached without another lookup.
				holder = (ViewHolder) vi.getTag();

			}
			try {
				// the first call shows the image at position1, later calls follow the list position
				if (position1 != 0) {

					// Reads the override index instead of position, so the row that was asked for
					// may show a different list entry.
					String markupUpdate = data.get(position1);
					String finalimage = markupUpdate;

					// swap known middle-size image URLs for their full-size versions
					if (finalimage
							.equals("http://www.images.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png")) {

						String original = "http://www.images.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png";
						String update = "http://www.images.example/disp/aeb71e562d14ea42baf0d7108f1c5d49.png";

						// finalimage equals original here, so replaceAll turns the whole string
						// into update; the dots in the pattern are regex wildcards but still match
						// themselves.
						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {

						String original = "http://www.images.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png";
						String update = "http://www.images.example/disp/d83da71d78877e229fa7d85d8a96272a.png";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/0c5a3d8a20d0019112aff978945bfaa2.png")) {

						String original = "http://www.images.example/disp/middle/0c5a3d8a20d0019112aff978945bfaa2.png";
						String update = "http://www.images.example/disp/0c5a3d8a20d0019112aff978945bfaa2.png";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {

						String original = "http://www.images.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif";
						String update = "http://www.images.example/disp/ad2683736e30c217563451a5dc29cd55.gif";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {

						String original = "http://www.images.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif";
						String update = "http://www.images.example/disp/ad2683736e30c217563451a5dc29cd55.gif";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {

						String original = "http://www.images.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png";
						String update = " http://www.images.example/disp/d83da71d78877e229fa7d85d8a96272a.png";

						finalimage = finalimage.replaceAll(original, update);

					}
					
					// Every '>' is dropped after the swaps, so a URL ending in "png>" ends in
					// "png"; '>' has no special meaning in a regex.
					String original = ">";
					String update = "";

					finalimage = finalimage.replaceAll(original, update);
					
					// The ImageView is tagged with the URL it should show before the load is
					// started.
					holder.image.setTag(finalimage);
					imageLoader.DisplayImage(finalimage, activity, holder.image);

					// Clearing the override means every later call, including a redraw of this
					// same row, uses its own position.
					position1 = 0;

				} else {
					// Normal path: the same swaps and '>' removal are applied to the entry at the
					// requested position.
					String markupUpdate = data.get(position);
					String finalimage = markupUpdate;

					if (finalimage
							.equals("http://www.images.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png")) {

						String original = "http://www.images.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png";
						String update = "http://www.images.example/disp/aeb71e562d14ea42baf0d7108f1c5d49.png";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {

						String original = "http://www.images.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png";
						String update = "http://www.images.example/disp/d83da71d78877e229fa7d85d8a96272a.png";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/0c5a3d8a20d0019112aff978945bfaa2.png")) {

						String original = "http://www.images.example/disp/middle/0c5a3d8a20d0019112aff978945bfaa2.png";
						String update = "http://www.images.example/disp/0c5a3d8a20d0019112aff978945bfaa2.png";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {

						String original = "http://www.images.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif";
						String update = "http://www.images.example/disp/ad2683736e30c217563451a5dc29cd55.gif";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {

						String original = "http://www.images.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif";
						String update = "http://www.images.example/disp/ad2683736e30c217563451a5dc29cd55.gif";

						finalimage = finalimage.replaceAll(original, update);

					}

					if (finalimage
							.equals("http://www.images.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {

						String original = "http://www.images.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png";
						String update = " http://www.images.example/disp/d83da71d78877e229fa7d85d8a96272a.png";

						finalimage = finalimage.replaceAll(original, update);

					}
					String original = ">";
					String update = "";

					finalimage = finalimage.replaceAll(original, update);
					
					// Writes the final URL to standard output.
					System.out.println("lazy 11111adapter markupp language update"
									+ finalimage);
					holder.image.setTag(finalimage);
					imageLoader.DisplayImage(finalimage, activity, holder.image);

				}
			} catch (ParseException e) {
			}

		} catch (Exception e) {
			
		}

		// Any exception raised above has already been caught, so the row is returned either way,
		// possibly without a new image.
		return vi;
	}

	/**
	 * Caches the row's ImageView in the row tag so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {

		public ImageView image;

	}

}
