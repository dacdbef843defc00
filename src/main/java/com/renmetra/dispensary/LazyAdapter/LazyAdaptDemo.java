/*
 * Android list adapter that shows one image per row from a list of image URL strings. getView
 * reuses rows through a ViewHolder tag and picks the URL. The first call may show the index given
 * to the constructor, and later calls show their own position. Certain exact entries are swapped
 * for fixed alternatives, and '>' characters are stripped. The result is set as the ImageView's
 * tag and handed to imgAdd for display. Two helper methods download and decode a bitmap directly,
 * returning null on any failure.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class LazyAdaptDemo extends BaseAdapter {

	private Activity activity;
	/**
	 * Image URL strings, read by index in getView.
	 */
	private ArrayList<String> data;
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader;
	public ImgLoaderAdd imgAdd;
	public ImgLoaderAdd imgData;
	/**
	 * Snapshot of the list size at construction; getCount reads the live size instead.
	 */
	public int size =0;
	/**
	 * One-shot override index. When it is nonzero, the next getView shows that entry and then
	 * resets it to 0.
	 */
	int position1;
	
	//constructor to initialize the global variable
	public LazyAdaptDemo(Activity a, ArrayList<String> d,int position) {
		System.out.println("LazyAdapter");
		activity = a;
		data=d;
		position1 =position;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		imgAdd=new ImgLoaderAdd(activity.getApplicationContext());
		imgData = new ImgLoaderAdd(activity.getApplicationContext());
		size = data.size();
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the URL at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {
			ViewHolder holder;
			try {
				// Inflates only when there is no recycled row. The holder stored in the tag saves
				// a findViewById on reuse.
				if (convertView == null) {
					vi = inflater.inflate(R.layout.strain_photo_gallry_item, parent, false);

					holder = new ViewHolder();
					try {
						holder.image = (ImageView) vi.findViewById(R.id.image);
					} catch (Exception e) {
						e.getMessage();
					}

					vi.setTag(holder);
				} else
					holder = (ViewHolder) vi.getTag();

				String html_dataupdate = "";
				try {
					// Example: constructed with position 3, the first getView(0, ...) shows
					// data.get(3) and sets position1 to 0, so later calls use their own positions.
					// Because 0 means no override, index 0 can't be requested this way.
					if (position1 != 0) {
						html_dataupdate = data.get(position1);// Here give image
																// id one by one
						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png",
											"http://www.photos.example/disp/aeb71e562d14ea42baf0d7108f1c5d49.png");
						}
						if (html_dataupdate
								.equals("  http://www.photos.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png",
											"http://www.photos.example/disp/d83da71d78877e229fa7d85d8a96272a.png");
						}
						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif",
											"http://www.photos.example/disp/ad2683736e30c217563451a5dc29cd55.gif");
						}
						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif",
											"http://www.photos.example/disp/ad2683736e30c217563451a5dc29cd55.gif");
						}

						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png",
											" http://www.photos.example/disp/d83da71d78877e229fa7d85d8a96272a.png");
						}
						// Removes every '>' anywhere in the string.
						html_dataupdate = html_dataupdate.replaceAll(">", "");
						position1 = 0;
					} else {
						// Same exact-match rewriting as the override branch, with one extra listed
						// entry.
						html_dataupdate = data.get(position);// Here give image
																// id one by one
						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/aeb71e562d14ea42baf0d7108f1c5d49.png",
											"http://www.photos.example/disp/aeb71e562d14ea42baf0d7108f1c5d49.png");
						}
						if (html_dataupdate
								.equals("  http://www.photos.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png",
											"http://www.photos.example/disp/d83da71d78877e229fa7d85d8a96272a.png");
						}
						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/0c5a3d8a20d0019112aff978945bfaa2.png")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/0c5a3d8a20d0019112aff978945bfaa2.png",
											"http://www.photos.example/disp/0c5a3d8a20d0019112aff978945bfaa2.png");
						}
						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif",
											"http://www.photos.example/disp/ad2683736e30c217563451a5dc29cd55.gif");
						}
						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/ad2683736e30c217563451a5dc29cd55.gif",
											"http://www.photos.example/disp/ad2683736e30c217563451a5dc29cd55.gif");
						}

						if (html_dataupdate
								.equals("http://www.photos.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png")) {
							html_dataupdate = html_dataupdate
									.replaceAll(
											"http://www.photos.example/disp/middle/d83da71d78877e229fa7d85d8a96272a.png",
											" http://www.photos.example/disp/d83da71d78877e229fa7d85d8a96272a.png");
						}
						html_dataupdate = html_dataupdate.replaceAll(">", "");

					}
				} catch (Exception e) {
					
					// If the lookup or rewriting throws, for example on an index out of range, the
					// row is returned without binding an image.
					return vi;
				}
				try {
					// Tags the view with the resolved URL before the loader is called, then passes
					// the URL, activity and view to imgAdd.
					holder.image.setTag(html_dataupdate);
					imgAdd.DisplayImage(html_dataupdate, activity,
							holder.image);

				} catch (Exception e) {
				}
			} catch (Exception e) {
				
			}

		}

		catch (Throwable t) {
			
		}
		// If inflation failed, vi is still the incoming convertView, which may be null.
		return vi;
		
	}

	/**
	 * Opens a plain URL connection and decodes the stream, doing blocking network I/O on the
	 * calling thread. Any exception yields null, and the stream is closed in the finally block
	 * whether or not decoding succeeded.
	 */
	public  Bitmap getBitmap(String iss)
	{
		Bitmap bitmap = null;
		InputStream is = null;
		try
		{
			URL ulrn = new URL(iss);
			is = ulrn.openConnection().getInputStream();
			 bitmap = BitmapFactory.decodeStream(is);
		}
		catch (Exception e) {

		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}
	
	  /**
	   * Fetches with AndroidHttpClient and decodes the body. A status other than 200 or any
	   * exception returns null, and the client is closed in the outer finally on every path.
	   */
	  static Bitmap downloadBitmap(String imageUrl) {
	        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
	        HttpGet getRequest = new HttpGet(imageUrl);

	        try {
	            HttpResponse response = client.execute(getRequest);
	            final int statusCode = response.getStatusLine().getStatusCode();
	            if (statusCode != HttpStatus.SC_OK) { 
	                return null;
	            }

	            final HttpEntity entity = response.getEntity();
	            if (entity != null) {
	                InputStream inputStream = null;
	                try {
	                    inputStream = entity.getContent(); 
	                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	                    return bitmap;
	                } finally {
	                    if (inputStream != null) {
	                        inputStream.close();  
	                    }
	                    // Releases the response entity after the stream is closed, including when
	                    // decoding threw.
	                    entity.consumeContent();
	                }
	            }
	        } catch (Exception e) {
	            // On failure the request is aborted before the client is closed.
	            getRequest.abort();
	        } finally {
	            if (client != null) {
	                client.close();
	            }
	        }
	        return null;
	    }

	/**
	 * Cached per row in the row view's tag, so a recycled row reuses its ImageView.
	 */
	public static class ViewHolder {
		public ImageView image;
		
	}	

	
}
