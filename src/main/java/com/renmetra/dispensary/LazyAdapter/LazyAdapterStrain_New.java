/*
 * Binds a list of Strains records to list rows built from the strain_item_new layout, one row per
 * list element. getView inflates a row only when no recycled view is passed in. It caches the
 * row's text and image views in a ViewHolder stored as the row's tag, and on reuse reads that
 * holder back instead of looking the views up again. Each row then gets five star images drawn
 * from the record's rating string, four text fields, a type subtitle coloured by its value, and a
 * main image loaded through imgLoad. The adapter keeps the caller's list reference, so getCount
 * reads the list as it is at each call.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.renmetra.dispensary.imageloader.ImgLoaderAdd;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class LazyAdapterStrain_New extends BaseAdapter {
	private final String TAG = "LAS";
	private LayoutInflater inflater = null;
	/**
	 * Shared with the caller, not copied; every getView call indexes it directly by position.
	 */
	private ArrayList<Strains> mstrain;
	private Activity activity;
	ImageLoader imageLoader;
	ImgLoaderAdd imageloaderData;
	public ImageLoader imgLoad;
	/**
	 * Element count taken once in the constructor; unlike getCount, it does not follow later
	 * additions to or removals from the list.
	 */
	public int size = 0;

	public LazyAdapterStrain_New(Activity a, ArrayList<Strains> strains) {
		Log.i(TAG, "LAML");
		activity = a;
		mstrain = strains;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// All loaders here are built from the application context rather than the activity; of the
		// two ImageLoader instances, getView reads only imgLoad.
		imageLoader = new ImageLoader(activity.getApplicationContext());
		imageloaderData = new ImgLoaderAdd(activity.getApplicationContext());
		imgLoad = new ImageLoader(activity.getApplicationContext());
		size = mstrain.size();

	}

	@Override
	public int getCount() {
		return mstrain.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Strains element at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an element's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		// NumberFormatException from parseFloat and NullPointerException from a null field are
		// caught by each field's own catch, which clears that field so the recycled row's content
		// does not remain.
		try {
			// A null convertView means there is no row to recycle, so a new one is inflated and
			// its child views are found once; a recycled row already carries its ViewHolder in its
			// tag.
			if (convertView == null) {

				try {
					// attachToRoot is false: parent only supplies layout parameters, and the list
					// view adds the row itself.
					view = inflater.inflate(R.layout.strain_item_new, parent,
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
					viewHolder.img21 = (ImageView) view
							.findViewById(R.id.dl_image_rating1);
					viewHolder.img22 = (ImageView) view
							.findViewById(R.id.dl_image_rating2);
					viewHolder.img23 = (ImageView) view
							.findViewById(R.id.dl_image_rating3);
					viewHolder.img24 = (ImageView) view
							.findViewById(R.id.dl_image_rating4);
					viewHolder.img25 = (ImageView) view
							.findViewById(R.id.dl_image_rating5);
				} catch (Exception e) {

				}

				// The holder must be stored as the tag here, because the else branch casts
				// getTag() back to ViewHolder for every reused row.
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			try {

				// five star images in half steps of the rating
				Float flo = Float.parseFloat((mstrain.get(position).rating));
				System.out.println("System float compare" + flo);
				// Every branch sets all five stars, so no star from a recycled row survives.
				// Example: 3.7 matches the 3.5 to 3.9999 range, giving three full stars, a half
				// fourth star and the fifth off; 1 and 1.2 both show one full star.
				if ((flo >= 0 && flo <= .4999)) {

					viewHolder.img21.setImageResource(R.drawable.star_off);
					viewHolder.img22.setImageResource(R.drawable.star_off);
					viewHolder.img23.setImageResource(R.drawable.star_off);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				}
				else if (flo >= .5 && flo <= .9999) {

					viewHolder.img21.setImageResource(R.drawable.star_half_ip);
					viewHolder.img22.setImageResource(R.drawable.star_off);
					viewHolder.img23.setImageResource(R.drawable.star_off);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo == 1) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star_off);
					viewHolder.img23.setImageResource(R.drawable.star_off);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo > 1 && flo <= 1.4999) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star_off);
					viewHolder.img23.setImageResource(R.drawable.star_off);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo >= 1.5 && flo <= 1.9999) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star_half_ip);
					viewHolder.img23.setImageResource(R.drawable.star_off);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo == 2) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star);
					viewHolder.img23.setImageResource(R.drawable.star_off);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo > 2 && flo <= 2.4999) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star);
					viewHolder.img23.setImageResource(R.drawable.star_off);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo >= 2.5 && flo <= 2.9999) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star);
					viewHolder.img23.setImageResource(R.drawable.star_half_ip);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo >= 3 && flo <= 3.4999) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star);
					viewHolder.img23.setImageResource(R.drawable.star);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo >= 3.5 && flo <= 3.9999) {

					System.out.println("helllo in threee" + position);

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star);
					viewHolder.img23.setImageResource(R.drawable.star);
					viewHolder.img24.setImageResource(R.drawable.star_half_ip);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo >= 4 && flo <= 4.4999) {

					System.out.println("helllo in threee123" + position);
					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star);
					viewHolder.img23.setImageResource(R.drawable.star);
					viewHolder.img24.setImageResource(R.drawable.star);
					viewHolder.img25.setImageResource(R.drawable.star_off);
				} else if (flo >= 4.5 && flo <= 4.9999) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star);
					viewHolder.img23.setImageResource(R.drawable.star);
					viewHolder.img24.setImageResource(R.drawable.star);
					viewHolder.img25.setImageResource(R.drawable.star_half_ip);
				} else if (flo == 5) {

					viewHolder.img21.setImageResource(R.drawable.star);
					viewHolder.img22.setImageResource(R.drawable.star);
					viewHolder.img23.setImageResource(R.drawable.star);
					viewHolder.img24.setImageResource(R.drawable.star);
					viewHolder.img25.setImageResource(R.drawable.star);
				} else {

					// Negative values, values above 5, and NaN (which fails every comparison)
					// reach this branch and show no stars.
					viewHolder.img21.setImageResource(R.drawable.star_off);
					viewHolder.img22.setImageResource(R.drawable.star_off);
					viewHolder.img23.setImageResource(R.drawable.star_off);
					viewHolder.img24.setImageResource(R.drawable.star_off);
					viewHolder.img25.setImageResource(R.drawable.star_off);

				}
			} catch (Exception e1) {
				viewHolder.img21.setImageResource(R.drawable.star_off);
				viewHolder.img22.setImageResource(R.drawable.star_off);
				viewHolder.img23.setImageResource(R.drawable.star_off);
				viewHolder.img24.setImageResource(R.drawable.star_off);
				viewHolder.img25.setImageResource(R.drawable.star_off);
			}

			try {
				// Empty and non-empty names both end with the view showing exactly the name; a
				// null name throws NullPointerException on equals, and the catch clears the view.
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
				// The colour is set only for a non-empty type; an empty type clears the text but
				// keeps the colour from the row's previous binding, which shows nothing while the
				// text is empty.
				if (mstrain.get(position).type.equals("")) {
					viewHolder.sub_title_txt.setText("");
				}

				else {
					// Matching is exact and case-sensitive; any other value, such as lowercase
					// indica, takes the last branch, which uses the same colour as Sativa.
					if (mstrain.get(position).type.equals("Indica")) {
						viewHolder.sub_title_txt.setTextColor(Color
								.parseColor("#BF3EFF"));
					} else if (mstrain.get(position).type.equals("Sativa")) {
						viewHolder.sub_title_txt.setTextColor(Color
								.parseColor("#2F4F2F"));
					} else if (mstrain.get(position).type.equals("Hybrid")) {
						viewHolder.sub_title_txt.setTextColor(Color
								.parseColor("#990000"));
					} else {
						viewHolder.sub_title_txt.setTextColor(Color
								.parseColor("#2F4F2F"));
					}
					viewHolder.sub_title_txt
							.setText(mstrain.get(position).type);
				}
			} catch (Exception e1) {
				viewHolder.sub_title_txt.setText("");
			}

			try {

				// Both branches load the image of the element at position; for position 0, the
				// first branch reads index 0, which is that same element.
				if (position == 0) {
					imgLoad.DisplayImage(mstrain.get(0).image,
							viewHolder.img1);
				} else {
					imgLoad.DisplayImage(mstrain.get(position).image,
							viewHolder.img1);
				}

			} catch (ParseException e) {

			}

		} catch (Exception e) {
		}

		// An exception that escapes the inner catches is swallowed by the outer one, and the row
		// is returned with whatever was bound before it.
		return view;
	}

	/**
	 * Holds a row's child views so that recycled rows skip findViewById; img1 is the main image,
	 * and img21 to img25 are the stars in the order they fill.
	 */
	public class ViewHolder {
		public TextView title_txt, reviews_txt, photo_txt, nearby_txt,
				sub_title_txt;
		public ImageView img1, img21, img22, img23, img24, img25;
	}

}
