/*
 * Adapter whose row count follows a list of strings, but each row is only the inflated yu layout
 * with no list value bound to it. getView inflates a row when none is recycled and stores an empty
 * ViewHolder as its tag, or reads that tag back on reuse.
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
import android.widget.TextView;

import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class LazyAdapterDemo extends BaseAdapter{

	Activity activity;
	
	public  class ViewHolder {

		public ImageView img1;
		public TextView title_txt, reviews_txt, sub_title_txt,nearby_txt,photo_txt;
		
		public ImageView img21, img22, img23,img24,img25;
	}
	private LayoutInflater inflater = null;
	
	ArrayList<String> dualla = new ArrayList<String>();

	
	

	/**
	 * The list is kept by reference and must be non-null, since getCount reads its size.
	 */
	public LazyAdapterDemo(Activity a, ArrayList<String> mstraindetail) {

		activity = a;
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				this.dualla = mstraindetail;
				
				
	}

	public int getCount() {

		return dualla.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;

	}
	
	/**
	 * position is not read; rows differ only in whether they were recycled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi;
		
		vi = convertView;
				ViewHolder holder = null;
				
				try {

					if (convertView == null) {

						try {
							vi = inflater.inflate(R.layout.yu,
									parent, false);
							
						} catch (Exception e) {
						}
						
						try {
							holder = new ViewHolder();
									
								} catch (Exception e) {
								}
									
								
								
								try {
									vi.setTag(holder);
									
									
								} catch (Exception e) {
								}
								
								
				
								
							} else {

								holder = (ViewHolder) vi.getTag();

							}
						
				} catch (ParseException e) {
				} catch (Exception e) {
			}
			
				
				// Returns the recycled convertView unchanged when one was passed in.
				return vi;
	}
}
