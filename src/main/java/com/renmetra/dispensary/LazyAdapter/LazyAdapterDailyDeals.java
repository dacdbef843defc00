/*
 * Shows a list of dailydeals records as rows with a heading, body text, expiry text and an image
 * loaded through ImageLoader. getView inflates a row or reuses a recycled one through its
 * ViewHolder tag, then fills the fields in order: heading, body, expiry, image. A field step that
 * throws returns the row at once, so the later fields keep what the recycled row last showed.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.dispensary.common.dailydeals;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class LazyAdapterDailyDeals extends BaseAdapter {

	private final String TAG = "LAS";
	private Activity activity;
	private ArrayList<dailydeals> mdeallist;
	private LayoutInflater inflater = null;
	public int size = 0;

	public LazyAdapterDailyDeals(Activity activity, ArrayList<dailydeals> al_sites2) {
		Log.i(TAG, "LAML");
		this.activity = activity;
		this.mdeallist = al_sites2;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// Snapshot of the list size; getCount reads the live size instead.
		this.size = mdeallist.size();

	}

	public int getCount() {

		return mdeallist.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;

	}

	/**
	 * Package-private and declared below the methods, but set in the constructor before any
	 * getView call.
	 */
	ImageLoader imageLoader;

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi;
		
		vi = convertView;
		ViewHolder holder = null;
		try {

			if (convertView == null) {
				try {

					vi = inflater.inflate(R.layout.dailydealslist, parent,
							false);
				} catch (Exception e) {
				}

				try {

					holder = new ViewHolder();

				} catch (Exception e) {
				}
				try {

					holder.title_txt = (TextView) vi.findViewById(R.id.dl_title);
					
					holder.body_txt = (TextView) vi.findViewById(R.id.dl_body_update);
					holder.exp_txt = (TextView) vi.findViewById(R.id.expire_date_data);
					holder.exp_data_txt = (TextView) vi.findViewById(R.id.expiredate);
				} catch (Exception e) {
				}

				try {
					holder.img1 = (ImageView) vi.findViewById(R.id.imagupdate_dailydeal);
				} catch (Exception e) {
				}
				try {
					vi.setTag(holder);
				} catch (Exception e) {
					return vi;
				}

			} else {

				holder = (ViewHolder) vi.getTag();
				
			}

			try {

				if (mdeallist.get(position).dealheading.equals("")) {

					// An empty heading is still written, which clears text left on a recycled row.
					holder.title_txt.setText("");

				} else {
					holder.title_txt.setText(mdeallist.get(position).dealheading);
				}
			} catch (Exception e) {
				return vi;
			}
			try{
			if(mdeallist.get(position).body.equals("")){
				holder.body_txt.setText("");
			}
			else{
				String body1 = mdeallist.get(position).body;
				// Markup is removed rather than turned into line breaks, so "Sale<br>today"
				// becomes "Saletoday".
				body1 = body1.replaceAll("<br>", "");
				body1 = body1.replaceAll("&#9734;", "");
				
				holder.body_txt.setText(body1);
			}
			}catch(Exception e){
				return vi;
			}
			
			try{
			if(mdeallist.get(position).exp.equals("")){
				holder.exp_txt.setText("");
				// An empty expiry hides exp_data_txt with GONE, which also frees its layout space;
				// a non-empty expiry makes it visible again, which a recycled row needs.
				holder.exp_data_txt.setVisibility(View.GONE);
			}
			else
			{
				holder.exp_txt.setText(mdeallist.get(position).exp);
				holder.exp_data_txt.setVisibility(View.VISIBLE);
			}
			}catch(Exception e){
				return vi;
			}
			
		
				// The image view is tagged with its URL before ImageLoader is asked to show it.
				holder.img1.setTag(mdeallist.get(position).image);
				
				imageLoader.DisplayImage(mdeallist.get(position).image, activity,
						holder.img1);
		
		} catch (Exception e) {
		}

		return vi;
		}
	public class ViewHolder {

		public ImageView img1;
		public TextView body_txt;
		public TextView title_txt, exp_txt,exp_data_txt;

	}
	

}
