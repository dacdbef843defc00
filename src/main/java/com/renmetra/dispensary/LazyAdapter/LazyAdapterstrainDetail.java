/*
 * Binds a list of StrainDetail reviews to list rows, one row per review, each showing a user name,
 * a date, the review text and four ratings on a 0 to 5 scale drawn as five star images plus one
 * summary image. getView inflates a row only when no recycled row is offered, caches the row's
 * child views in a ViewHolder stored as the row's tag, and then fills the views in a fixed order:
 * taste, potency, aroma, appearance, name, date, review text, then top margins that depend on the
 * text length. Every bound row also adds the review text view's current height to a running total
 * kept in the adapter and passes that total to Constant.setheig. getCount and getView read the
 * list given to the constructor directly on each call.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.StrainDetail;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

/**
 * A BaseAdapter whose row views are reused through the ViewHolder below; all binding work happens
 * in getView, one row per call.
 */
public class LazyAdapterstrainDetail extends BaseAdapter {

	private final String TAG = "LAS";
	private Activity activity;
	/**
	 * The review list passed to the constructor, kept by reference; getCount and getView index
	 * into it directly, so a position handed to getView must be below its current size.
	 */
	private ArrayList<StrainDetail> mstraindetail;
	private LayoutInflater inflater = null;
	/**
	 * Built once per adapter from the application context rather than from the Activity itself.
	 */
	ImageLoader imageLoader;

	/**
	 * Snapshot of the list size taken in the constructor; unlike getCount it does not follow later
	 * changes, so an adapter built over 3 reviews keeps size 3 after a fourth is added while
	 * getCount returns 4.
	 */
	public int size = 0;
	/**
	 * Running sum of review text heights across every getView call for the life of this adapter;
	 * nothing resets it, so binding the same row again adds its height a second time.
	 */
	int constant=0;

	/**
	 * The Activity supplies the layout inflater service and, through its application context, the
	 * ImageLoader; d must be non-null because its size is read here.
	 */
	public LazyAdapterstrainDetail(Activity a, ArrayList<StrainDetail> d) {
		Log.i(TAG,"LAML");
		activity = a;
		this.mstraindetail = d;
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
		size = mstraindetail.size();
		System.out.println("yiiuiuiuiu sdfdsfdfdsfdsf");
		  
	}

	@Override
	public int getCount() {
		return mstraindetail.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself boxed as an Integer, not the StrainDetail at that position;
		// a caller that needs the review has to index the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id names the same review only while the list
		// order stays unchanged.
		return position;
	}

