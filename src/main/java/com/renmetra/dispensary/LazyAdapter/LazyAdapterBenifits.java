/*
 * Turns a list of POs records into list-view rows, each showing a title and a strip of ten images
 * whose backgrounds encode a whole-number rating. The constructor keeps the caller's list and
 * prepares an inflater and an image loader. The hosting list view then calls getCount for the row
 * total and getView for each visible row. getView inflates a fresh row, collects its child views
 * into a ViewHolder tagged on the row, writes the title, parses the rating text and decides how
 * many leading images get a coloured drawable, with the colour picked from the row index. Each
 * stage of getView sits in a try block, so a failure leaves the row partly bound instead of
 * propagating.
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

import com.renmetra.dispensary.common.POs;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

/**
 * A BaseAdapter subclass: the list view supplies row indices and recycled views, and this class
 * answers with counts and row views. It builds every row from the single strain_detail_positv
 * layout and does not override the view-type methods, so the list view treats all rows as one
 * type.
 */
public class LazyAdapterBenifits extends BaseAdapter {
	/**
	 * Holds one row's child views after lookup so they can be reached through the row's tag.
	 * getView creates a new holder for each row it inflates and does not read an existing tag
	 * back, so the holder serves code that has the row view and calls getTag.
	 */
	public class ViewHolder {

		/**
		 * title_txt is found by the id txtmark_title and set from the record's getTitl during
		 * binding.
		 */
		public TextView title_txt;
		public TextView sub_title_txt;
		public TextView photo_txt;
		public TextView reviews_txt;
		public TextView nearby_txt;
		/**
		 * img1 to img10 form the rating strip. In every rating band the leading images get the
		 * row's colour drawable and the rest get checkbox, counting from img1 upward.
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

	}

	/**
	 * Kept for the adapter's lifetime; the constructor draws the inflater and the application
	 * context from it.
	 */
	private Activity activity;
	/**
	 * Each adapter holds its own inflater, taken from the Activity passed to its constructor.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Created from the application context rather than from the Activity itself, so the loader is
	 * handed the process-wide context instead of this screen.
	 */
	ImageLoader imageLoader;
	/**
	 * Log tag for the constructor's info message.
	 */
	private final String TAG = "LAS";
	/**
	 * Record count taken once in the constructor. This class assigns it nowhere else, so after the
	 * list grows or shrinks it differs from getCount, which reads the list each time.
	 */
	public int size = 0;

	/**
	 * Holds the same list object the caller passed in, since assignment copies only the reference;
	 * later changes to that list appear in rows after the list view refreshes. Each element
	 * supplies getTitl and getrat for its row.
	 */
	private ArrayList<POs> mpositive;

	/**
	 * Needs a non-null list: size() is called on it here, so a null list throws before the adapter
	 * exists. The Activity must be able to supply a layout inflater and an application context,
	 * since both are taken from it during construction.
	 */
	public LazyAdapterBenifits(Activity a, ArrayList<POs> dispensaries) {
		Log.i(TAG, "LAML");
		activity = a;

		mpositive = dispensaries;

		// Fetched once here and reused by every getView call to build rows from XML.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// Snapshot of the count for the public size field; getCount does not read it.
		size = mpositive.size();
		// On Android, standard output is routed to the device log, so this count shows up there
		// next to the Log.i message above.
		System.out.println("size ot the array" + size);
	}

	/**
	 * Reads the list on every call, so the row total follows adds and removals made to the
	 * caller's list. An empty list yields zero, and the list view then requests no rows from
	 * getView.
	 */
	public int getCount() {
		return mpositive.size();
	}

