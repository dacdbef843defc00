package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.FeatureComparator;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: the dispensaries near the current fix, a page at a time. A row opens the
 * dispensary's info tab; the map button shows the whole list on the map (index 1).
 */
public class DispensaryListScreen extends Activity implements View.OnClickListener {

	private final String TAG = "DispensaryList";

	/**
	 * The list on screen. Static, so the map screens (ResourceLatLong index 1) read the same
	 * rows in the same order.
	 */
	public static ArrayList<Dispensary> dispensaries = new ArrayList<Dispensary>();

	private ArrayList<Dispensary> pageItems = new ArrayList<Dispensary>();
	private ListView dispensary_list;
	private DispensaryAdapter adapter;
	private ImageButton btn_map, btn_more;
	private TextView title_txt;
	public int pageno = 1;
	public int totalpages = 1;

	private PageLoad MenuPage = new PageLoad(this, TAG) {
		String link() {
			return DispensaryConstant.DISPENSARY_LIST + "latitude=" + DispensaryConstant.latitude
					+ "&longitude=" + DispensaryConstant.longitude + "&page=" + pageno;
		}

		boolean parse(String response) {
			return ParseResponse(response);
		}

		void failed() {
			// the page that failed is asked for again by the next "more"
			if (pageno > 1) {
				pageno--;
			}
		}

		void show() {
			// the first page replaces the list, a later one ("more") is added below it
			if (pageno == 1) {
				dispensaries.clear();
			}
			dispensaries.addAll(pageItems);
			adapter.notifyDataSetChanged();
			btn_more.setVisibility(pageno < totalpages ? View.VISIBLE : View.GONE);
			if (dispensaries.size() == 0) {
				Toast.makeText(getApplicationContext(), "No dispensary found near you", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensaries_list);

		btn_map = (ImageButton) findViewById(R.id.d_btn_map);
		title_txt = (TextView) findViewById(R.id.title);
		title_txt.setText("Dispensaries Near You");

		TabBar.listen(this, this);
		btn_map.setOnClickListener(this);

		dispensary_list = (ListView) findViewById(R.id.d_list_view);
		btn_more = new ImageButton(this);
		btn_more.setBackgroundColor(Color.TRANSPARENT);
		btn_more.setImageResource(R.drawable.btn_nextcopy);
		btn_more.setOnClickListener(this);
		dispensary_list.addFooterView(btn_more);
		btn_more.setVisibility(View.GONE);
		adapter = new DispensaryAdapter(this, dispensaries);
		dispensary_list.setAdapter(adapter);
		dispensary_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position < dispensaries.size()) {
					go_To_Details(DispensaryListScreen.this, dispensaries.get(position));
				}
			}
		});

		readCurrentLocation(this);
		pageno = 1;
		MenuPage.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.d_btn_map:
			i = new Intent(this, MapAll.class);
			i.putExtra("index", 1);
			startActivity(i);
			break;
		default:
			if (TabBar.open(this, v.getId())) {
				break;
			}
			if (v == btn_more && pageno < totalpages) {
				pageno++;
				MenuPage.start();
			}
			break;
		}
	}

	/**
	 * Opens the info tab of one dispensary, with the extras the detail screen reads. index 1
	 * makes it load the dispensary's details from the listing service.
	 */
	static void go_To_Details(Activity from, Dispensary d) {
		Bundle bundle = new Bundle();
		bundle.putString("Dispensary_id", d.dispensary_id);
		bundle.putString("strain_id", d.dispensary_id);
		bundle.putString("distance", d.distance);
		bundle.putString("marker", d.mapImage);
		bundle.putInt("index", 1);
		bundle.putString("addnewupdate", "");
		bundle.putString("reviewupdate", d.total_reviews);
		bundle.putString("avg_update_rat", d.review_average);
		Intent intent = new Intent(from, Dispansary_detail_search.class);
		intent.putExtras(bundle);
		from.startActivity(intent);
	}

	/**
	 * Puts the last known fix into DispensaryConstant, or the fixed fallback position the
	 * other screens use when there is none.
	 */
	static void readCurrentLocation(Context context) {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			String provider = locationManager.getBestProvider(criteria, true);
			if (provider != null) {
				location = locationManager.getLastKnownLocation(provider);
			}
		} catch (Exception e) {
		}
		if (location == null) {
			DispensaryConstant.latitude = "34.067876";
			DispensaryConstant.longitude = "-118.243961";
		} else {
			DispensaryConstant.latitude = String.valueOf(location.getLatitude());
			DispensaryConstant.longitude = String.valueOf(location.getLongitude());
		}
	}

	private boolean ParseResponse(String response) {
		pageItems = new ArrayList<Dispensary>();
		if (response == null) {
			return false;
		}
		try {
			totalpages = parseDispensaries(response, pageItems, totalpages);
			// featured dispensaries first within the page (diamond, orange, blue, delivery, green)
			Collections.sort(pageItems, new FeatureComparator());
			return true;
		} catch (Exception e) {
			Log.i(TAG, "Parse: " + e);
			return false;
		}
	}

	/**
	 * Reads the listing service's reply (one JSON array of dispensaries per line) into items.
	 *
	 * @return the page count the reply gives, or pages when it gives none
	 */
	static int parseDispensaries(String response, ArrayList<Dispensary> items, int pages) throws Exception {
		for (String line : response.split("\n")) {
			if (line.trim().length() == 0) {
				continue;
			}
			JSONArray ja = new JSONArray(line);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				Dispensary d = new Dispensary();
				d.dispensary_id = jo.optString("dispensary_id");
				d.title = jo.optString("dispensary_name");
				d.address = jo.optString("address");
				d.lat = jo.optString("latitude");
				d.longt = jo.optString("longitude");
				d.distance = jo.optString("distance");
				d.total_reviews = jo.optString("total_reviews", "0");
				d.average_rating = jo.optString("average_rating", "0");
				d.review_average = jo.optString("review_average", "0");
				d.icon_image = jo.optString("icon_image", "green-leaf.png");
				d.mapImage = jo.optString("mapImage");
				d.online_image = jo.optString("online_image");
				d.del_only = jo.optString("del_only", "0");
				if (jo.has("total_pages")) {
					pages = jo.getInt("total_pages");
				}
				items.add(d);
			}
		}
		return pages;
	}

	/** The marker drawable for a dispensary's icon file name, as on the maps. */
	static int iconFor(String icon) {
		if (icon == null) {
			return R.drawable.green_leaf;
		}
		if (icon.equals("app_diamond.png") || icon.equals("app-diamond.png")) {
			return R.drawable.app_diamond;
		} else if (icon.equals("blue-leaf.png") || icon.equals("blue_leaf.png")) {
			return R.drawable.blue_leaf;
		} else if (icon.equals("orange-leaf.png") || icon.equals("orange_leaf.png")) {
			return R.drawable.orange_leaf;
		} else if (icon.equals("delivery.png")) {
			return R.drawable.delivery;
		} else if (icon.equals("delivery_blue.png") || icon.equals("delivery-blue.png")) {
			return R.drawable.delivery_blue;
		} else if (icon.equals("delivery_orange.png") || icon.equals("delivery-orange.png")) {
			return R.drawable.delivery_orange;
		}
		return R.drawable.green_leaf;
	}

	/**
	 * The rating image for an average of 0 to 5. The images run in reverse of their names:
	 * rating_5new shows no star and rating_0new five.
	 */
	static int ratingFor(String average) {
		int[] images = { R.drawable.rating_5new, R.drawable.rating_4new, R.drawable.rating_3new,
				R.drawable.rating_2new, R.drawable.rating_1new, R.drawable.rating_0new };
		int stars = 0;
		try {
			stars = (int) Math.round(Double.parseDouble(average));
		} catch (Exception e) {
		}
		if (stars < 0) {
			stars = 0;
		} else if (stars > 5) {
			stars = 5;
		}
		return images[stars];
	}

	/**
	 * Rows of the dispensary list (layout dispansary_list_view_main): icon, name, address,
	 * distance, rating and review count.
	 */
	static class DispensaryAdapter extends BaseAdapter {
		private ArrayList<Dispensary> items;
		private LayoutInflater inflater;

		DispensaryAdapter(Activity activity, ArrayList<Dispensary> items) {
			this.items = items;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.dispansary_list_view_main, parent, false);
			}
			Dispensary d = items.get(position);
			((TextView) v.findViewById(R.id.dl_title)).setText(d.title);
			((TextView) v.findViewById(R.id.dl_address_data)).setText(d.address);
			((TextView) v.findViewById(R.id.dl_ditance_data)).setText(d.distance + " miles");
			((TextView) v.findViewById(R.id.dl_reviews_data)).setText(d.total_reviews + " Reviews");
			((ImageView) v.findViewById(R.id.dl_image_icon)).setImageResource(iconFor(d.icon_image));
			((ImageView) v.findViewById(R.id.dl_image_rating)).setImageResource(ratingFor(d.review_average));
			return v;
		}
	}
}
