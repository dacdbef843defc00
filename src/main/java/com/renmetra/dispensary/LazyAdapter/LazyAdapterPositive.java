/*
 * Binds a list of POs entries to list-view rows, each row showing a title and a bar of ten rating
 * boxes. The constructor keeps the caller's list by reference, gets a LayoutInflater from the
 * activity and builds an image loader. getCount reads that list's size on every call. getView
 * inflates the row layout only when no recycled row is offered, caches the title and ten box views
 * in a ViewHolder stored as the row's tag, and reads them back from the tag on reuse. It then sets
 * the title and chooses each box's drawable from the entry's rating text and the row position
 * modulo 5; exceptions while binding are caught and dropped, so a failed bind returns the row as
 * far as it got.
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
 * The list view drives this adapter through getCount, getItem, getItemId and getView. Nothing in
 * this class calls notifyDataSetChanged, so code that edits the list it passed in has to call it
 * before the rows redraw with the new data.
 */
public class LazyAdapterPositive extends BaseAdapter {

	/**
	 * Log tag for the single Log.i call, which the constructor makes.
	 */
	private final String TAG = "LAS";
	/**
	 * Read only by the constructor, to get the inflater service and the application context;
	 * getView does not touch it.
	 */
	private Activity activity;
	/**
	 * The same list object the caller passed, not a copy, because the constructor stores the
	 * reference. getCount and getView both index it, so if it shrinks without the view being told,
	 * get(position) in getView throws and the outer catch leaves that row showing its old
	 * contents.
	 */
	private ArrayList<POs> mpositive;

	/**
	 * Each adapter holds its own inflater, taken from the activity passed to its constructor.
	 */
	private LayoutInflater inflater = null;
	/**
	 * One loader per adapter, built once from the application context rather than from the
	 * activity itself.
	 */
	ImageLoader imageLoader;
	/**
	 * Count taken once in the constructor and never updated afterwards. Example: built with three
	 * entries, then one added to the caller's list, size stays 3 while getCount returns 4.
	 */
	public int size = 0;

	/**
	 * Both arguments must be non-null: the constructor calls a.getSystemService and
	 * dispensaries.size() straight away, so a null throws before the adapter is built.
	 */
	public LazyAdapterPositive(Activity a, ArrayList<POs> dispensaries) {
		// Writes a fixed marker under TAG each time an adapter is built.
		Log.i(TAG, "LAML");
		activity = a;
		mpositive = dispensaries;

		// getSystemService returns Object, hence the cast. This one inflater serves every getView
		// call that has to create a new row.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.size = mpositive.size();
		// Prints the starting count to standard output, which Android routes to the device log.
		System.out.println("size ot the array" + size);
	}