	/**
	 * Returns the index itself, boxed as an Integer, not the POs record at that index. A caller
	 * using the list view's item lookup receives the number and must index into its own list to
	 * reach the record.
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * The row index doubles as the id, so ids move with their rows when items are inserted or
	 * removed. BaseAdapter's default hasStableIds, which this class does not override, reports
	 * them as not stable.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Produces the row view for one index in four stages: inflate, look up child views into a
	 * holder, tag the row with the holder, then bind the title and the rating images. Every return
	 * statement hands back vi, so what the caller gets depends on how far these stages got before
	 * an exception stopped them.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// vi starts as the recycled row so that, if inflation throws, the later stages work on
		// convertView instead, which is null for a row shown for the first time.
		View vi = convertView;
		ViewHolder holder = null;

		// inflating and allocating the views; a new row is inflated on every call
		try {
			// Passing parent with attachToRoot false lets the layout root take layout parameters
			// suited to the parent while leaving the row unattached. The list view adds the
			// returned row itself, and an AdapterView does not accept children added through the
			// inflater.
			vi = inflater.inflate(R.layout.strain_detail_positv, parent,
					false);

		} catch (Exception e) {
		}
		try {
			// A new holder is made on every call, matching the fresh inflation, so no view
			// references carry over from an earlier binding of a recycled row.
			holder = new ViewHolder();

			// The title lookup has its own try so that a failure here does not stop the image
			// lookups below. findViewById returns null for an id missing from the layout without
			// throwing; that null then surfaces when binding calls setText.
			try {
				System.out.println("size ot the array12");
				holder.title_txt = (TextView) vi
						.findViewById(R.id.txtmark_title);

			} catch (Exception e) {
			}

			// All ten image lookups share one try: if vi is null the first call throws and every
			// image field stays null. A missing id gives a null field instead, and the first
			// setBackgroundResource on it ends binding through the catch at the end of the method.
			try {
				System.out.println("size ot the array1200");
				holder.img1 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up);
				System.out.println("size ot the array12990909");

				holder.img2 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up1);
				System.out.println("size ot the array127777");

				holder.img3 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up2);
				holder.img4 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up3);
				holder.img5 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up4);
				holder.img6 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up5);
				holder.img7 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up6);
				holder.img8 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up7);
				// img10 takes the view with id dl_image_rating_up8 and img9 the one with id
				// dl_image_rating_up71, so the ninth filled step of the strip goes to
				// dl_image_rating_up71 and the tenth to dl_image_rating_up8.
				holder.img10 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up8);
				holder.img9 = (ImageView) vi
						.findViewById(R.id.dl_image_rating_up71);
			} catch (Exception e) {
			}

			try {
				// The tag lets code holding only the row view reach its holder. With vi null,
				// setTag throws and the catch returns vi at once, skipping all title and rating
				// binding.
				vi.setTag(holder);
			} catch (Exception e) {
				return vi;
			}
		} catch (Exception e) {
			// Any other exception while preparing the holder also returns the row without any
			// title or rating binding.
			return vi;
		}

		// One try covers all binding, so the first exception stops binding at that point: an index
		// outside the list, a null title or rating, rating text that is not an integer, or a null
		// image field. Whatever was set before the exception stays on the row.
		try {

			// String concatenation prints null for a null title rather than throwing; the equals
			// call below is where a null title stops binding.
			System.out.println("Mpositive " + mpositive.get(position).getTitl());

			// An empty title and any other title both reach setText, so the text view ends up
			// showing exactly the record's title. Because the title is set before the rating is
			// read, a bad rating still leaves the title visible.
			if (mpositive.get(position).getTitl().equals("")) {
				holder.title_txt.setText("");
			} else {
				holder.title_txt.setText(mpositive.get(position).getTitl());
			}

			// An empty rating, or one below 1, shows all ten images as unfilled checkboxes for
			// every position. A text rating other than the empty string is parsed, as below.
			if (mpositive.get(position).getrat().equals("") || Integer.parseInt(mpositive.get(position).getrat()) < 1) {

				// The || test short-circuits, so parseInt never sees the empty string. Text such
				// as -4 parses and lands here as well, while text such as 7.5, abc or a number
				// with surrounding spaces makes parseInt throw NumberFormatException, which ends
				// binding and leaves the images with the backgrounds from the inflated layout.
				holder.img1.setBackgroundResource(R.drawable.checkbox);
				holder.img2.setBackgroundResource(R.drawable.checkbox);
				holder.img3.setBackgroundResource(R.drawable.checkbox);
				holder.img4.setBackgroundResource(R.drawable.checkbox);
				holder.img5.setBackgroundResource(R.drawable.checkbox);
				holder.img6.setBackgroundResource(R.drawable.checkbox);

				holder.img7.setBackgroundResource(R.drawable.checkbox);
				holder.img8.setBackgroundResource(R.drawable.checkbox);
				holder.img9.setBackgroundResource(R.drawable.checkbox);
				holder.img10.setBackgroundResource(R.drawable.checkbox);

			}

			else {
				// Reached only when the rating text is non-empty and parsed to 1 or more; the raw
				// text is printed before a band is chosen.
				System.out.println("this the way by whic"
						+ mpositive.get(position).getrat());

			// The same text already parsed in the test above, so when getrat returns that string
			// again this parse succeeds and checkRat is at least 1.
			int checkRat = Integer.parseInt(mpositive.get(position).getrat());
			// position now holds the remainder 0 to 4; row 13, for example, gives 3. The title
			// above used the full index, while every colour test below sees only this remainder.
			// All record lookups are finished by this point, so the changed value is not used as a
			// list index.
			position = position % 5;

			// Ratings 1 and 2 fill one image. Across all bands the filled count equals the rating
			// times two divided by five, rounded up and capped at ten: rating 7 gives 14 / 5 =
			// 2.8, rounded up to 3, so the 6 to 7 band fills three; rating 23 gives 9.2, rounded
			// up to 10. Band widths alternate between two and three values because each filled
			// image covers two and a half rating points.
			if (checkRat >= 1 && checkRat < 3)

			{

				// The fill colour depends only on the position, in a cycle of five. Positions 0, 5
				// and 10 are red, 1, 6 and 11 yellow, 2, 7 and 12 darkyelo, 3, 8 and 13 green, and
				// 4, 9 and 14 blue. From position 15 on, the same cycle of five repeats.
				// Every matching branch sets all ten images, filled ones first and the rest to
				// checkbox.
				if (position == 0 || position == 5 || position == 10) {
					// In this band only img1 takes the colour drawable; the five colour branches
					// differ only in which drawable that is.
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.checkbox);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.checkbox);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.checkbox);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.checkbox);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.checkbox);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}

			} else if ((checkRat >= 3 && checkRat <= 5))

			{

				// Ratings 3 to 5 fill two images. Rating 4 on row 7: 7 % 5 = 2 picks darkyelo_btn,
				// so img1 and img2 get it and img3 to img10 get checkbox.
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.checkbox);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}
			}

			else if (checkRat > 5 && checkRat < 8)

			{

				// Ratings 6 and 7 fill three. The strict test above excludes 5, which the previous
				// band already took, so each whole number falls in exactly one band. Rating 6 on
				// row 0 gives three red_btn images and seven checkbox.
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.checkbox);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}
			}

			else if ((checkRat >= 8 && checkRat <= 10))

			{

				// Ratings 8 to 10 fill four. Rating 10 on row 4 gives img1 to img4 blue_btn; the
				// next band's test is strictly above 10, so 10 stays in this band.
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.red_btn);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.yellow_btn);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.green_btn);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.blue_btn);
					holder.img5.setBackgroundResource(R.drawable.checkbox);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}
			}

			else if (checkRat > 10 && checkRat < 13)

			{

				// Ratings 11 and 12 fill five, half the strip. Rating 12 on row 16: 16 % 5 = 1, so
				// img1 to img5 get yellow_btn and img6 to img10 get checkbox.
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.red_btn);
					holder.img5.setBackgroundResource(R.drawable.red_btn);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.yellow_btn);
					holder.img5.setBackgroundResource(R.drawable.yellow_btn);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img5.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.green_btn);
					holder.img5.setBackgroundResource(R.drawable.green_btn);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.blue_btn);
					holder.img5.setBackgroundResource(R.drawable.blue_btn);
					holder.img6.setBackgroundResource(R.drawable.checkbox);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}
			}

			else if ((checkRat >= 13 && checkRat <= 15))

			{

				// Ratings 13 to 15 fill six. Rating 13 on row 3 gives six green_btn images
				// followed by four checkbox.
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.red_btn);
					holder.img5.setBackgroundResource(R.drawable.red_btn);
					holder.img6.setBackgroundResource(R.drawable.red_btn);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.yellow_btn);
					holder.img5.setBackgroundResource(R.drawable.yellow_btn);
					holder.img6.setBackgroundResource(R.drawable.yellow_btn);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img5.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img6.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.green_btn);
					holder.img5.setBackgroundResource(R.drawable.green_btn);
					holder.img6.setBackgroundResource(R.drawable.green_btn);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.blue_btn);
					holder.img5.setBackgroundResource(R.drawable.blue_btn);
					holder.img6.setBackgroundResource(R.drawable.blue_btn);
					holder.img7.setBackgroundResource(R.drawable.checkbox);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}
			}

			else if (checkRat > 15 && checkRat < 18)

			{

				// Ratings 16 and 17 fill seven, leaving img8, img9 and img10 as checkbox. Rating
				// 17 on row 10: 10 % 5 = 0, so the seven are red_btn.
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.red_btn);
					holder.img5.setBackgroundResource(R.drawable.red_btn);
					holder.img6.setBackgroundResource(R.drawable.red_btn);
					holder.img7.setBackgroundResource(R.drawable.red_btn);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.yellow_btn);
					holder.img5.setBackgroundResource(R.drawable.yellow_btn);
					holder.img6.setBackgroundResource(R.drawable.yellow_btn);
					holder.img7.setBackgroundResource(R.drawable.yellow_btn);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img5.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img6.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img7.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.green_btn);
					holder.img5.setBackgroundResource(R.drawable.green_btn);
					holder.img6.setBackgroundResource(R.drawable.green_btn);
					holder.img7.setBackgroundResource(R.drawable.green_btn);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.blue_btn);
					holder.img5.setBackgroundResource(R.drawable.blue_btn);
					holder.img6.setBackgroundResource(R.drawable.blue_btn);
					holder.img7.setBackgroundResource(R.drawable.blue_btn);
					holder.img8.setBackgroundResource(R.drawable.checkbox);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}
			}

			else if ((checkRat >= 18 && checkRat <= 20))

			{

				// Ratings 18 to 20 fill eight, leaving img9 and img10 as checkbox. Rating 20 on
				// row 2 gives eight darkyelo_btn images.
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.red_btn);
					holder.img5.setBackgroundResource(R.drawable.red_btn);
					holder.img6.setBackgroundResource(R.drawable.red_btn);
					holder.img7.setBackgroundResource(R.drawable.red_btn);
					holder.img8.setBackgroundResource(R.drawable.red_btn);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.yellow_btn);
					holder.img5.setBackgroundResource(R.drawable.yellow_btn);
					holder.img6.setBackgroundResource(R.drawable.yellow_btn);
					holder.img7.setBackgroundResource(R.drawable.yellow_btn);
					holder.img8.setBackgroundResource(R.drawable.yellow_btn);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img5.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img6.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img7.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img8.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.green_btn);
					holder.img5.setBackgroundResource(R.drawable.green_btn);
					holder.img6.setBackgroundResource(R.drawable.green_btn);
					holder.img7.setBackgroundResource(R.drawable.green_btn);
					holder.img8.setBackgroundResource(R.drawable.green_btn);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.blue_btn);
					holder.img5.setBackgroundResource(R.drawable.blue_btn);
					holder.img6.setBackgroundResource(R.drawable.blue_btn);
					holder.img7.setBackgroundResource(R.drawable.blue_btn);
					holder.img8.setBackgroundResource(R.drawable.blue_btn);
					holder.img9.setBackgroundResource(R.drawable.checkbox);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}
			}

			else if (checkRat > 20 && checkRat < 23)

			{
				// Ratings 21 and 22 print this line and fill nine images; only img10, the view
				// with id dl_image_rating_up8, keeps checkbox. Rating 21 on row 9: 9 % 5 = 4, so
				// nine blue_btn.
				System.out.println("Hellow in the way");
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.red_btn);
					holder.img5.setBackgroundResource(R.drawable.red_btn);
					holder.img6.setBackgroundResource(R.drawable.red_btn);
					holder.img7.setBackgroundResource(R.drawable.red_btn);
					holder.img8.setBackgroundResource(R.drawable.red_btn);
					holder.img9.setBackgroundResource(R.drawable.red_btn);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.yellow_btn);
					holder.img5.setBackgroundResource(R.drawable.yellow_btn);
					holder.img6.setBackgroundResource(R.drawable.yellow_btn);
					holder.img7.setBackgroundResource(R.drawable.yellow_btn);
					holder.img8.setBackgroundResource(R.drawable.yellow_btn);
					holder.img9.setBackgroundResource(R.drawable.yellow_btn);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img5.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img6.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img7.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img8.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img9.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.green_btn);
					holder.img5.setBackgroundResource(R.drawable.green_btn);
					holder.img6.setBackgroundResource(R.drawable.green_btn);
					holder.img7.setBackgroundResource(R.drawable.green_btn);
					holder.img8.setBackgroundResource(R.drawable.green_btn);
					holder.img9.setBackgroundResource(R.drawable.green_btn);
					holder.img10.setBackgroundResource(R.drawable.checkbox);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.blue_btn);
					holder.img5.setBackgroundResource(R.drawable.blue_btn);
					holder.img6.setBackgroundResource(R.drawable.blue_btn);
					holder.img7.setBackgroundResource(R.drawable.blue_btn);
					holder.img8.setBackgroundResource(R.drawable.blue_btn);
					holder.img9.setBackgroundResource(R.drawable.blue_btn);
					holder.img10.setBackgroundResource(R.drawable.checkbox);

				}
			}

			else if ((checkRat >= 23 && checkRat <= 25))

			{

				// Ratings 23 to 25 fill the whole strip in the row's colour, with no checkbox
				// left. Rating 25 on row 1 gives ten yellow_btn images.
				if (position == 0 || position == 5 || position == 10) {
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.red_btn);
					holder.img5.setBackgroundResource(R.drawable.red_btn);
					holder.img6.setBackgroundResource(R.drawable.red_btn);
					holder.img7.setBackgroundResource(R.drawable.red_btn);
					holder.img8.setBackgroundResource(R.drawable.red_btn);
					holder.img9.setBackgroundResource(R.drawable.red_btn);
					// img10 is coloured only in this band and the one below, since every lower
					// band sets it to checkbox, so the view with id dl_image_rating_up8 is the
					// last of the strip to fill.
					holder.img10.setBackgroundResource(R.drawable.red_btn);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.yellow_btn);
					holder.img5.setBackgroundResource(R.drawable.yellow_btn);
					holder.img6.setBackgroundResource(R.drawable.yellow_btn);
					holder.img7.setBackgroundResource(R.drawable.yellow_btn);
					holder.img8.setBackgroundResource(R.drawable.yellow_btn);
					holder.img9.setBackgroundResource(R.drawable.yellow_btn);
					holder.img10.setBackgroundResource(R.drawable.yellow_btn);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img5.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img6.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img7.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img8.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img9.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img10.setBackgroundResource(R.drawable.darkyelo_btn);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.green_btn);
					holder.img5.setBackgroundResource(R.drawable.green_btn);
					holder.img6.setBackgroundResource(R.drawable.green_btn);
					holder.img7.setBackgroundResource(R.drawable.green_btn);
					holder.img8.setBackgroundResource(R.drawable.green_btn);
					holder.img9.setBackgroundResource(R.drawable.green_btn);
					holder.img10.setBackgroundResource(R.drawable.green_btn);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.blue_btn);
					holder.img5.setBackgroundResource(R.drawable.blue_btn);
					holder.img6.setBackgroundResource(R.drawable.blue_btn);
					holder.img7.setBackgroundResource(R.drawable.blue_btn);
					holder.img8.setBackgroundResource(R.drawable.blue_btn);
					holder.img9.setBackgroundResource(R.drawable.blue_btn);
					holder.img10.setBackgroundResource(R.drawable.blue_btn);

				}
			}

			else {

				// This branch is reached by any parsed rating above 25. It fills all ten images,
				// exactly as the 23 to 25 band does.
				if (position == 0 || position == 5 || position == 10) {
					// Rating 100 on row 3, for example, gives ten green_btn images. A rating such
					// as 3000000000 exceeds the int range, throws at the first parse and never
					// reaches this branch.
					holder.img1.setBackgroundResource(R.drawable.red_btn);
					holder.img2.setBackgroundResource(R.drawable.red_btn);
					holder.img3.setBackgroundResource(R.drawable.red_btn);
					holder.img4.setBackgroundResource(R.drawable.red_btn);
					holder.img5.setBackgroundResource(R.drawable.red_btn);
					holder.img6.setBackgroundResource(R.drawable.red_btn);
					holder.img7.setBackgroundResource(R.drawable.red_btn);
					holder.img8.setBackgroundResource(R.drawable.red_btn);
					holder.img9.setBackgroundResource(R.drawable.red_btn);
					holder.img10.setBackgroundResource(R.drawable.red_btn);
				}

				else if (position == 1 || position == 6 || position == 11) {
					holder.img1.setBackgroundResource(R.drawable.yellow_btn);
					holder.img2.setBackgroundResource(R.drawable.yellow_btn);
					holder.img3.setBackgroundResource(R.drawable.yellow_btn);
					holder.img4.setBackgroundResource(R.drawable.yellow_btn);
					holder.img5.setBackgroundResource(R.drawable.yellow_btn);
					holder.img6.setBackgroundResource(R.drawable.yellow_btn);
					holder.img7.setBackgroundResource(R.drawable.yellow_btn);
					holder.img8.setBackgroundResource(R.drawable.yellow_btn);
					holder.img9.setBackgroundResource(R.drawable.yellow_btn);
					holder.img10.setBackgroundResource(R.drawable.yellow_btn);

				} else if (position == 2 || position == 7 || position == 12) {
					holder.img1.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img2.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img3.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img4.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img5.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img6.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img7.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img8.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img9.setBackgroundResource(R.drawable.darkyelo_btn);
					holder.img10.setBackgroundResource(R.drawable.darkyelo_btn);

				} else if (position == 3 || position == 8 || position == 13) {
					holder.img1.setBackgroundResource(R.drawable.green_btn);
					holder.img2.setBackgroundResource(R.drawable.green_btn);
					holder.img3.setBackgroundResource(R.drawable.green_btn);
					holder.img4.setBackgroundResource(R.drawable.green_btn);
					holder.img5.setBackgroundResource(R.drawable.green_btn);
					holder.img6.setBackgroundResource(R.drawable.green_btn);
					holder.img7.setBackgroundResource(R.drawable.green_btn);
					holder.img8.setBackgroundResource(R.drawable.green_btn);
					holder.img9.setBackgroundResource(R.drawable.green_btn);
					holder.img10.setBackgroundResource(R.drawable.green_btn);
				}

				else if (position == 4 || position == 9 || position == 14) {
					holder.img1.setBackgroundResource(R.drawable.blue_btn);
					holder.img2.setBackgroundResource(R.drawable.blue_btn);
					holder.img3.setBackgroundResource(R.drawable.blue_btn);
					holder.img4.setBackgroundResource(R.drawable.blue_btn);
					holder.img5.setBackgroundResource(R.drawable.blue_btn);
					holder.img6.setBackgroundResource(R.drawable.blue_btn);
					holder.img7.setBackgroundResource(R.drawable.blue_btn);
					holder.img8.setBackgroundResource(R.drawable.blue_btn);
					holder.img9.setBackgroundResource(R.drawable.blue_btn);
					holder.img10.setBackgroundResource(R.drawable.blue_btn);

				}
			}
			}
		} catch (Exception e) {
		}
		// On the normal path vi is the newly inflated row, not convertView, carrying the holder
		// tag and the bound title and images.
		return vi;
	}
}
