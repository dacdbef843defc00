/*
 * Shows a list of Deal records as rows with name, reviews, distance, city and state, expiry, body
 * text, a rating image and a main image. getView inflates or reuses a row through its ViewHolder
 * tag, then binds fields in a fixed order: rating, name, reviews, distance, location, expiry,
 * body, image. Each field step returns the row as soon as it throws, so fields after a failing one
 * are left as the recycled row had them.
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

import com.renmetra.dispensary.common.Deal;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class LazyAdapterDeal extends BaseAdapter {

	private final String TAG = "LAML";
	private Activity activity;
	private ArrayList<Deal> mdealvalue_create;
	private LayoutInflater inflater = null;
	/**
	 * Created in the constructor from the application context and used only for the main image.
	 */
	ImageLoader imageLoader;

	/**
	 * Snapshot of the list size; getCount reads the live size.
	 */
	public int size = 0;


	/**
	 * al_sites2 is kept by reference and must be non-null, since its size is read here.
	 */
	public LazyAdapterDeal(Activity activity, ArrayList<Deal> al_sites2) {

		Log.i(TAG, "LAML");
				this.activity = activity;
				this.mdealvalue_create = al_sites2;
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				imageLoader = new ImageLoader(activity.getApplicationContext());
				this.size = mdealvalue_create.size();
	}

	public int getCount() {

				return mdealvalue_create.size();
	}

	public Object getItem(int position) {

				return position;
	}

	public long getItemId(int position) {

				return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

				View vi;
				vi = convertView;
				ViewHolder holder = null;
				try {

					// Inflation and each lookup sit in their own try blocks; the holder is stored
					// as the row tag so recycled rows skip findViewById.
					if (convertView == null) {
						try {

							vi = inflater.inflate(R.layout.dispensary_deal_item, parent,
									false);
						} catch (Exception e) {
						}

						try {

							holder = new ViewHolder();
						} catch (Exception e) {
						}

								try {
									holder.title_txt = (TextView) vi.findViewById(R.id.dl_title);
									holder.reviews_txt = (TextView) vi
											.findViewById(R.id.dl_dispansary_data);
									holder.distance_txt = (TextView) vi
											.findViewById(R.id.dl_ditance_data);
									holder.sub_title_address = (TextView) vi
											.findViewById(R.id.dl_address_data);
									holder.expires_txt = (TextView) vi
											.findViewById(R.id.dl_expries_data);
									holder.body_txt = (TextView) vi
											.findViewById(R.id.dl_body_data);
								} catch (Exception e) {
								}

								try {
									holder.img1 = (ImageView) vi.findViewById(R.id.dl_image_main);
									holder.img2 = (ImageView) vi.findViewById(R.id.dl_image_rating);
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

					// The rating is bound first, so a throw here skips every other field of the
					// row.
					try {

						// rating images are ordered in reverse of the rating value
						if (mdealvalue_create.get(position).rating.equals("0")) {
							holder.img2
									.setImageResource(R.drawable.rating_5new1);
						} else if (mdealvalue_create.get(position).rating.equals("1")) {
							holder.img2
									.setImageResource(R.drawable.rating_4new1);
						} else if (mdealvalue_create.get(position).rating.equals("2")) {
							holder.img2
									.setImageResource(R.drawable.rating_3new1);
						} else if (mdealvalue_create.get(position).rating.equals("3")) {
							holder.img2
									.setImageResource(R.drawable.rating_2new1);
						} else if (mdealvalue_create.get(position).rating.equals("4")) {
							holder.img2
									.setImageResource(R.drawable.rating_1new1);
						} else if (mdealvalue_create.get(position).rating.equals("5")) {
							holder.img2
									.setImageResource(R.drawable.rating_0new1);
						} else {

							// Any other rating string, such as "" or "2.5", gets the same drawable
							// as "0"; a null rating throws and the row is returned unchanged.
							holder.img2
									.setImageResource(R.drawable.rating_5new1);
						}

					} catch (Exception e) {
						return vi;
					}

					try {
						// Name, reviews, location and expiry follow one pattern: empty text is
						// written as "" so that a recycled row is cleared.
						if (mdealvalue_create.get(position).name.equals("")) {

							holder.title_txt.setText("");

						} else {
							holder.title_txt.setText(mdealvalue_create.get(position).name);
						}
					} catch (Exception e) {
						return vi;
					}

					try {
						if (mdealvalue_create.get(position).reviews.equals("")) {

							holder.reviews_txt.setText("");

						} else {
							holder.reviews_txt.setText(mdealvalue_create.get(position).reviews);
						}
					} catch (Exception e) {
						return vi;
					}

					try {
						if (mdealvalue_create.get(position).distance.equals("")) {

							holder.distance_txt.setText("");

						} else {
							// Distance is shown with a unit suffix, so "3.2" becomes "3.2 mi".
							holder.distance_txt.setText(mdealvalue_create.get(position).distance + " mi");
						}
					} catch (Exception e) {
						return vi;
					}

					try {
						if (mdealvalue_create.get(position).citystate.equals("")) {

							holder.sub_title_address.setText("");

						} else {
							holder.sub_title_address.setText(mdealvalue_create.get(position).citystate);
						}
					} catch (Exception e) {
						return vi;
					}

					try {
						if (mdealvalue_create.get(position).expires.equals("")) {

							holder.expires_txt.setText("");

						} else {
							holder.expires_txt.setText(mdealvalue_create.get(position).expires);
						}
					} catch (Exception e) {
						return vi;
					}

					


					try {
						if (mdealvalue_create.get(position).body.equals("")) {

							holder.body_txt.setText("");

						} else {

							String body_text = mdealvalue_create.get(position).body;
							// Entity fragments are deleted, not decoded: "Don#039;t" becomes
							// "Dont", and "Don#&039;t" also becomes "Dont".
							String original_txt = "#&039;";
							String update_txt = "";
							body_text = body_text.replaceAll(original_txt,
									update_txt);
							original_txt = "#039;";
							update_txt = "";
							body_text = body_text.replaceAll(original_txt,
									update_txt);
							original_txt = "#039;s";
							update_txt = "";
							body_text = body_text.replaceAll(original_txt,
									update_txt);
							original_txt = "#039;t";
							update_txt = "";
							body_text = body_text.replaceAll(original_txt,
									update_txt);
							holder.body_txt.setText(body_text);
						}
					} catch (Exception e) {
						return vi;
					}


					// Logs the raw image value to standard output.
					System.out.println("image view"+mdealvalue_create.get(position).img);
					
					// Java null, the text "null" and the empty string all mean no image; the tag
					// and drawable are cleared so a recycled row does not keep the previous deal's
					// picture.
					if(mdealvalue_create.get(position).img==null || mdealvalue_create.get(position).img.equals("null") || mdealvalue_create.get(position).img.equals("")){

						
						System.out.println("IN Mdeal GetPosition12");

						holder.img1.setTag(null);					
						holder.img1.setImageDrawable(null);
					}else{
						System.out.println("IN Mdeal GetPosition");
						
						// Otherwise the view is tagged with the URL before ImageLoader is asked to
						// show it.
						holder.img1.setTag(mdealvalue_create.get(position).img);
						imageLoader.DisplayImage(mdealvalue_create.get(position).img, activity,
								holder.img1);
					}

				} catch (Exception e) {
				}

				// Also reached when an exception was caught above, so the row is returned in every
				// case.
				return vi;
	}
	
	/**
	 * Inner holder for the row's two images and six text views, stored as the row tag.
	 */
	public class ViewHolder {
		public ImageView img1;
		public ImageView img2;
		public TextView title_txt, reviews_txt, sub_title_address, distance_txt,
				expires_txt, body_txt;

	}

}