	/**
	 * Reads the live list size on every call, unlike the size field. An empty list gives 0, and
	 * the list view then asks getView for no rows at all.
	 */
	@Override
	public int getCount() {

		return mpositive.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the POs entry at that position; code
	 * that wants the entry has to index the list with the position.
	 */
	@Override
	public Object getItem(int position) {

		return position;

	}

	/**
	 * Ids are just row positions, so an entry's id changes whenever entries are inserted or
	 * removed ahead of it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or reuses one row. A null convertView means a new row: the layout is inflated, its
	 * views are found once and cached in a ViewHolder set as the row's tag. Otherwise the holder
	 * is read back from the tag. Either way the title and all ten rating boxes are then set from
	 * the entry at position, so nothing shown by the row's previous entry survives a complete
	 * bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Starts as the recycled row, or null when the list view has none to offer.
		View vi = convertView;

		// Stays null until filled from a new ViewHolder or from the recycled row's tag; if it is
		// still null at binding time, the first use throws and the outer catch drops it.
		ViewHolder holder = null;

		// Only new rows pay for inflation and the findViewById lookups; recycled rows go straight
		// to binding.
		if (convertView == null) {
			// If inflation throws, the exception is dropped and vi stays null. Every lookup below
			// then throws as well, and the setTag catch returns that null.
			try {

				// attachToRoot is false: the parent only supplies layout parameters, and the list
				// view adds the row itself, since AdapterView does not accept addView calls.
				vi = inflater.inflate(R.layout.strain_detail_positv, parent,
						false);

			} catch (Exception e) {
			}

			// Each group of lookups has its own try, so a failure in one group still lets the next
			// group run; only a failing setTag ends the method early.
			try {

				try {
					// One holder per inflated row view; it stays with that view through every
					// later reuse by way of the tag.
					holder = new ViewHolder();

					// Writes a fixed marker to standard output for every newly inflated row; the
					// markers below do the same between lookups.
					System.out.println("size ot the array12");

					// findViewById returns null when the id is absent from the inflated layout; a
					// null here only surfaces later, as an exception at setText inside the binding
					// try.
					holder.title_txt = (TextView) vi
							.findViewById(R.id.txtmark_title);

				} catch (Exception e) {

				}

				try {

					System.out.println("size ot the array1200");
					// img1 to img8 take the ids dl_image_rating_up and dl_image_rating_up1 to
					// dl_image_rating_up7, in that order.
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
					// img10 is bound to dl_image_rating_up8, and is looked up before img9.
					holder.img10 = (ImageView) vi
					.findViewById(R.id.dl_image_rating_up8);
					// img9 takes dl_image_rating_up71, the one id outside the numbered run, so
					// field numbering and id numbering differ for the last two boxes.
					holder.img9 = (ImageView) vi
					.findViewById(R.id.dl_image_rating_up71);

				} catch (Exception e) {

				}

				try {

					// Storing the holder on the view is what lets the reuse branch skip every
					// lookup; without this tag, getTag would return null on reuse.
					vi.setTag(holder);

				} catch (Exception e) {
					// Returns the row without binding any data; after a failed inflation this
					// value is null.
					return vi;
				}

			} catch (Exception e) {
				// Reached only if something outside the inner tries throws; the row goes back
				// unbound.
				return vi;
			}

		} else {

			// Assumes every recycled row was built by this adapter and carries a ViewHolder tag. A
			// row with no tag yields a null holder; the first use below then throws and is
			// swallowed, so the row keeps its old title and boxes.
			holder = (ViewHolder) vi.getTag();

		}

		// Any exception while binding, such as a null title or rating or an index past the end of
		// the list, is caught and dropped, and the row is returned as far as it was set.
		try {

			// Prints the title to standard output. A null title does not fail here, since string
			// concatenation turns null into text; it fails on the next line.
			System.out.println("Mpositive "+ mpositive.get(position).getTitl());
			// Both branches set the title text, the empty case setting the same empty text
			// explicitly. equals is called on the title itself, so a null title throws here and
			// the rating boxes are left as they were.
			if (mpositive.get(position).getTitl().equals(""))
				holder.title_txt.setText("");
			else
				holder.title_txt.setText(mpositive.get(position).getTitl());

			// The colour cycles with the row position modulo 5, so rows past 14 repeat the cycle.
			POs entry = mpositive.get(position);
			// Order matters: entry is read just above while position still indexes the list, and
			// only then is position reduced to the range 0 to 4 for the colour choice. Example:
			// row 12 gives 12 % 5 = 2, the dark yellow branch; row 5 gives 0, red. A null rating
			// throws at the first equals below, before any box changes.
			position = position % 5;

			// The rating is matched as exact text, one branch for each value "1" to "10". An empty
			// string or "0" clears all ten boxes. Any other non-empty text, such as "11", "03" or
			// " 3", falls to the last else and fills all ten.
			if(entry.getrat().equals("") || entry.getrat().equals("0"))
			{
				// Every branch sets all ten boxes, not only the filled ones. A recycled row still
				// carries the backgrounds of the row it last showed, so setting only the filled
				// boxes would leave an earlier row's colour behind. Here, with an empty or zero
				// rating, all ten get the checkbox drawable.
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

			else
			{
				// Prints the rating text to standard output before it is matched.
				System.out.println("this the way by whic"+ entry.getrat());

				// The rating fills that many boxes; the colour cycles with the row
				// position: red, yellow, dark yellow, green, blue.
				if (entry.getrat().equals("1")) {
					// Rating "1" fills img1 only and clears img2 to img10. After the modulo, rows
					// 0, 5, 10 and 15 all take this red branch. Within each rating, the five
					// colour branches differ only in the drawable given to the filled boxes.
					if (position == 0 || position == 5 || position == 10) {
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
					} else if (position == 1 || position == 6 || position == 11) {
						// Yellow branch, for position 1 after the modulo: rows 1, 6, 11 and 16.
						// Same box pattern as the red branch above.
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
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
						// Dark yellow branch, for position 2 after the modulo: rows 2, 7, 12 and
						// 17.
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
						// Green branch, for position 3 after the modulo: rows 3, 8, 13 and 18.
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
					} else if (position == 4 || position == 9 || position == 14) {
						// Blue branch, for position 4 after the modulo: rows 4, 9, 14 and 19.
						// Since a non-negative row modulo 5 is always 0 to 4, one of the five
						// colour branches runs for every matched rating.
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

				}

				else if (entry.getrat().equals("2")) {
					// Rating "2" fills img1 and img2 and clears img3 to img10. Example: row 10
					// with rating "2" gives 10 % 5 = 0, so two red boxes and eight checkbox boxes.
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
					} else if (position == 1 || position == 6 || position == 11) {
						// Example: row 6 with rating "2" gives 6 % 5 = 1, two yellow boxes
						// followed by eight checkbox boxes.
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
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
					} else if (position == 4 || position == 9 || position == 14) {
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

				else if (entry.getrat().equals("3")) {

					// Rating "3" fills img1 to img3 and clears the other seven. Example: row 20
					// with "3" gives 20 % 5 = 0, three red boxes.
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
					} else if (position == 1 || position == 6 || position == 11) {
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4.setBackgroundResource(R.drawable.checkbox);
						holder.img5.setBackgroundResource(R.drawable.checkbox);
						holder.img6.setBackgroundResource(R.drawable.checkbox);
						holder.img7.setBackgroundResource(R.drawable.checkbox);
						holder.img8.setBackgroundResource(R.drawable.checkbox);
						holder.img9.setBackgroundResource(R.drawable.checkbox);
						holder.img10.setBackgroundResource(R.drawable.checkbox);
					}

					else if (position == 2 || position == 7 || position == 12) {
						// Example: row 7 with rating "3" gives 7 % 5 = 2, so img1 to img3 turn
						// dark yellow.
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
					} else if (position == 4 || position == 9 || position == 14) {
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

				else if (entry.getrat().equals("4")) {

					// Rating "4" fills img1 to img4 and clears img5 to img10.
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
					} else if (position == 1 || position == 6 || position == 11) {
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4
								.setBackgroundResource(R.drawable.yellow_btn);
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
						// Example: row 13 with rating "4" gives 13 % 5 = 3, four green boxes and
						// six checkbox boxes.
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
					} else if (position == 4 || position == 9 || position == 14) {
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

				else if (entry.getrat().equals("5")) {

					// Rating "5" fills img1 to img5, half the bar, and clears img6 to img10.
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
					} else if (position == 1 || position == 6 || position == 11) {
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img5
								.setBackgroundResource(R.drawable.yellow_btn);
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
					} else if (position == 4 || position == 9 || position == 14) {
						// Example: row 9 with rating "5" gives 9 % 5 = 4, five blue boxes then
						// five checkbox boxes.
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

				else if (entry.getrat().equals("6")) {

					// Rating "6" fills img1 to img6 and clears img7 to img10.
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
					} else if (position == 1 || position == 6 || position == 11) {
						// Example: row 11 with rating "6" gives 11 % 5 = 1, six yellow boxes.
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img5
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img6
								.setBackgroundResource(R.drawable.yellow_btn);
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
					} else if (position == 4 || position == 9 || position == 14) {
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

				else if (entry.getrat().equals("7")) {

					// Rating "7" fills img1 to img7 and clears img8, img9 and img10.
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
					} else if (position == 1 || position == 6 || position == 11) {
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img5
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img6
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img7
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img8.setBackgroundResource(R.drawable.checkbox);
						holder.img9.setBackgroundResource(R.drawable.checkbox);
						holder.img10.setBackgroundResource(R.drawable.checkbox);
					} else if (position == 2 || position == 7 || position == 12) {
						// Example: row 2 with rating "7" gives seven dark yellow boxes and three
						// checkbox boxes.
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
					} else if (position == 4 || position == 9 || position == 14) {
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

				else if (entry.getrat().equals("8")) {

					// Rating "8" fills img1 to img8 and clears only img9 and img10.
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
					} else if (position == 1 || position == 6 || position == 11) {
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img5
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img6
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img7
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img8
								.setBackgroundResource(R.drawable.yellow_btn);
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
						// Example: row 18 with rating "8" gives 18 % 5 = 3, eight green boxes.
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
					} else if (position == 4 || position == 9 || position == 14) {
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

				else if (entry.getrat().equals("9")) {

					// Prints a fixed message to standard output whenever a rating of "9" is drawn;
					// it has no effect on the row.
					System.out.println("Hellow in the way");
					// Rating "9" fills img1 to img9 and clears only img10. img9 is the view found
					// by dl_image_rating_up71, so the one cleared box is the dl_image_rating_up8
					// view.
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
					} else if (position == 1 || position == 6 || position == 11) {
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img5
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img6
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img7
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img8
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img9
								.setBackgroundResource(R.drawable.yellow_btn);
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
					} else if (position == 4 || position == 9 || position == 14) {
						// Example: row 4 with rating "9" gives nine blue boxes and one checkbox
						// box.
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

				else if (entry.getrat().equals("10")) {

					// Rating "10" gives every box the row colour; no box gets the checkbox
					// drawable.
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
						holder.img10.setBackgroundResource(R.drawable.red_btn);
					} else if (position == 1 || position == 6 || position == 11) {
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img5
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img6
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img7
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img8
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img9
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img10
								.setBackgroundResource(R.drawable.yellow_btn);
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
						// Example: row 23 with rating "10" gives 23 % 5 = 3, all ten boxes green.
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
					} else if (position == 4 || position == 9 || position == 14) {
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

					// Reached for any rating other than "", "0" and exactly one of "1" to "10". It
					// draws the full ten-box bar, the same as "10". Example: "12" at position 0
					// shows ten red boxes.
					if (position == 0 || position == 5 || position == 10) {
						// Matches the "10" branch call for call, so out-of-range text and "10"
						// look alike only while these two blocks stay identical.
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
					} else if (position == 1 || position == 6 || position == 11) {
						holder.img1
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img2
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img3
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img4
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img5
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img6
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img7
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img8
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img9
								.setBackgroundResource(R.drawable.yellow_btn);
						holder.img10
								.setBackgroundResource(R.drawable.yellow_btn);
					} else if (position == 2 || position == 7 || position == 12) {
						// Example: rating "11" at row 2 fails every equals test above and lands
						// here, ten dark yellow boxes.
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
					} else if (position == 4 || position == 9 || position == 14) {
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

		// vi is non-null here: a failed inflation has already returned from the setTag catch, and
		// a recycled row is never null.
		return vi;
	}

	/**
	 * Caches the child views of one row so recycled rows skip findViewById. It is a non-static
	 * inner class, so each holder also keeps a reference to the adapter that made it.
	 */
	public class ViewHolder {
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

		/**
		 * Bound to txtmark_title and set from getTitl() on every bind, new or recycled.
		 */
		public TextView title_txt;
		public TextView sub_title_txt;
		public TextView nearby_txt;
		public TextView reviews_txt;
		public TextView photo_txt;

	}
}