	/**
	 * A null convertView gets a freshly inflated row whose views are looked up once and cached in
	 * a ViewHolder set as its tag; a recycled row gets its holder back from the tag. Recycled rows
	 * keep the images and text of the review they showed before, so each rating step sets all five
	 * stars and the summary image. Any exception, such as a NullPointerException from a null field
	 * in the StrainDetail, jumps to the outer catch and the row comes back with only the steps
	 * before the failure applied.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		try {
		 if (convertView == null) {

			try {
				// attachToRoot is false because the list view adds the row itself; passing parent
				// still lets the root element's layout params be resolved against it.
				convertView = inflater.inflate(R.layout.strain_list_detailnew, parent,
						false);
			} catch (Exception e) {
			}

			// The holder is filled in three separate try blocks, so a failed lookup or cast stops
			// only the rest of its own block, leaving those fields null, while the next block
			// still runs.
			holder = new ViewHolder();

			try {
				System.out.println(" fddfdf");
				holder.title_txt = (TextView) convertView
						.findViewById(R.id.dl_title); 
				
				holder.rating_txtt = (TextView) convertView
						.findViewById(R.id.dl_ratingtextupdatenew);

				holder.date_txtt = (TextView) convertView
						.findViewById(R.id.dl_titledate);
				
				holder.tase_txt = (TextView) convertView
						.findViewById(R.id.dl_taste_data);

				holder.Potency_txt = (TextView) convertView
						.findViewById(R.id.dl_potency_data);
				
				holder.Aroma_txt = (TextView) convertView
						.findViewById(R.id.dl_aroma_data);

				holder.Appearance_txt = (TextView) convertView
						.findViewById(R.id.dl_appearance_data);
				System.out.println("yiiuiuiuiu jghjgjg");
				holder.rel_tst = (RelativeLayout)convertView
						.findViewById(R.id.relat_tst);
				holder.rel_aroma = (LinearLayout)convertView
						.findViewById(R.id.arome_tst_rel);
				System.out.println("yiiuiuiuiu 9090909");
				holder.relatv_data = (RelativeLayout)convertView
						.findViewById(R.id.relatv_data);
			} catch (Exception e) {
			}

			try {
				
				// Applied only when the row is created; recycled rows keep the two-em minimum
				// width set here.
				holder.rating_txtt.setMinEms(2);

				holder.img1 = (ImageView) convertView
						.findViewById(R.id.dl_image_main);
				holder.img_update = (ImageView) convertView.findViewById(R.id.dl_image_rating_mark1);
				holder.img_update1 = (ImageView) convertView.findViewById(R.id.dl_image_rating_mark2);
				holder.img_update2 = (ImageView) convertView.findViewById(R.id.dl_image_rating_mark3);
				holder.img_update3 = (ImageView) convertView.findViewById(R.id.dl_image_rating_mark4);

				holder.img2 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating111);
				holder.img3 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating121);
				holder.img4 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating131);
				holder.img5 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating141);
				holder.img6 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating151);

				holder.img7 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating1111);
				holder.img8 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating1211);
				holder.img9 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating1311);
				holder.img10 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating1411);
				holder.img11 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating1511);

				holder.img12 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating1);
				holder.img13 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating2);
				holder.img14 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating3);
				holder.img15 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating4);
				holder.img16 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating5);

				holder.img17 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating11);
				holder.img18 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating12);
				holder.img19 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating13);
				holder.img20 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating14);
				holder.img21 = (ImageView) convertView
						.findViewById(R.id.dl_image_rating15);

			} catch (Exception e) {
			}

			// Storing the holder as the tag is what lets the else branch below skip every
			// findViewById call for recycled rows.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	

		try { 				System.out.println("yiiuiuiuiu 45454");
            // Taste rating: the value N, compared as one of the strings "0" to "5", turns on the
            // first N of the five stars img2 to img6, turns the rest off and picks the matching
            // summary image for img_update. For example "3" gives img2, img3 and img4 star_onw,
            // img5 and img6 star_off, and rating_3123. Any other string, such as "3.5" or " 3",
            // matches no branch and these views keep what the recycled row showed.
            if (mstraindetail.get(position).taste.equals("0")) {
 
                holder.img2.setImageResource(R.drawable.star_off);
                holder.img3.setImageResource(R.drawable.star_off);
                holder.img4.setImageResource(R.drawable.star_off);
                holder.img5.setImageResource(R.drawable.star_off);
                holder.img6.setImageResource(R.drawable.star_off);
                holder.img_update.setImageResource(R.drawable.rating_0123);

            } else if (mstraindetail.get(position).taste.equals("1")) {
                  
                holder.img2.setImageResource(R.drawable.star_onw);
                holder.img3.setImageResource(R.drawable.star_off);
                holder.img4.setImageResource(R.drawable.star_off);
                holder.img5.setImageResource(R.drawable.star_off);
                holder.img6.setImageResource(R.drawable.star_off);
                holder.img_update.setImageResource(R.drawable.rating_1123);
            } else if (mstraindetail.get(position).taste.equals("2")) {
                holder.img2.setImageResource(R.drawable.star_onw);
                holder.img3.setImageResource(R.drawable.star_onw);
                holder.img4.setImageResource(R.drawable.star_off);
                holder.img5.setImageResource(R.drawable.star_off);
                holder.img6.setImageResource(R.drawable.star_off);
                holder.img_update.setImageResource(R.drawable.rating_2123);
 
            } else if (mstraindetail.get(position).taste.equals("3")) {
 
                holder.img2.setImageResource(R.drawable.star_onw);
                holder.img3.setImageResource(R.drawable.star_onw);
                holder.img4.setImageResource(R.drawable.star_onw);
                holder.img5.setImageResource(R.drawable.star_off);
                holder.img6.setImageResource(R.drawable.star_off);
                holder.img_update.setImageResource(R.drawable.rating_3123);
            } else if (mstraindetail.get(position).taste.equals("4")) {
 
                holder.img2.setImageResource(R.drawable.star_onw);
                holder.img3.setImageResource(R.drawable.star_onw);
                holder.img4.setImageResource(R.drawable.star_onw);
                holder.img5.setImageResource(R.drawable.star_onw);
                holder.img6.setImageResource(R.drawable.star_off);
                holder.img_update.setImageResource(R.drawable.rating_4123);
 
            } else if (mstraindetail.get(position).taste.equals("5")) {
 
                holder.img2.setImageResource(R.drawable.star_onw);
                holder.img3.setImageResource(R.drawable.star_onw);
                holder.img4.setImageResource(R.drawable.star_onw);
                holder.img5.setImageResource(R.drawable.star_onw);
                holder.img6.setImageResource(R.drawable.star_onw);
                // A full score of 5 uses rating_123 for the summary, while scores 0 to 4 use the
                // N123 drawables.
                holder.img_update.setImageResource(R.drawable.rating_123);
            }
		}catch (ParseException e) {
			// Returning here skips every later step for this row: potency, aroma, appearance,
			// name, date, review text and margins.
			return convertView;
		}
		

		try {
            // Potency uses the same 0 to 5 mapping on img7 to img11, with img_update1 as its
            // summary image.
            if (mstraindetail.get(position).potency.equals("0")) {
 
                holder.img7.setImageResource(R.drawable.star_off);
                holder.img8.setImageResource(R.drawable.star_off);
                holder.img9.setImageResource(R.drawable.star_off);
                holder.img10.setImageResource(R.drawable.star_off);
                holder.img11.setImageResource(R.drawable.star_off);
                holder.img_update1.setImageResource(R.drawable.rating_0123);

            } else if (mstraindetail.get(position).potency.equals("1")) {

                holder.img7.setImageResource(R.drawable.star_onw);
                holder.img8.setImageResource(R.drawable.star_off);
                holder.img9.setImageResource(R.drawable.star_off);
                holder.img10.setImageResource(R.drawable.star_off);
                holder.img11.setImageResource(R.drawable.star_off);
                holder.img_update1.setImageResource(R.drawable.rating_1123);
            } else if (mstraindetail.get(position).potency.equals("2")) {
                holder.img7.setImageResource(R.drawable.star_onw);
                holder.img8.setImageResource(R.drawable.star_onw);
                holder.img9.setImageResource(R.drawable.star_off);
                holder.img10.setImageResource(R.drawable.star_off);
                holder.img11.setImageResource(R.drawable.star_off);
                holder.img_update1.setImageResource(R.drawable.rating_2123);

            } else if (mstraindetail.get(position).potency.equals("3")) {

                holder.img7.setImageResource(R.drawable.star_onw);
                holder.img8.setImageResource(R.drawable.star_onw);
                holder.img9.setImageResource(R.drawable.star_onw);
                holder.img10.setImageResource(R.drawable.star_off);
                holder.img11.setImageResource(R.drawable.star_off);
                holder.img_update1.setImageResource(R.drawable.rating_3123);
            } else if (mstraindetail.get(position).potency.equals("4")) {
                holder.img7.setImageResource(R.drawable.star_onw);
                holder.img8.setImageResource(R.drawable.star_onw);
                holder.img9.setImageResource(R.drawable.star_onw);
                holder.img10.setImageResource(R.drawable.star_onw);
                holder.img11.setImageResource(R.drawable.star_off);
                holder.img_update1.setImageResource(R.drawable.rating_4123);

            } else if (mstraindetail.get(position).potency.equals("5")) {
                holder.img7.setImageResource(R.drawable.star_onw);
                holder.img8.setImageResource(R.drawable.star_onw);
                holder.img9.setImageResource(R.drawable.star_onw);
                holder.img10.setImageResource(R.drawable.star_onw);
                holder.img11.setImageResource(R.drawable.star_onw);
                holder.img_update1.setImageResource(R.drawable.rating_123);
            }
		   }catch (ParseException e) {
				return convertView;
			}
		try {
            // Aroma uses the same mapping on img12 to img16, with img_update2 as its summary
            // image.
            if (mstraindetail.get(position).aroma.equals("0")) {
 
                holder.img12.setImageResource(R.drawable.star_off);
                holder.img13.setImageResource(R.drawable.star_off);
                holder.img14.setImageResource(R.drawable.star_off);
                holder.img15.setImageResource(R.drawable.star_off);
                holder.img16.setImageResource(R.drawable.star_off);
                holder.img_update2.setImageResource(R.drawable.rating_0123);

            } else if (mstraindetail.get(position).aroma.equals("1")) {

                holder.img12.setImageResource(R.drawable.star_onw);
                holder.img13.setImageResource(R.drawable.star_off);
                holder.img14.setImageResource(R.drawable.star_off);
                holder.img15.setImageResource(R.drawable.star_off);
                holder.img16.setImageResource(R.drawable.star_off);
                holder.img_update2.setImageResource(R.drawable.rating_1123);
            } else if (mstraindetail.get(position).aroma.equals("2")) {

                holder.img12.setImageResource(R.drawable.star_onw);
                holder.img13.setImageResource(R.drawable.star_onw);
                holder.img14.setImageResource(R.drawable.star_off);
                holder.img15.setImageResource(R.drawable.star_off);
                holder.img16.setImageResource(R.drawable.star_off);
                holder.img_update2.setImageResource(R.drawable.rating_2123);

            } else if (mstraindetail.get(position).aroma.equals("3")) {

                holder.img12.setImageResource(R.drawable.star_onw);
                holder.img13.setImageResource(R.drawable.star_onw);
                holder.img14.setImageResource(R.drawable.star_onw);
                holder.img15.setImageResource(R.drawable.star_off);
                holder.img16.setImageResource(R.drawable.star_off);
                holder.img_update2.setImageResource(R.drawable.rating_3123);
            } else if (mstraindetail.get(position).aroma.equals("4")) {

                holder.img12.setImageResource(R.drawable.star_onw);
                holder.img13.setImageResource(R.drawable.star_onw);
                holder.img14.setImageResource(R.drawable.star_onw);
                holder.img15.setImageResource(R.drawable.star_onw);
                holder.img16.setImageResource(R.drawable.star_off);
                holder.img_update2.setImageResource(R.drawable.rating_4123);
            } else if (mstraindetail.get(position).aroma.equals("5")) {

                holder.img12.setImageResource(R.drawable.star_onw);
                holder.img13.setImageResource(R.drawable.star_onw);
                holder.img14.setImageResource(R.drawable.star_onw);
                holder.img15.setImageResource(R.drawable.star_onw);
                holder.img16.setImageResource(R.drawable.star_onw);
                holder.img_update2.setImageResource(R.drawable.rating_123);
            }
		   }catch (ParseException e) {
				return convertView;
			}
		try {
            // Appearance uses the same mapping on img17 to img21, with img_update3 as its summary
            // image; a null in any of the four rating fields throws before the name is set.
            if (mstraindetail.get(position).appearance.equals("0")) {
 
                holder.img17.setImageResource(R.drawable.star_off);
                holder.img18.setImageResource(R.drawable.star_off);
                holder.img19.setImageResource(R.drawable.star_off);
                holder.img20.setImageResource(R.drawable.star_off);
                holder.img21.setImageResource(R.drawable.star_off);
                holder.img_update3.setImageResource(R.drawable.rating_0123);

            } else if (mstraindetail.get(position).appearance.equals("1")) {

                holder.img17.setImageResource(R.drawable.star_onw);
                holder.img18.setImageResource(R.drawable.star_off);
                holder.img19.setImageResource(R.drawable.star_off);
                holder.img20.setImageResource(R.drawable.star_off);
                holder.img21.setImageResource(R.drawable.star_off);
                holder.img_update3.setImageResource(R.drawable.rating_1123);
            } else if (mstraindetail.get(position).appearance.equals("2")) {

                holder.img17.setImageResource(R.drawable.star_onw);
                holder.img18.setImageResource(R.drawable.star_onw);
                holder.img19.setImageResource(R.drawable.star_off);
                holder.img20.setImageResource(R.drawable.star_off);
                holder.img21.setImageResource(R.drawable.star_off);
                holder.img_update3.setImageResource(R.drawable.rating_2123);

            } else if (mstraindetail.get(position).appearance.equals("3")) {

                holder.img17.setImageResource(R.drawable.star_onw);
                holder.img18.setImageResource(R.drawable.star_onw);
                holder.img19.setImageResource(R.drawable.star_onw);
                holder.img20.setImageResource(R.drawable.star_off);
                holder.img21.setImageResource(R.drawable.star_off);
                holder.img_update3.setImageResource(R.drawable.rating_3123);
            } else if (mstraindetail.get(position).appearance.equals("4")) {

                holder.img17.setImageResource(R.drawable.star_onw);
                holder.img18.setImageResource(R.drawable.star_onw);
                holder.img19.setImageResource(R.drawable.star_onw);
                holder.img20.setImageResource(R.drawable.star_onw);
                holder.img21.setImageResource(R.drawable.star_off);
                holder.img_update3.setImageResource(R.drawable.rating_4123);
            } else if (mstraindetail.get(position).appearance.equals("5")) {

                holder.img17.setImageResource(R.drawable.star_onw);
                holder.img18.setImageResource(R.drawable.star_onw);
                holder.img19.setImageResource(R.drawable.star_onw);
                holder.img20.setImageResource(R.drawable.star_onw);
                holder.img21.setImageResource(R.drawable.star_onw);
                holder.img_update3.setImageResource(R.drawable.rating_123);
            }
		   }catch (ParseException e) {
				return convertView;
			}

		try {
 
            // Both branches end with the view showing the field's value, since the empty case sets
            // the same empty string. A null userName throws here, and the outer catch leaves the
            // name, date and review text as they were.
            if (mstraindetail.get(position).userName.equals("")) {
            	
            	holder.title_txt.setText("");
            	
            } else {
            	holder.title_txt.setText(mstraindetail.get(position).userName);
 
            }
		} catch (ParseException e) {
			return convertView;
		}

		
		try {
			System.out.println("yiiuiuiuiu");
			// The stored date string is shown exactly as it is, with no parsing or formatting.
			if (mstraindetail.get(position).date.equals("")) {
            	
            	holder.date_txtt.setText("");
            	
            } else {
            	holder.date_txtt.setText(mstraindetail.get(position).date);
            }
		} catch (ParseException e) {
			return convertView;
		}
		
		try {
			// Every bound row resets the main image background to no_img_up; nothing later in
			// getView changes it.
			holder.img1.setBackgroundResource(R.drawable.no_img_up);
            // An empty review is shown blank, and the literal text "null" is shown as "No Review
            // Text". Anything else is shown with every "#039;" removed, so "don&#039;t" becomes
            // "don&t". replaceAll treats its first argument as a regular expression, and this one
            // has no special characters.
            if (mstraindetail.get(position).ratingText.equals("")) {
            	holder.rating_txtt.setText("");
            	
            	
            }else if(mstraindetail.get(position).ratingText.equals( null) || mstraindetail.get(position).ratingText.equals("null")){
            	System.out.println("yiiuiuiuiu 67677676767 RaTING NULL");
            	holder.rating_txtt.setText("No Review Text");
            }else  {
            	String makeRating = mstraindetail.get(position).ratingText.replaceAll("#039;", "");
            	holder.rating_txtt.setText(makeRating);
 
            }
            
		}catch (ParseException e) {
			return convertView;
		}
		
		try {
			// getHeight returns the size from the text view's last layout pass, which is 0 for a
			// row just inflated and not yet measured, so a new row typically adds 0 while a
			// recycled row adds its old height. For example, recycled rows of 120 and 80 pixels
			// raise constant from 0 to 120 and then to 200, and each sum is handed to
			// Constant.setheig.
			constant=constant+holder.rating_txtt.getHeight();
			 System.out.println("Heighttttt fddsfsdf"+constant);
			 Constant.setheig(constant);
			  
			System.out.println("yiiuiuiuiu 67677676767 RaTING"+mstraindetail.get(position).ratingText.length());
			// Short review text gets larger top margins on the rating rows
			if (mstraindetail.get(position).ratingText.length() < 30 && mstraindetail.get(position).ratingText.length() > 0) {
				
				// Short here means 1 to 29 characters: "Great strain" (12) gets 70 pixels above
				// rel_tst and 65 above rel_aroma, while an empty text (0) or one of 30 characters
				// or more takes the else branch. The stored text "null" is 4 characters, so it
				// gets the large margins even though the view shows "No Review Text". setMargins
				// takes raw pixels, so these gaps are not scaled for screen density.
				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 70, 0, 0);
				// New LayoutParams replace the ones the row layout gave rel_tst, including any
				// RelativeLayout rules such as alignment, since a fresh
				// RelativeLayout.LayoutParams starts with no rules.
				holder.rel_tst.setLayoutParams(llp);

				LinearLayout.LayoutParams llp12 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp12.setMargins(0,65, 0, 0);
				holder.rel_aroma.setLayoutParams(llp12);

			} else {
				    System.out.println("yiiuiuiuiu 67677676767"+position+"MArk"+mstraindetail.get(position).ratingText);
					// The else branch must reset the margins to 5 and 0 pixels because a recycled
					// row may still carry the 70 and 65 pixel margins set for an earlier short
					// review.
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(0, 5, 0, 0);
					holder.rel_tst.setLayoutParams(llp);
					
					LinearLayout.LayoutParams llp12 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp12.setMargins(0, 0, 0, 0);
					holder.rel_aroma.setLayoutParams(llp12);
				
			}
		} catch (ParseException e) {
			return convertView;
		}
		
		try {
			System.out.println("yiiuiuiuiu 67677676767 34343434");
		} catch (ParseException e) {
		}
		} catch (Exception e) {
		}
		

		// Reached after a normal bind or after the outer catch, so a row whose binding stopped
		// partway is still returned and shown.
		return convertView;
	}

	/**
	 * Per-row cache of child views, created once per inflated row and reused through the row's
	 * tag; a field is null when its view was not found or when an earlier lookup in its block
	 * failed.
	 */
	public class ViewHolder {

