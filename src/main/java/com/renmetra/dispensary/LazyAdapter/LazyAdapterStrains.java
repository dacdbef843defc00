/*
 * Binds a list of Strains records to list rows built from the ispensary_strains_list_view layout,
 * one row per list element. getView inflates a row only when nothing is recycled and caches its
 * views in a ViewHolder kept as the row's tag. It then fills the row with one rating image chosen
 * from the rating string, four text fields, the type as a subtitle, and a main image loaded
 * through imageLoader with the activity passed along. The adapter keeps the caller's list
 * reference, so getCount reads the list as it is at each call.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.dispensary.common.Strains;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class LazyAdapterStrains extends BaseAdapter {
	private final String TAG = "LAS";
	/**
	 * This field is per adapter, so the inflater lives no longer than the adapter.
	 */
	private LayoutInflater inflater = null;
	private ArrayList<Strains> mstrain;
	private Activity activity;
	ImageLoader imageLoader;
	/**
	 * Element count taken once in the constructor; unlike getCount, it does not follow later
	 * changes to the list.
	 */
	public int size = 0;

	public LazyAdapterStrains(Activity a, ArrayList<Strains> strains) {
		Log.i(TAG, "LAML");
		activity = a;
		mstrain = strains;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		size = mstrain.size();

	}

	@Override
	public int getCount() {
		return mstrain.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Strains element; getItemId likewise
		// uses the position as the id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		// A field that cannot be bound, such as a non-numeric rating or a null text, is shown
		// empty and binding goes on. The view is still returned.
		try {
			// Without a recycled view, the row is inflated with attachToRoot false, so the list
			// view adds it, and its child views are looked up once.
			if (convertView == null) {

				try {
					view = inflater.inflate(
							R.layout.ispensary_strains_list_view, parent,
							false);
				} catch (Exception e) {
					return convertView;

				}

				viewHolder = new ViewHolder();
				try {
					viewHolder.title_txt = (TextView) view
							.findViewById(R.id.dl_title);
					viewHolder.reviews_txt = (TextView) view
							.findViewById(R.id.dl_reviews_data);
					viewHolder.photo_txt = (TextView) view
							.findViewById(R.id.dl_photos_data);
					viewHolder.nearby_txt = (TextView) view
							.findViewById(R.id.dl_dispansary_data);
					viewHolder.sub_title_txt = (TextView) view
							.findViewById(R.id.dl_title_header);
				} catch (Exception e) {

				}

				try {
					viewHolder.img1 = (ImageView) view
							.findViewById(R.id.dl_image_main);
					viewHolder.img2 = (ImageView) view
							.findViewById(R.id.dl_image_rating);
				} catch (Exception e) {

				}

				// The holder must be stored as the tag here, because reused rows cast getTag()
				// back to ViewHolder.
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			try {

				// one rating image per whole-star step of the rating
				Float flo = Float.parseFloat((mstrain.get(position).rating));
				System.out.println("System float compare" + flo);
				// Example: 2.8 falls in 2.5 to 3.4999 and sets rating_2new1; 5.0 sets
				// rating_0new1, while 0.3 sets rating_5new1, the same image used for unparseable
				// and out-of-range values.
				if ((flo >= 0 && flo <= .4999)) {

					viewHolder.img2.setImageResource(R.drawable.rating_5new1);
				} else if (flo >= .5 && flo <= 1.4999) {

					viewHolder.img2.setImageResource(R.drawable.rating_4new1);
				} else if (flo >= 1.5 && flo <= 2.4999) {
					viewHolder.img2.setImageResource(R.drawable.rating_3new1);
				} else if (flo >= 2.5 && flo <= 3.4999) {

					viewHolder.img2.setImageResource(R.drawable.rating_2new1);
				} else if (flo >= 3.5 && flo <= 4.4999) {

					viewHolder.img2.setImageResource(R.drawable.rating_1new1);
				} else if (flo >= 4.5 && flo <= 5.0) {

					viewHolder.img2.setImageResource(R.drawable.rating_0new1);
				} else {

					// Negative values, values above 5, and NaN, which fails every comparison, land
					// here.
					viewHolder.img2.setImageResource(R.drawable.rating_5new1);

				}
			} catch (Exception e1) {
				viewHolder.img2.setImageResource(R.drawable.rating_5new1);
			}

			try {
				// A null text throws NullPointerException on equals, and each catch then clears
				// its own view so a recycled row shows no stale text.
				if (mstrain.get(position).name.equals(""))
					viewHolder.title_txt.setText("");
				else
					viewHolder.title_txt.setText(mstrain.get(position).name);
			} catch (Exception e1) {
				viewHolder.title_txt.setText("");
			}

			try {
				if (mstrain.get(position).reviews.equals(""))
					viewHolder.reviews_txt.setText("");
				else
					viewHolder.reviews_txt.setText(mstrain.get(position).reviews);
			} catch (Exception e1) {
				viewHolder.reviews_txt.setText("");
			}

			try {
				if (mstrain.get(position).photos.equals(""))
					viewHolder.photo_txt.setText("");
				else
					viewHolder.photo_txt.setText(mstrain.get(position).photos);
			} catch (Exception e1) {
				viewHolder.photo_txt.setText("");
			}

			try {
				if (mstrain.get(position).dispensariesNearby.equals(""))
					viewHolder.nearby_txt.setText("");
				else
					viewHolder.nearby_txt
							.setText(mstrain.get(position).dispensariesNearby);
			} catch (Exception e1) {
				viewHolder.nearby_txt.setText("");
			}

			try {
				if (mstrain.get(position).type.equals(""))
					viewHolder.sub_title_txt.setText("");
				else
					viewHolder.sub_title_txt
							.setText(mstrain.get(position).type);
			} catch (Exception e1) {
				viewHolder.sub_title_txt.setText("");
			}

			try {

				// Both branches load the element at position; for position 0, index 0 is that same
				// element.
				if (position == 0) {
					// The URL goes into the ImageView's tag before the load starts, so a recycled
					// view carries the URL of the row it was last bound to.
					viewHolder.img1.setTag(mstrain.get(0).image);
					imageLoader.DisplayImage(mstrain.get(0).image, activity,
							viewHolder.img1);
				} else {
					viewHolder.img1.setTag(mstrain.get(position).image);
					imageLoader.DisplayImage(mstrain.get(position).image,
							activity, viewHolder.img1);
				}

			} catch (Exception e) {
				// Clears the image so a recycled row does not keep the previous element's picture
				// when this step throws.
				viewHolder.img1.setImageDrawable(null);
			}

		} catch (Exception e) {
		}

		return view;
	}

	public class ViewHolder {
		public TextView title_txt, reviews_txt, photo_txt, nearby_txt,
				sub_title_txt;
		/**
		 * img1 is the main image and img2 the single rating image.
		 */
		public ImageView img1, img2;
	}

}
