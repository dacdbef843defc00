/*
 * Adapts a list of NearDisp entries to list rows, each showing a name, a distance and an image.
 * Rows are inflated once and then reused: their child views are cached in a ViewHolder kept as the
 * row's tag, and every bind refills all three views. Tapping either the title or the image opens
 * Strain_Menu_screen with the entry's name and dispid, plus a fixed mstainid of 1. Images are
 * handed to ImageLoader by URL, and an exception during binding ends the bind, leaving the row as
 * it stands.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.dispensary.common.NearDisp;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.renmetra.dispensary.screen.Strain_Menu_screen;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class LazyAdapterForStrainNearBy extends BaseAdapter {
	private final String TAG = "LAS";
	private Activity activity;
	public int size = 0;
	ImageLoader imageLoader;
	/**
	 * Per instance, so each adapter keeps the inflater obtained in its own constructor.
	 */
	private LayoutInflater inflater = null;
	private ArrayList<NearDisp> mstraindetail;

	/**
	 * size is a snapshot of the list length at construction, while getCount reads the list each
	 * time, so entries added later are counted there but not in size.
	 */
	public LazyAdapterForStrainNearBy(Activity a, ArrayList<NearDisp> d) {
		Log.i(TAG, "LAML");
		activity = a;
		mstraindetail = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		size = mstraindetail.size();
	}

	public int getCount() {
		return mstraindetail.size();
	}

	/**
	 * Returns the position itself rather than the NearDisp, so code that needs the entry must
	 * index the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		View vi = convertView;
		try {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so only freshly inflated
			// rows need the findViewById lookups.
			if (convertView == null) {
				 vi = inflater.inflate(R.layout.strain_update_listview, parent,
						false);

				try {
					holder = new ViewHolder();
					try {
						holder.title_txt = (TextView) vi
								.findViewById(R.id.dl_title);
						holder.dist_txtt = (TextView) vi
								.findViewById(R.id.dl_title12);
					} catch (Exception e) {
					}

					try {
						holder.img1 = (ImageView) vi
								.findViewById(R.id.dl_image_main);
					} catch (Exception e) {
					}

					vi.setTag(holder);
				} catch (ParseException e) {
					return vi;
				}
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			try {
				// Both branches set the text, so a reused row never keeps the previous row's
				// title; a null name throws here and the outer catch returns the row unbound.
				if (mstraindetail.get(position).name.equals("")) {
					holder.title_txt.setText("");
				} else {
					holder.title_txt
							.setText(mstraindetail.get(position).name);
				}

				// The listeners are replaced on every bind and read the list at tap time through
				// the captured position.
				holder.title_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent imgclick = new Intent(activity,
								Strain_Menu_screen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						Bundle extras = new Bundle();
						extras.putString("stainName",
								mstraindetail.get(position).name);
						extras.putInt("mstainid", 1);
						extras.putString("strain_id",
								mstraindetail.get(position).dispid);
						imgclick.putExtras(extras);
						activity.startActivity(imgclick);

					}
				});

				if (mstraindetail.get(position).distance.equals("")) {
					holder.dist_txtt.setText("");
				} else {
					holder.dist_txtt
							.setText(mstraindetail.get(position).distance);
				}
			} catch (ParseException e) {
				return vi;
			}

			try {
				// The image view's tag is set to the URL this row now wants before loading starts.
				holder.img1.setTag(mstraindetail.get(position).nearImage);

				imageLoader.DisplayImage(
						mstraindetail.get(position).nearImage, activity,
						holder.img1);

				holder.img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent imgclick = new Intent(activity,
								Strain_Menu_screen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						Bundle extras = new Bundle();
						extras.putString("stainName",
								mstraindetail.get(position).name);
						extras.putInt("mstainid", 1);
						extras.putString("strain_id",
								mstraindetail.get(position).dispid);
						imgclick.putExtras(extras);

						activity.startActivity(imgclick);

					}
				});
			} catch (ParseException e) {
			}
		} catch (Exception e) {
		}
		// This return is also reached after a caught exception, so the row may be only partly
		// bound.
		return vi;

	}

	public class ViewHolder {
		public TextView dist_txtt, title_txt;
		public ImageView img1;
	}

}