		/**
		 * Summary images for taste, potency, aroma and appearance in that order, each set to one
		 * of the rating_ drawables chosen from the 0 to 5 score.
		 */
		public ImageView img_update;
		public ImageView img_update1;
		public ImageView img_update2;
		public ImageView img_update3;
		public TextView title_txt;
		public TextView rating_txtt;
		public TextView date_txtt;
		public TextView tase_txt;
		public TextView Potency_txt;
		public TextView Aroma_txt;
		public TextView Appearance_txt;

		/**
		 * img1 is the row's main image; img2 to img6, img7 to img11, img12 to img16 and img17 to
		 * img21 are the five stars for taste, potency, aroma and appearance, in that order.
		 */
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public ImageView img5;
		public ImageView img6;
		public ImageView img7;
		public ImageView img8;
		public ImageView img9;
		public ImageView img10;
		public ImageView img11;
		public ImageView img12;
		public ImageView img13;
		public ImageView img14;
		public ImageView img15;
		public ImageView img16;
		public ImageView img17;
		public ImageView img18;
		public ImageView img19;
		public ImageView img20;
		public ImageView img21;
		/**
		 * rel_tst and rel_aroma are the two containers whose top margins getView changes with the
		 * review text length; they receive RelativeLayout and LinearLayout params respectively,
		 * which work as intended only when their parents are of those types.
		 */
		public RelativeLayout rel_tst;
		public LinearLayout rel_aroma;
		public RelativeLayout relatv_data;
		

	}
}
