/*
 * Adapts a list of image URL strings to gallery cells, each holding one ImageView filled through
 * ImgLoaderAdd. The constructor's pos index is a one-shot override: the first getView call made
 * while it is non-zero shows that entry instead of its own, then clears it, so later calls show
 * their own entries. Before loading, a few exact URLs are rewritten to drop their middle path
 * segment, and every '>' is stripped. getBitmap and downloadBitmap fetch and decode an image by
 * URL directly, return null on failure, and are not used by the view binding.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.http.AndroidHttpClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renmetra.dispensary.imageloader.ImageLoader;
import com.renmetra.dispensary.imageloader.ImgLoaderAdd;
import com.valberen.dispensary.screen.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class LazyAdapterForStrainPhoto extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> data;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public ImgLoaderAdd imgData;
	/**
	 * This is the index shown by the first bound cell; 0 means no override, and getView resets it
	 * to 0 after one use.
	 */
	int position1;

	public LazyAdapterForStrainPhoto(Activity a, ArrayList<String> d, int pos) {
		System.out.println("LazyAdapter");
		activity = a;
		data = d;
		position1 = pos;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		imgData = new ImgLoaderAdd(activity.getApplicationContext());

		// This is the list length at construction, whereas getCount reads the live list instead.
		size = data.size();
	}

	public int size = 0;

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the URL string.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public ImageView image;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		String mimage_str = null;
		try {
			try {
				ViewHolder holder;
				// Only new inflations look up the ImageView; recycled cells reuse the ViewHolder
				// stored as their tag.
				if (convertView == null) {
					vi = inflater.inflate(R.layout.strain_photo_gallry_item,
							parent, false);
					try {

						holder = new ViewHolder();
						try {
							holder.image = (ImageView) vi
									.findViewById(R.id.image);
						} catch (Exception e) {
						}
						vi.setTag(holder);
					} catch (OutOfMemoryError e) {
						return vi;
					} catch (ParseException e) {
						return vi;
					}
				} else {
					holder = (ViewHolder) vi.getTag();
				}

				// Example: if the adapter is built with pos 3, whichever cell is bound first, say
				// position 0, shows data[3], and position1 becomes 0; the next call, for position
				// 1, then shows data[1]. Which cell gets the override depends on the order in
				// which the view requests cells.
				if (position1 != 0) {
					mimage_str = data.get(position1);
					// Each rule fires only when the whole string equals the given URL, and
					// replaceAll then swaps it for the same address with the middle segment
					// removed, so .../disp/middle/name.png becomes .../disp/name.png. replaceAll
					// takes a regex, but a pattern matches the very string it was just compared
					// with, so the whole string is replaced.
					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png",
										"http://media.strainmap.example/disp/aeb71e562d14ea42baf0d7108f1c5d49.png");
					}
					if (mimage_str
							.equals("  http://media.strainmap.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png",
										"http://media.strainmap.example/disp/d83da71d78877e229fa7d85d8a96272a.png");
					}
					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif",
										"http://media.strainmap.example/disp/ad2683736e30c217563451a5dc29cd55.gif");
					}
					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif",
										"http://media.strainmap.example/disp/ad2683736e30c217563451a5dc29cd55.gif");
					}

					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png",
										" http://media.strainmap.example/disp/d83da71d78877e229fa7d85d8a96272a.png");
					}
					// Removes every '>' in the URL, so 'name.png>' becomes 'name.png'.
					mimage_str = mimage_str.replaceAll(">", "");

					// Clearing the index here makes the override apply to a single bind only.
					position1 = 0;
				} else {
					// The same rewriting is applied to this cell's own entry, and this list has
					// one rule that the branch above lacks.
					mimage_str = data.get(position);
					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png",
										"http://media.strainmap.example/disp/aeb71e562d14ea42baf0d7108f1c5d49.png");
					}
					if (mimage_str
							.equals("  http://media.strainmap.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png",
										"http://media.strainmap.example/disp/d83da71d78877e229fa7d85d8a96272a.png");
					}
					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/0c5a3d8a20d0019112aff978945bfaa2.png")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/0c5a3d8a20d0019112aff978945bfaa2.png",
										"http://media.strainmap.example/disp/0c5a3d8a20d0019112aff978945bfaa2.png");
					}
					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif",
										"http://media.strainmap.example/disp/ad2683736e30c217563451a5dc29cd55.gif");
					}
					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif",
										"http://media.strainmap.example/disp/ad2683736e30c217563451a5dc29cd55.gif");
					}

					if (mimage_str
							.equals("http://media.strainmap.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {
						mimage_str = mimage_str
								.replaceAll(
										"http://media.strainmap.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png",
										" http://media.strainmap.example/disp/d83da71d78877e229fa7d85d8a96272a.png");
					}

					mimage_str = mimage_str.replaceAll(">", "");

				}
				try {
					// The URL is stored as the ImageView's tag before the loader is asked to fill
					// it.
					holder.image.setTag(mimage_str);
					imgData.DisplayImage(mimage_str, activity, holder.image);
				} catch (Exception e) {
				}
			} catch (OutOfMemoryError e) {
			} catch (ParseException e) {
			}
		} catch (Exception e) {

		}
		// The view is returned even if inflation, lookup or loading failed; an OutOfMemoryError
		// from those steps is caught as well.
		return vi;
	}

	/**
	 * Opens a plain URL connection and decodes the stream, which is closed in finally even if
	 * decoding throws. Any exception, including a malformed URL, leaves the result null, and
	 * BitmapFactory also returns null for data it cannot decode.
	 */
	public Bitmap getBitmap(String input) {
		Bitmap mBitmap = null;
		try {
			URL aURL = new URL(input);

			InputStream is = aURL.openConnection().getInputStream();
			try {
				mBitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}

		} catch (Exception e) {
		}
		return mBitmap;
	}

	/**
	 * Returns the decoded bitmap only for a 200 response with a body; any other status, a missing
	 * entity or an exception gives null. The outer finally closes the client on every path.
	 */
	static Bitmap downloadBitmap(String url) {

		// initilize the default HTTP client object
		final AndroidHttpClient client = AndroidHttpClient
				.newInstance("Android");

		// forming a HttpGet request
		final HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);

			// check the status code
			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {

				return null;

			}

			final HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream inputStream = null;
				// The finally block runs after the return value is computed, so the stream is
				// closed and the entity consumed before the bitmap reaches the caller.
				try {

					// getting contents from the stream
					inputStream = entity.getContent();

					// decoding stream data back into image Bitmap that
					// android understands
					final Bitmap bitmap = BitmapFactory
							.decodeStream(inputStream);

					return bitmap;

				} finally {

					if (inputStream != null) {

						inputStream.close();

					}
					entity.consumeContent();

				}

			}

		} catch (Exception e) {
			// Aborting releases the connection held by the failed request before the client is
			// closed.
			getRequest.abort();

		} finally {

			if (client != null) {

				client.close();

			}

		}
		return null;

	}
}
