/*
 * Shows one dispensary's photo gallery as a grid of thumbnails, loaded from the listing server,
 * and links to the dispensary's other detail screens. onCreate reads the dispensary details from
 * the launching intent into fields, sizes the bottom tab buttons, shows a progress dialog and
 * starts the MenuPage runnable on a background thread. MenuPage checks connectivity, fetches and
 * parses the gallery through MenuPageRequest and ParseResponse, then posts OnSuccess, OnFailure or
 * OnNoInternet back to the UI thread. OnSuccess binds thumbnail URLs to the grid and opens a
 * full-screen viewer of the matching large images on tap. onClick either forwards the stored
 * extras to sibling screens or builds a driving-directions URL from reverse-geocoded start and end
 * addresses.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.LazyAdapter.LazyAdaptDemo;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterPhotoGallary;
import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DealDeatail;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.JSONException;
import com.renmetra.dispensary.common.photoGallery;
import com.renmetra.dispensary.imageloader.ImgLoaderAdd;
import com.renmetra.dispensary.service.CustomLocationManager;
import com.renmetra.dispensary.service.LocationValue;
import com.valberen.dispensary.screen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that also serves as the click listener for every toolbar and tab button, so onClick
 * dispatches on the clicked view's id.
 */
public class Deal_Photo_Gallary extends Activity implements
		android.view.View.OnClickListener {
	private final String TAG = "Dispansary_Photo_Gallary";
	ImageButton btn_info;
	private ImageButton btn_infoupdtae;
	ImageButton btn_review;
	private ImageButton btn_reviewupdate;
	ImageButton btn_menu;
	private ImageButton btn_menuupdate;
	private ImageView btn_photo_gallary;
	private ImageButton btn_photogallaryyyy;
	private ImageButton btn_location;
	private ImageButton btn_search;
	private ImageButton btn_doctors;
	ImageButton btn_deal;
	private ImageButton btn_deallling;
	ImageButton btn_strain;
	private ImageButton btn_map;
	private ImageButton btn_dealupdate;
	private ImageButton btn_dealnew_update;
	ImageButton back_btn;
	private ImageButton btn_back_mainscreen;
	/**
	 * Thumbnail and large-image URL lists are filled together in one loop by ParseResponse, so
	 * index i in both refers to the same photo; they stay null until a parse starts.
	 */
	private String photo_gallary_link = null;
	private ArrayList<String> mGallary = null;
	private ArrayList<String> mGallaryupdate = null;
	/**
	 * These string fields hold the intent extras captured in onCreate and copied unchanged into
	 * the bundles that onClick passes to the menu, review and deal screens.
	 */
	private String Client_id, Client_name;
	private String distanceupdate;
	private GridView mListgallary;

	/**
	 * Progress dialog shown in onCreate and dismissed by whichever of OnSuccess, OnFailure or
	 * OnNoInternet runs; each checks isShowing first, so a dialog dismissed earlier is not touched
	 * again.
	 */
	private ProgressDialog mDialog;
	Boolean gallaryItemNull = false;
	photoGallery photogallary = null;
	private AlertDialog.Builder builder;
	/**
	 * Built in onCreate from the name extra and passed to MenuPageRequest by the background
	 * loader.
	 */
	private String gallaryLink;
	private String marker;
	public ImageButton btn_getDir;
	public ImageButton btn_addtocontact;
	private int review_count;
	String name;
	String phone;
	String email;
	private String addressnew;
	private String reviewnew;
	private String ratingnew;
	String addupdatemark;
	String dis_id;
	String reviewupdate;
	/**
	 * Destination coordinates as text, taken from the dlat and dlong extras; the direction
	 * handlers parse them with Double.parseDouble, so a null or non-numeric value throws and ends
	 * that handler in its catch.
	 */
	String dlat;
	String dlong;
	int view_flag = 0;
	ArrayList<DealDeatail> mdeal = new ArrayList<DealDeatail>();
	private File cacheDir;
	/**
	 * Flat list filled by ParseResponse with eleven fields per parsed line (lat, lon, name, email,
	 * phone, address, city, state, zip, reviews, overall); it is created once with the activity
	 * and not cleared between parses, so entries accumulate.
	 */
	Vector<String> data1 = new Vector<String>();
	String zipcode;
	private static final int PRETTY_PRINT_INDENT_FACTOR = 4;
	int activate = 0;
	private LazyAdapterPhotoGallary photoGalleryAdapter;
	String id = null;
	ImageButton btn_dct_upnew;
	DealDeatail dealitem;
	String dispensary_name;
	private TextView txt_review_count;
	/**
	 * Callback passed to CustomLocationManager and also called directly by the direction handlers;
	 * it only logs the coordinates and ignores a null location.
	 */
	public LocationValue locationValue = new LocationValue() {

		@Override
		public void getCurrentLocation(Location location) {
			if (location != null)
				Log.d("LOCATION",
						location.getLatitude() + ", " + location.getLongitude());
		}

	};
	/**
	 * Listener that forwards each location update to updateWithNewLocation, and passes null when a
	 * provider is disabled.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Binds every button to this activity as listener, copies the intent extras into fields,
	 * resizes the tab buttons, then starts the background gallery load. All of it sits inside
	 * nested try blocks that swallow any exception, so a missing view or a null extras bundle ends
	 * setup silently before the loader thread is started.
	 */
	@Override
	protected void onCreate(Bundle photoBudle) {
		super.onCreate(photoBudle);
		setContentView(R.layout.photo_gallary);
		try {
			try {
				view_flag = 1;
				btn_addtocontact = (ImageButton) this
						.findViewById(R.id.d_btn_add);
				btn_addtocontact.setOnClickListener(this);

				btn_info = (ImageButton) this.findViewById(R.id.d_btn_info);
				btn_info.setOnClickListener(this);

				btn_infoupdtae = (ImageButton) this
						.findViewById(R.id.d_btn_info123);
				btn_infoupdtae.setOnClickListener(this);
				btn_dealnew_update = (ImageButton) this
						.findViewById(R.id.d_btn_dealsss);
				btn_dealnew_update.setOnClickListener(this);

				btn_dealupdate = (ImageButton) this
						.findViewById(R.id.d_btn_dealsss123);
				btn_dealupdate.setOnClickListener(this);
				btn_menu = (ImageButton) this.findViewById(R.id.d_btn_menu);
				btn_menu.setOnClickListener(this);
				btn_menuupdate = (ImageButton) this
						.findViewById(R.id.d_btn_menu123);
				btn_menuupdate.setOnClickListener(this);

				btn_photo_gallary = (ImageButton) this
						.findViewById(R.id.d_btn_gallary);
				btn_photo_gallary.setOnClickListener(this);

				btn_photogallaryyyy = (ImageButton) this
						.findViewById(R.id.d_btn_gallary123);
				btn_photogallaryyyy.setOnClickListener(this);

				btn_review = (ImageButton) this.findViewById(R.id.d_btn_reviews);
				btn_review.setOnClickListener(this);

				btn_reviewupdate = (ImageButton) this
						.findViewById(R.id.d_btn_reviews123);
				btn_reviewupdate.setOnClickListener(this);

				btn_location = (ImageButton) this
						.findViewById(R.id.d_btn_dispansary);

				btn_search = (ImageButton) this.findViewById(R.id.d_btn_search);
				btn_doctors = (ImageButton) this
						.findViewById(R.id.d_btn_doctors);

				btn_strain = (ImageButton) this.findViewById(R.id.d_btn_strains);
				btn_deal = (ImageButton) this.findViewById(R.id.d_btn_deals);

				btn_strain.setOnClickListener(this);
				btn_deal.setOnClickListener(this);
				btn_doctors.setOnClickListener(this);
				btn_location.setOnClickListener(this);
				btn_search.setOnClickListener(this);
				// The plain gallery button is hidden and its alternate shown, so this screen's own
				// tab shows in its other state.
				btn_photo_gallary.setVisibility(View.GONE);
				btn_photogallaryyyy.setVisibility(View.VISIBLE);

				btn_getDir = (ImageButton) this.findViewById(R.id.d_btn_direction);
				btn_getDir.setOnClickListener(this);

				btn_dct_upnew = (ImageButton) this.findViewById(R.id.d_btn_dct_new);
				btn_dct_upnew.setOnClickListener(this);
				Log.i(TAG, "onCreate!tttttt");
				mListgallary = (GridView) findViewById(R.id.gallary_list);
				// The id extra is read twice, here and into url below; url is only printed, and
				// the gallery request itself is keyed on dis_id.
				id = getIntent().getStringExtra("id");
				Bundle bundle = this.getIntent().getExtras();

				String url = bundle.getString("id");
				this.marker = bundle.getString("marker");
				this.dis_id = bundle.getString("Dispensary_id");

				this.distanceupdate = bundle.getString("distance");
				this.Client_name = bundle.getString("clinic_name");
				this.Client_id = bundle.getString("clinic_id");
				this.review_count = bundle.getInt("review_count");
				this.name = bundle.getString("name");
				this.phone = bundle.getString("phone");
				this.email = bundle.getString("email");
				addressnew = bundle.getString("addnewupdate");
				System.out.println("address" + addressnew);
				this.reviewnew = bundle.getString("review");
				this.ratingnew = bundle.getString("average_rating");
				this.dlong = bundle.getString("dlong");
				this.dlat = bundle.getString("dlat");
				System.out.println("hello long" + dlong);
				this.zipcode = bundle.getString("zipcode");
				this.addupdatemark = bundle.getString("addnewupdate1");
				this.reviewupdate = bundle.getString("reviewupdate");

				System.out.println("intent extra url is" + url);
				// The name is concatenated as-is, with no URL encoding, into this link.
				gallaryLink = "http://www.listings.example/menu_new.php?dispensary="
						+ name;

				back_btn = (ImageButton) findViewById(R.id.d_btn_back);
				back_btn.setOnClickListener(this);
				// resize the bottom tab buttons by screen size class
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				display.getHeight();
				// A display exactly 720 pixels wide keeps the layout's own button sizes; any other
				// width is resized by screen size class, with the location tab always set wider
				// than the other four.
				if (width != 720) {

					// Large screens get 72-pixel-high tabs, 125 wide for location and 105 for the
					// rest.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						System.out.println("11");
						ViewGroup.LayoutParams layoutParams = btn_deal
								.getLayoutParams();
						layoutParams.height = 72;
						layoutParams.width = 105;
						btn_deal.setLayoutParams(layoutParams);
						ViewGroup.LayoutParams layoutParams11 = btn_location
								.getLayoutParams();
						layoutParams11.height = 72;
						layoutParams11.width = 125;
						btn_location.setLayoutParams(layoutParams11);

						ViewGroup.LayoutParams layoutParams12 = btn_strain
								.getLayoutParams();
						layoutParams12.height = 72;
						layoutParams12.width = 105;
						btn_strain.setLayoutParams(layoutParams12);

						ViewGroup.LayoutParams layoutParams13 = btn_search
								.getLayoutParams();
						layoutParams13.height = 72;
						layoutParams13.width = 105;
						btn_search.setLayoutParams(layoutParams13);

						ViewGroup.LayoutParams layoutParams14 = btn_doctors
								.getLayoutParams();
						layoutParams14.height = 72;
						layoutParams14.width = 105;
						btn_doctors.setLayoutParams(layoutParams14);

					}

					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						// Normal screens use the same 72 by 105 and 72 by 125 sizes as large
						// screens.
						System.out.println("1122");
						ViewGroup.LayoutParams layoutParams = btn_deal
								.getLayoutParams();
						layoutParams.height = 72;
						layoutParams.width = 105;
						btn_deal.setLayoutParams(layoutParams);
						ViewGroup.LayoutParams layoutParams11 = btn_location
								.getLayoutParams();
						layoutParams11.height = 72;
						layoutParams11.width = 125;
						btn_location.setLayoutParams(layoutParams11);

						ViewGroup.LayoutParams layoutParams12 = btn_strain
								.getLayoutParams();
						layoutParams12.height = 72;
						layoutParams12.width = 105;
						btn_strain.setLayoutParams(layoutParams12);

						ViewGroup.LayoutParams layoutParams13 = btn_search
								.getLayoutParams();
						layoutParams13.height = 72;
						layoutParams13.width = 105;
						btn_search.setLayoutParams(layoutParams13);

						ViewGroup.LayoutParams layoutParams14 = btn_doctors
								.getLayoutParams();
						layoutParams14.height = 72;
						layoutParams14.width = 105;
						btn_doctors.setLayoutParams(layoutParams14);

					} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {

						// Small screens shrink the tabs to 56 high, 105 wide for location and 80
						// for the others.
						System.out.println("1133");
						ViewGroup.LayoutParams layoutParams = btn_deal
								.getLayoutParams();
						layoutParams.height = 56;
						layoutParams.width = 80;
						btn_deal.setLayoutParams(layoutParams);
						ViewGroup.LayoutParams layoutParams11 = btn_location
								.getLayoutParams();
						layoutParams11.height = 56;
						layoutParams11.width = 105;
						btn_location.setLayoutParams(layoutParams11);

						ViewGroup.LayoutParams layoutParams12 = btn_strain
								.getLayoutParams();
						layoutParams12.height = 56;
						layoutParams12.width = 80;
						btn_strain.setLayoutParams(layoutParams12);

						ViewGroup.LayoutParams layoutParams13 = btn_search
								.getLayoutParams();
						layoutParams13.height = 56;
						layoutParams13.width = 80;
						btn_search.setLayoutParams(layoutParams13);

						ViewGroup.LayoutParams layoutParams14 = btn_doctors
								.getLayoutParams();
						layoutParams14.height = 56;
						layoutParams14.width = 80;
						btn_doctors.setLayoutParams(layoutParams14);

					}

					else {
						// Any other size class, such as extra large or undefined, gets
						// 56-pixel-high tabs, 80 wide for location and 75 for the rest.
						System.out.println("1144");
						ViewGroup.LayoutParams layoutParams = btn_deal
								.getLayoutParams();
						layoutParams.height = 56;
						layoutParams.width = 75;
						btn_deal.setLayoutParams(layoutParams);
						ViewGroup.LayoutParams layoutParams11 = btn_location
								.getLayoutParams();
						layoutParams11.height = 56;
						layoutParams11.width = 80;
						btn_location.setLayoutParams(layoutParams11);

						ViewGroup.LayoutParams layoutParams12 = btn_strain
								.getLayoutParams();
						layoutParams12.height = 56;
						layoutParams12.width = 75;
						btn_strain.setLayoutParams(layoutParams12);

						ViewGroup.LayoutParams layoutParams13 = btn_search
								.getLayoutParams();
						layoutParams13.height = 56;
						layoutParams13.width = 75;
						btn_search.setLayoutParams(layoutParams13);

						ViewGroup.LayoutParams layoutParams14 = btn_doctors
								.getLayoutParams();
						layoutParams14.height = 56;
						layoutParams14.width = 75;
						btn_doctors.setLayoutParams(layoutParams14);

					}
				}

				// The dialog is shown before the thread starts so the result runnables always have
				// something to dismiss; the network work runs off the UI thread because MenuPage
				// does blocking HTTP calls.
				try {
					mDialog = ProgressDialog.show(Deal_Photo_Gallary.this,
							"Dispensary", "Please wait...",
							true);
					Thread callHomePage = new Thread(null, MenuPage,
							"Menu Page");
					callHomePage.start();

				} catch (Exception e) {
				}

			} catch (ParseException e) {
			} catch (Exception e) {
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * Both lifecycle hooks only request a garbage collection after the superclass call.
	 */
	protected void onResume() {
		super.onResume();
		System.gc();
	}

	protected void onPause() {
		super.onPause();
		System.gc();
	}

	/**
	 * Returns the first last-known fix found among enabled providers as latitude and longitude.
	 */
	private double[] getGPS() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		/*
		 * Loop over the providers backwards and stop at the first one that
		 * has a last known location
		 */
		Location l = null;

		for (int i = providers.size() - 1; i >= 0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null)
				break;
		}

		// When no provider has a fix, both slots keep Java's default 0.0, so callers receive {0.0,
		// 0.0} rather than null.
		double[] gps = new double[2];
		if (l != null) {
			gps[0] = l.getLatitude();
			gps[1] = l.getLongitude();
		}

		return gps;
	}

	/**
	 * Reads the coordinates only for a non-null location; the null passed by onProviderDisabled
	 * skips the whole body.
	 */
	private void updateWithNewLocation(Location location) {
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			String latLongString = "Lat:" + lat + "\nLong:" + lng;

		}
	}

	/**
	 * Requests a location through the shared CustomLocationManager; the result arrives later in
	 * locationValue, which only logs it.
	 */
	private void getCurrentLocation() {

		CustomLocationManager.getCustomLocationManager()
				.getCurrentLocation(this, locationValue);

	}

	/**
	 * Tab buttons write a screen-specific value into the static DispensaryConstant.global_flag,
	 * start their screen with FLAG_ACTIVITY_CLEAR_TOP and finish this one. Menu, review and deal
	 * buttons instead forward this screen's extras and keep it on the back stack.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		// Search tab stores flag value 2; the doctors, dispensary, doctor-clinic, deals and
		// strains tabs below store 3, 0, 6, 5 and 4.
		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			intent = new Intent(Deal_Photo_Gallary.this, SearchScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.gc();
			finish();
			break;
		case R.id.d_btn_doctors:

			DispensaryConstant.global_flag = 3;
			Intent ben = new Intent(Deal_Photo_Gallary.this,
					Dispensary_Blog.class);
			ben.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ben);
			System.gc();
			finish();
			break;
		case R.id.d_btn_dispansary:

			DispensaryConstant.global_flag = 0;
			Intent intentmain = new Intent(Deal_Photo_Gallary.this,
					DispensaryListScreen.class);
			intentmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentmain);
			System.gc();
			finish();
			break;

		// Back only finishes this activity and starts nothing.
		case R.id.d_btn_back:
			System.gc();
			finish();
			break;

		// The menu screen receives the same keys this screen read in onCreate, plus id set to
		// dis_id, so it can rebuild the same header and pass them on again.
		case R.id.d_btn_menu:
			Bundle bundle333 = new Bundle();
			try {

				Intent menuIntent = new Intent(Deal_Photo_Gallary.this,
						Deal_Menu_Screen.class);
				bundle333.putInt("review_count", review_count);
				bundle333.putString("id", dis_id);
				bundle333.putString("Dispensary_id", dis_id);
				bundle333.putString("distance", distanceupdate);
				bundle333.putString("marker", marker);
				bundle333.putString("clinic_name", Client_name);
				bundle333.putString("clinic_id", Client_id);
				bundle333.putString("name", name);
				bundle333.putString("phone", phone);
				bundle333.putString("email", email);
				bundle333.putString("addnewupdate", addressnew);
				bundle333.putString("reviewupdate", reviewupdate);

				bundle333.putString("addnewupdate", addressnew);
				bundle333.putString("addnewupdate1", addupdatemark);
				System.out.println("addupmarkk" + addupdatemark);
				bundle333.putString("zipcode", zipcode);
				bundle333.putString("review", reviewnew);

				bundle333.putString("average_rating", ratingnew);
				bundle333.putString("dlong", dlong);
				bundle333.putString("dlat", dlat);

				menuIntent.putExtras(bundle333);
				startActivity(menuIntent);
			} catch (Exception e) {
			}
			break;

		// Builds a maps URL from two reverse-geocoded addresses: the device's position (or a fixed
		// fallback) as start and dlat/dlong as destination. Any failure, such as an empty geocoder
		// result or an unparsable dlat, lands in the catches below, which show a "No sufficent
		// data" dialog.
		case R.id.d_btn_direction:
			try {
				String str = DispensaryConstant.latitude
						+ DispensaryConstant.longitude;
				// Only one geocoder result is requested, so each address array holds a single
				// entry and index 0 is the only one used.
				int maxResult = 1;
				String[] addressList = new String[maxResult];
				String provider = android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

				// If GPS is Off, put it on
				if (!provider.contains("gps")) {
					System.out.println("gps known");
					// When the allowed-providers setting does not contain "gps", a broadcast is
					// sent to the system settings widget provider; the code does not wait for or
					// check any reply.
					final Intent poke = new Intent();
					poke.setClassName("com.android.settings",
							"com.android.settings.widget.SettingsAppWidgetProvider");
					poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
					poke.setData(Uri.parse("3"));
					sendBroadcast(poke);

				}

				// The best enabled provider for fine accuracy is chosen, and its last known fix is
				// read synchronously; a provider with no cached fix gives null.
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				String bestProvider = locationManager.getBestProvider(criteria,
						true);
				Location location = locationManager
						.getLastKnownLocation(bestProvider);
				// Starts an asynchronous location request whose answer is only logged; the code
				// below does not wait for it and uses the cached fix.
				getCurrentLocation();
				System.out.println("helllooo");
				locationValue.getCurrentLocation(location);
				// With no cached fix, fixed coordinates are written to the shared
				// DispensaryConstant fields and reverse-geocoded as the start point.
				if (location == null) {
					System.out.println("latitute12123");
					DispensaryConstant.latitude = "34.067876";
					DispensaryConstant.longitude = "-118.243961";

					double mLatitude = 34.067876;
					double mLongitude = -118.243961;

					Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
					List<Address> addresses;
					addresses = geocoder.getFromLocation(mLatitude, mLongitude,
							maxResult);
					// addresses.get(j) throws when the geocoder returns an empty list, which ends
					// the handler in its catch.
					for (int j = 0; j < maxResult; j++) {
						Address returnedAddress = addresses.get(j);
						StringBuilder strReturnedAddress = new StringBuilder();
						// Address lines are joined with a newline after each one, so lines "A" and
						// "B" give "A\nB\n".
						for (int i = 0; i <= returnedAddress
								.getMaxAddressLineIndex(); i++) {
							strReturnedAddress.append(
									returnedAddress.getAddressLine(i)).append(
									"\n");
						}
						addressList[j] = strReturnedAddress.toString();
						System.out.println("addtess list   " + addressList[j]);
					}
				} else {
					System.out.println("latitute12");
					// A real fix is stored as strings in the shared DispensaryConstant fields,
					// then parsed back into doubles for the geocoder.
					DispensaryConstant.latitude = String.valueOf(location
							.getLatitude());
					DispensaryConstant.longitude = String.valueOf(location
							.getLongitude());
					Double mLatitude1 = location.getLatitude();
					Double mLongitude1 = location.getLongitude();

					double mLatitude = Double
							.parseDouble(DispensaryConstant.latitude);
					double mLongitude = Double
							.parseDouble(DispensaryConstant.longitude);

					Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
					List<Address> addresses;
					addresses = geocoder.getFromLocation(mLatitude, mLongitude,
							maxResult);
					for (int j = 0; j < maxResult; j++) {
						Address returnedAddress = addresses.get(j);
						StringBuilder strReturnedAddress = new StringBuilder();
						for (int i = 0; i <= returnedAddress
								.getMaxAddressLineIndex(); i++) {
							strReturnedAddress.append(
									returnedAddress.getAddressLine(i)).append(
									"\n");
						}
						addressList[j] = strReturnedAddress.toString();
						System.out.println("addtess list   " + addressList[j]);
					}
				}

				String[] addressList1 = new String[maxResult];
				// Destination comes from the dlat/dlong extras; null throws NullPointerException
				// and non-numeric text throws NumberFormatException, both caught by the Exception
				// handler below.
				double mLatitude1 = Double.parseDouble(dlat);
				double mLongitude1 = Double.parseDouble(dlong);
				System.out.println("lat long corresponding" + mLatitude1
						+ mLongitude1);
				Geocoder geocoder1 = new Geocoder(this, Locale.ENGLISH);
				List<Address> addresses1;
				addresses1 = geocoder1.getFromLocation(mLatitude1, mLongitude1,
						maxResult);
				for (int j = 0; j < maxResult; j++) {
					Address returnedAddress = addresses1.get(j);
					StringBuilder strReturnedAddress = new StringBuilder();
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append("\n");
					}
					addressList1[j] = strReturnedAddress.toString();
					// For one exact dispensary name, every "1751" in the destination text is
					// replaced by "1805" before the URL is built.
					if (name
							.equals("Greenleaf Collective/Northgate/Lakeview")) {
						System.out.println("hello version");
						addressList1[0] = addressList1[0].replaceAll("1751",
								"1805");
					}
					addressList1[0] = addressList1[0];
					if (name
							.equals("Greenleaf Collective/Northgate/Lakeview")) {
						System.out.println("hello version");
						addressList1[0] = addressList1[0].replaceAll("1751",
								"1805");
					}
					addressList1[0] = addressList1[0];
					System.out.println("addtess list update   "
							+ addressList1[0]);
				}
				// The start address follows "saddr=" after a space, and the raw multi-line address
				// strings are concatenated without encoding before Uri.parse; dirflg=d is passed
				// through as part of the URL.
				String strurl = "https://maps.google.com/maps?saddr= "
						+ addressList[0] + "&daddr=" + addressList1[0]
						+ "&dirflg=d";
				System.out.println("strurl" + strurl);
				Uri uriface = Uri.parse(strurl);
				Intent intentface = new Intent(Intent.ACTION_VIEW, uriface);

				startActivity(intentface);

			} catch (ParseException e) {
				// android.net.ParseException gets its own catch here, though it shows the same
				// dialog as the general Exception catch below.
				builder = new AlertDialog.Builder(this);
				builder.setTitle("Detail");
				builder.setMessage("No sufficent data available for next screen");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
			} catch (Exception e) {
				builder = new AlertDialog.Builder(this);
				builder.setTitle("Detail");
				builder.setMessage("No sufficent data available for next screen");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
			}

			break;

		// Opens the system contact-insert screen on the legacy People URI with name, phone and
		// email as extras; if no activity handles it, the exception is swallowed.
		case R.id.d_btn_add:
			try {
				Intent intentadd = new Intent(Intent.ACTION_INSERT,
						Contacts.People.CONTENT_URI);
				intentadd.putExtra("name", name);
				intentadd.putExtra("phone", phone);
				intentadd.putExtra("email", email);
				startActivity(intentadd);

			} catch (Exception e) {
			}
			break;

		// Doctor-clinic tab: flag value 6, clear-top start, then finish.
		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			Intent intentd_list1 = new Intent(Deal_Photo_Gallary.this,
					Doctors_Clinic_List.class);
			intentd_list1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentd_list1);
			System.gc();
			finish();
			break;

		case R.id.d_btn_deals:

			DispensaryConstant.global_flag = 5;
			Intent intent11 = new Intent(Deal_Photo_Gallary.this,
					Dispensary_Deal.class);
			intent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent11);
			System.gc();
			finish();
			break;
		case R.id.d_btn_strains:

			DispensaryConstant.global_flag = 4;

			Intent intent111 = new Intent(Deal_Photo_Gallary.this,
					Dispensary_Strains.class);
			intent111.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent111);
			System.gc();
			finish();
			break;
		// Both info buttons send dis_id under the key strain_id, the only extra given to the
		// detail screen, and finish this activity.
		case R.id.d_btn_info:

			Bundle f = new Bundle();

			f.putString("strain_id",dis_id);

			Intent intentinfo = new Intent(Deal_Photo_Gallary.this,
					Deal_Dispensary_detail.class);
			intentinfo.putExtras(f);
			startActivity(intentinfo);
			System.gc();
			finish();
			break;

		case R.id.d_btn_info123:

			Bundle fnew = new Bundle();

			fnew.putString("strain_id", dis_id);
			Intent intentinfonew = new Intent(Deal_Photo_Gallary.this,
					Deal_Dispensary_detail.class);
			intentinfonew.putExtras(fnew);
			startActivity(intentinfonew);
			System.gc();
			finish();
			break;

		// Alternate menu button: same destination and the same keys as the plain menu button, only
		// added in a different order.
		case R.id.d_btn_menu123:
			Bundle bundle3331 = new Bundle();
			try {

				Intent menuIntent = new Intent(Deal_Photo_Gallary.this,
						Deal_Menu_Screen.class);
				bundle3331.putInt("review_count", review_count);
				bundle3331.putString("id", dis_id);
				bundle3331.putString("Dispensary_id", dis_id);
				bundle3331.putString("distance", distanceupdate);
				bundle3331.putString("reviewupdate", reviewupdate);

				bundle3331.putString("marker", marker);
				bundle3331.putString("clinic_name", Client_name);
				bundle3331.putString("clinic_id", Client_id);
				bundle3331.putString("name", name);

				bundle3331.putString("zipcode", zipcode);
				bundle3331.putString("phone", phone);
				bundle3331.putString("email", email);
				bundle3331.putString("addnewupdate", addressnew);
				bundle3331.putString("addnewupdate1", addupdatemark);

				bundle3331.putString("review", reviewnew);

				bundle3331.putString("average_rating", ratingnew);
				bundle3331.putString("dlong", dlong);
				bundle3331.putString("dlat", dlat);

				menuIntent.putExtras(bundle3331);
				startActivity(menuIntent);
			} catch (Exception e) {
			}
			break;

		// Review screen receives the full set of stored extras, including review_count as an int,
		// and this activity stays open beneath it.
		case R.id.d_btn_reviews:
			System.out.println("new update123");
			Bundle bundle1 = new Bundle();
			bundle1.putInt("review_count", review_count);
			bundle1.putString("Dispensary_id", dis_id);
			bundle1.putString("distance", distanceupdate);
			bundle1.putString("zipcode", zipcode);

			bundle1.putString("marker", marker);
			bundle1.putString("clinic_name", Client_name);
			bundle1.putString("clinic_id", Client_id);
			bundle1.putString("name", name);
			bundle1.putString("phone", phone);
			bundle1.putString("email", email);
			bundle1.putString("addnewupdate", addressnew);
			bundle1.putString("reviewupdate", reviewupdate);

			bundle1.putString("addnewupdate", addressnew);
			bundle1.putString("addnewupdate1", addupdatemark);
			bundle1.putString("review", reviewnew);

			bundle1.putString("average_rating", ratingnew);
			bundle1.putString("dlong", dlong);
			bundle1.putString("dlat", dlat);
			Intent intent21 = new Intent(Deal_Photo_Gallary.this,
					Deal_Review_Screen.class);
			intent21.putExtras(bundle1);
			startActivity(intent21);

			break;

		// Alternate review button: same keys and destination as the plain review button.
		case R.id.d_btn_reviews123:
			System.out.println("new update123");

			Bundle bundle43 = new Bundle();
			bundle43.putString("Dispensary_id", dis_id);
			bundle43.putString("distance", distanceupdate);

			bundle43.putString("marker", marker);
			bundle43.putString("clinic_name", Client_name);
			bundle43.putString("reviewupdate", reviewupdate);
			bundle43.putString("clinic_id", Client_id);
			bundle43.putString("zipcode", zipcode);
			bundle43.putString("name", name);
			bundle43.putString("phone", phone);
			bundle43.putString("email", email);
			bundle43.putString("addnewupdate", addressnew);
			bundle43.putString("addnewupdate1", addupdatemark);
			bundle43.putString("review", reviewnew);
			bundle43.putString("average_rating", ratingnew);
			bundle43.putString("dlong", dlong);
			bundle43.putString("dlat", dlat);
			bundle43.putInt("review_count", review_count);
			Intent intent234 = new Intent(Deal_Photo_Gallary.this,
					Deal_Review_Screen.class);
			intent234.putExtras(bundle43);
			startActivity(intent234);

			break;

		case R.id.d_btn_dealsss:
		{
			// Daily-deal screen receives the stored extras; a failure while building or starting
			// the intent shows the "No sufficent data" dialog.
			try {

				Bundle bund44 = new Bundle();
				bund44.putString("Dispensary_id", dis_id);
				bund44.putString("distance", distanceupdate);
				bund44.putString("marker", marker);
				bund44.putString("clinic_name", Client_name);
				bund44.putString("reviewupdate", reviewupdate);
				bund44.putString("clinic_id", Client_id);
				bund44.putString("name", name);
				bund44.putString("phone", phone);
				bund44.putString("email", email);
				bund44.putString("zipcode", zipcode);
				bund44.putString("addnewupdate", addressnew);
				bund44.putString("addnewupdate1", addupdatemark);
				bund44.putString("review", reviewnew);

				bund44.putString("average_rating", ratingnew);
				bund44.putString("dlong", dlong);
				bund44.putString("dlat", dlat);
				bund44.putInt("review_count", review_count);
				Intent intent_gallary = new Intent(Deal_Photo_Gallary.this,
						Deal_tb_Dailydeal.class);
				intent_gallary.putExtras(bund44);
				System.out.println("in the id section ");
				startActivity(intent_gallary);

			} catch (Exception e) {
				builder = new AlertDialog.Builder(this);
				builder.setTitle("Detail");
				builder.setMessage("No sufficent data available for next screen");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
			}

		}
			break;
		// Alternate deal button: same bundle contents and destination as the plain deal button.
		case R.id.d_btn_dealsss123:
		{
			try {
				Bundle bund44 = new Bundle();
				bund44.putString("Dispensary_id", dis_id);
				bund44.putString("distance", distanceupdate);
				bund44.putString("marker", marker);
				bund44.putString("clinic_name", Client_name);
				bund44.putString("clinic_id", Client_id);
				bund44.putString("reviewupdate", reviewupdate);
				bund44.putString("name", name);
				bund44.putString("zipcode", zipcode);
				bund44.putString("phone", phone);
				bund44.putString("email", email);
				bund44.putString("addnewupdate", addressnew);
				bund44.putString("addnewupdate1", addupdatemark);
				bund44.putString("review", reviewnew);

				bund44.putString("average_rating", ratingnew);
				bund44.putString("dlong", dlong);
				bund44.putString("dlat", dlat);
				bund44.putInt("review_count", review_count);
				Intent intent_gallary = new Intent(Deal_Photo_Gallary.this,
						Deal_tb_Dailydeal.class);
				intent_gallary.putExtras(bund44);
				System.out.println("in the id section ");
				startActivity(intent_gallary);

			} catch (Exception e) {
				builder = new AlertDialog.Builder(this);
				builder.setTitle("Detail");
				builder.setMessage("No sufficent data available for next screen");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
			}
		}
			break;
		}

	}

	/**
	 * Reports online only when an active network exists and is connected; no active network gives
	 * null and thus false.
	 */
	private boolean IsOnline(Context context) {
		Log.i(TAG, "IsOnline");

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();

	}

	/* Image viewer */

	public void call_Alert_update(final ArrayList<String> gallary,
			final int position) {
		// Opens a full-screen, cancelable dialog titled with the dispensary name whose Gallery
		// shows the given image URLs starting at position. It is called with the large-image list
		// from the grid's item click.
		try {

			System.out.println("Below to btn Group");

			System.out.println("Enter in Call Alert Dialogue111111111111");
			// The translucent no-title fullscreen theme makes the dialog cover the whole screen,
			// so the close image is the visible way out besides the back key.
			final Dialog dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			System.out.println("Enter in Call Alert Dialogue1111111111113333");
			dialog.setContentView(R.layout.photo_gallary_update);
			System.out.println("Enter in Call Alert Dialogue11111111");
			dialog.setTitle("");
			dialog.setCancelable(true);
			System.out.println("Enter in Call Alert Dialogue2222222222");

			TextView titl_up = (TextView) dialog.findViewById(R.id.title);

			ImageView close_btn = (ImageView) dialog.findViewById(R.id.title12);
			titl_up.setText(name);

			close_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

				};

			});

			Gallery g = (Gallery) dialog.findViewById(R.id.gallery);
			g.setSelection(position, true); // the viewer opens at the tapped image
			// The adapter also receives the start position along with the URL list.
			LazyAdaptDemo localListMenuAdapter = new LazyAdaptDemo(this,
					gallary, position);

			g.setAdapter(localListMenuAdapter);
			dialog.show();

		} catch (Exception e) {
		} catch (Throwable e) {

			// Running out of memory while building the viewer clears the shared image loader's
			// cache instead of crashing, and no dialog is shown.
			if (e instanceof OutOfMemoryError) {

				ImgLoaderAdd img = new ImgLoaderAdd(this);
				img.clearCache();
			}

		}
	}

	/**
	 * Runs on the thread started in onCreate. It posts exactly one of OnSuccess, OnFailure or
	 * OnNoInternet unless an exception escapes the calls, in which case nothing is posted.
	 */
	private Runnable MenuPage = new Runnable() {
		public void run() {
			// check network
			if (IsOnline(getApplicationContext())) {

				System.out.println("on run menupage" + gallaryLink);
				try {
					// MenuPageRequest's response is handed to ParseResponse, which fetches and
					// parses the gallery itself; its boolean picks the result runnable.
					boolean pCode = ParseResponse(MenuPageRequest(gallaryLink));
					if (pCode)
						runOnUiThread(OnSuccess);
					else
						runOnUiThread(OnFailure);

				} catch (JSONException | IOException | org.json.JSONException
						| NullPointerException | ParseException e) {
				}

				catch (org.apache.http.ParseException e) {

				} catch (Exception er) {
					er.printStackTrace();

				}

			} else

				runOnUiThread(OnNoInternet);

		}
	};

	/**
	 * Runs on the UI thread after a successful parse, so mGallary and mGallaryupdate are non-null
	 * here. An empty gallery shows a "no photos" text and the two action buttons; otherwise it
	 * binds the grid and wires the viewer and action handlers.
	 */
	private Runnable OnSuccess = new Runnable() {

		public void run() {
			try {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// An empty thumbnail list happens when the first line's photoGallery text is
				// empty, or when the response had no lines at all.
				if (mGallary.size() == 0) {
					final TextView txtgallary = (TextView) findViewById(R.id.textgallary);
					txtgallary.setVisibility(View.VISIBLE);

					btn_addtocontact.setVisibility(View.VISIBLE);
					btn_getDir.setVisibility(View.VISIBLE);
				}

				else {
					// Builds a row with the get-directions and add-contact image buttons at 203 by
					// 54 pixels, separated by a transparent plain Button.
					LinearLayout newlineee = new LinearLayout(
							Deal_Photo_Gallary.this);

					final ImageButton btnLoadMore = new ImageButton(
							Deal_Photo_Gallary.this);
					btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
					btnLoadMore.setImageResource(R.drawable.btn_getdirect1);

					newlineee.addView(btnLoadMore, 203, 54);
					Button btt = new Button(Deal_Photo_Gallary.this);
					btt.setBackgroundColor(Color.TRANSPARENT);
					newlineee.addView(btt);
					final ImageButton btnLoadMore1 = new ImageButton(
							Deal_Photo_Gallary.this);
					btnLoadMore1.setBackgroundColor(Color.TRANSPARENT);
					btnLoadMore1.setImageResource(R.drawable.btn_add1);

					newlineee.addView(btnLoadMore1, 203, 54);

					// The grid shows thumbnails, while taps open the viewer with the large list,
					// so the shared index from ParseResponse is what ties a thumbnail to its large
					// image.
					LazyAdapterPhotoGallary localListMenuAdapter = new LazyAdapterPhotoGallary(
							Deal_Photo_Gallary.this, mGallary);
					mListgallary.setAdapter(localListMenuAdapter);
					// The directions button is stored as the grid's tag.
					mListgallary.setTag(btnLoadMore);
					// Copy of the large-image URLs handed to the viewer; for one name, compared
					// case-insensitively including its trailing space, every "middle" substring is
					// removed, so "photo_middle.jpg" becomes "photo_.jpg".
					final ArrayList<String> mgallryUpmark = new ArrayList<String>();
					if (name
							.equalsIgnoreCase("EMBERLINE DISPENSARY ")) {
						for (int i = 0; i < mGallaryupdate
								.size(); i++) {

							String ptr = mGallaryupdate
									.get(i).replaceAll("middle",
											"");
							mgallryUpmark.add(ptr);
						}

					} else {
						for (int i = 0; i < mGallaryupdate.size(); i++) {
							mgallryUpmark.add(mGallaryupdate
									.get(i));
						}
					}

					// The tapped grid position indexes the large-image list directly, relying on
					// both lists having the same length and order.
					mListgallary
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int itemPosition, long itemId) {
									// get(0) is safe here because this branch only runs when the
									// gallery is not empty.
									System.out.println("onItemclick magallary update"+mgallryUpmark.get(0));
									call_Alert_update(mgallryUpmark, itemPosition);
								}
							});

					// opens driving directions from the current location to the dispensary
					btnLoadMore.setOnClickListener(new View.OnClickListener() {
						// Same direction flow as the toolbar direction button: cached fix or fixed
						// fallback for the start, dlat/dlong for the destination, one geocoder
						// result each. Any failure here is swallowed with no dialog.
						public void onClick(View v) {
							try {
								int maxResult = 1;
								String[] addressList = new String[maxResult];
								String provider = android.provider.Settings.Secure
										.getString(
												getContentResolver(),
												android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

								if (!provider.contains("gps")) {
									System.out.println("gps known");

									final Intent poke = new Intent();
									poke.setClassName(
											"com.android.settings",
											"com.android.settings.widget.SettingsAppWidgetProvider");
									poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
									poke.setData(Uri.parse("3"));
									sendBroadcast(poke);

								}

								LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
								Criteria criteria = new Criteria();
								criteria.setAccuracy(Criteria.ACCURACY_FINE);
								String bestProvider = locationManager
										.getBestProvider(criteria, true);
								Location location = locationManager
										.getLastKnownLocation(bestProvider);
								getCurrentLocation();
								System.out.println("helllooo");
								locationValue.getCurrentLocation(location);
								// Both branches leave the start point in the shared
								// DispensaryConstant strings, which are then parsed back for the
								// geocoder.
								if (location == null) {
									System.out.println("latitute12123");
									DispensaryConstant.latitude = "34.067876";
									DispensaryConstant.longitude = "-118.243961";
								} else {
									System.out.println("latitute12");
									DispensaryConstant.latitude = String
											.valueOf(location.getLatitude());
									DispensaryConstant.longitude = String
											.valueOf(location.getLongitude());
									Double mLatitude1 = location.getLatitude();
									Double mLongitude1 = location.getLongitude();
								}

								double mLatitude = Double
										.parseDouble(DispensaryConstant.latitude);
								double mLongitude = Double
										.parseDouble(DispensaryConstant.longitude);

								Geocoder geocoder = new Geocoder(
										Deal_Photo_Gallary.this, Locale.ENGLISH);
								List<Address> addresses;
								addresses = geocoder.getFromLocation(mLatitude,
										mLongitude, maxResult);
								for (int j = 0; j < maxResult; j++) {
									Address returnedAddress = addresses.get(j);
									StringBuilder strReturnedAddress = new StringBuilder();
									for (int i = 0; i <= returnedAddress
											.getMaxAddressLineIndex(); i++) {
										strReturnedAddress.append(
												returnedAddress
														.getAddressLine(i))
												.append("\n");
									}
									addressList[j] = strReturnedAddress
											.toString();
									// In this handler the "1751" to "1805" rewrite for the one
									// listed name is applied to the start address text.
									if (name
											.equals("Greenleaf Collective/Northgate/Lakeview")) {
										System.out.println("hello version");
										addressList[0] = addressList[0]
												.replaceAll("1751", "1805");
									}
									addressList[0] = addressList[0];
									System.out.println("addtess list update   "
											+ addressList[0]);
									System.out.println("addtess list   "
											+ addressList[j]);
								}
								String[] addressList1 = new String[maxResult];
								// A null or non-numeric destination extra throws here and silently
								// ends the click.
								double mLatitude1 = Double.parseDouble(dlat);
								double mLongitude1 = Double.parseDouble(dlong);
								System.out.println("lat long corresponding"
										+ mLatitude1 + mLongitude1);
								Geocoder geocoder1 = new Geocoder(
										Deal_Photo_Gallary.this, Locale.ENGLISH);
								List<Address> addresses1;
								addresses1 = geocoder1.getFromLocation(
										mLatitude1, mLongitude1, maxResult);
								for (int j = 0; j < maxResult; j++) {
									Address returnedAddress = addresses1.get(j);
									StringBuilder strReturnedAddress = new StringBuilder();
									for (int i = 0; i <= returnedAddress
											.getMaxAddressLineIndex(); i++) {
										strReturnedAddress.append(
												returnedAddress
														.getAddressLine(i))
												.append("\n");
									}
									addressList1[j] = strReturnedAddress
											.toString();
									System.out
											.println("addtess list update   "
													+ addressList1[0]);
								}

								// Same URL form as the toolbar handler: start after "saddr= ",
								// destination after "&daddr=", and dirflg=d appended.
								String strurl = "https://maps.google.com/maps?saddr= "
										+ addressList[0]
										+ "&daddr="
										+ addressList1[0] + "&dirflg=d";
								System.out.println("strurl" + strurl);
								Uri uriface = Uri.parse(strurl);
								Intent intentface = new Intent(
										Intent.ACTION_VIEW, uriface);
								startActivity(intentface);
							} catch (ParseException e) {

							} catch (Exception e) {

							}
						}

					});
					// adds the dispensary to the contacts
					btnLoadMore1.setOnClickListener(new View.OnClickListener() {
						// Opens the legacy contact-insert screen with the dispensary's name, phone
						// and email; unlike the toolbar button, this call is not wrapped in a try.
						public void onClick(View v) {
							Intent intentAdd = new Intent(
									Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
							intentAdd.putExtra("name", name);
							intentAdd.putExtra("phone", phone);
							intentAdd.putExtra("email", email);
							startActivity(intentAdd);
						}
					});
				}
			} catch (ParseException e) {

			} catch (Exception e) {

			}

			catch (Throwable e) {
			}

		}

	};

	/**
	 * Posted when ParseResponse returns false; it dismisses the loader dialog and shows a short
	 * toast, leaving the grid empty.
	 */
	private Runnable OnFailure = new Runnable() {
		public void run() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					"Unable to load the photos", Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Posted when IsOnline is false, before any request is made.
	 */
	private Runnable OnNoInternet = new Runnable() {
		public void run() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					"No Network Connection!", Toast.LENGTH_SHORT)
					.show();

		}
	};

	/**
	 * Performs a blocking GET for the deal-detail page keyed on dis_id and returns the body text,
	 * or null when there is no entity or the request fails. It must run off the UI thread.
	 */
	private String MenuPageRequest(String gallaryLink) {
		System.out.println("on run MenuPageRequest");
		name.replaceAll(" ", "-").replaceAll("'", "");
		// The request URL depends only on dis_id; a null dis_id gives the literal text "null" in
		// the query.
		String menuReq = "http://www.listings.example/menu_new.php?deal-detail=3&dispid="+dis_id;
		Log.i(TAG, "request url: " + menuReq);

		String response = null;

		// A new client is created for each call and shut down in finally, so no connection is
		// reused between loads.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpRequest = new HttpGet(menuReq);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity responseEntity = httpResponse.getEntity();

			// An absent entity leaves response null, and that null is passed on to ParseResponse.
			if (responseEntity != null) {
				response = EntityUtils.toString(responseEntity);
				Log.i(TAG, "Request response: " + response);
			}
		} catch (ParseException e) {
			// Failures build a dialog whose OK button finishes the activity; the method still
			// reaches the return and gives null.
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Detail");
			builder.setMessage("No sufficent data available for next screen");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
		} catch (Exception e) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Detail");
			builder.setMessage("No sufficent data available for next screen");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
		}

		catch (Throwable e) {

		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

	/**
	 * The description argument is only printed. The method makes its own request to the JSON
	 * variant of the deal-detail URL and reads it line by line, each line a standalone JSON
	 * object. It returns true once all lines are read, and false if anything throws along the way.
	 */
	private boolean ParseResponse(String description) throws JSONException,
			IOException, org.json.JSONException, ParseException {

		System.out.println("description is = " + description);

		System.out.println("yuppl end");
		boolean ParseCode = false;
		try {
			String validUrl = "http://www.listings.example/menu_new_json.php?deal-detail=3&dispid="+dis_id;

			StringBuilder result = new StringBuilder();
			Log.i(TAG, "url str: " + validUrl);
			URL url = new URL(validUrl);
			Log.i(TAG, "url str: " + url);
			// The connection is opened with default settings and read through a BufferedReader.
			URLConnection urlc = url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlc.getInputStream()));
			try {
			String temp;
			// The deal list and both gallery lists are replaced with fresh empty lists before
			// reading, so a reload never keeps URLs from an earlier run.
			mdeal = new ArrayList<DealDeatail>();
			dealitem = null;

			mGallary = new ArrayList<String>();
			mGallaryupdate = new ArrayList<String>();

			// Each line must be a complete JSON object with a deal_detail member; a line that
			// fails to parse throws, and the method returns false with whatever lists were filled
			// so far.
			while ((temp = br.readLine()) != null) {
				System.out.println("new array which we found123909090");
				JSONObject jObject = new JSONObject(temp).
				getJSONObject("deal_detail");
				// Reading stops at the first line whose photoGallery value, taken as text, is
				// empty; its fields are not recorded.
				if (jObject.getString("photoGallery").length() == 0) {
					break;
				}
				dealitem = new DealDeatail();

				// getString throws when any of these eleven keys is missing, which aborts the
				// parse and yields false.
				data1.addElement(jObject.getString("lat"));
				data1.addElement(jObject.getString("lon"));
				data1.addElement(jObject.getString("dispensaryName"));
				data1.addElement(jObject.getString("email"));
				data1.addElement(jObject.getString("phone"));
				data1.addElement(jObject.getString("address"));
				data1.addElement(jObject.getString("city"));
				data1.addElement(jObject.getString("state"));
				data1.addElement(jObject.getString("zip"));
				data1.addElement(jObject.getString("reviews"));
				data1.addElement(jObject.getString("overall"));
				System.out.println("new array which we found12390909000000");

				System.out.println("new array which we found1239090901111");
				// thumbnails for the grid, large images for the viewer
				JSONArray jsonnn = jObject.getJSONArray("photoGallery");
				// Each gallery entry contributes one thumbnail and one large URL in the same step,
				// which keeps the two lists equal in length; a missing key throws before either
				// add for that entry.
				for (int i = 0; i < jsonnn.length(); i++) {
					JSONObject jsonnn1 = jsonnn.getJSONObject(i);
					mGallary.add(jsonnn1.getString("imagethumb"));
					mGallaryupdate.add(jsonnn1.getString("imagelarge"));
				}
			}
			} finally {
				// The reader is closed in finally whether the loop ends normally, breaks early or
				// throws.
				br.close();
			}
			System.out.println("mblog itme size1233update"
							+ mGallaryupdate.size());
			// True is returned even when no line was read, which OnSuccess shows as an empty
			// gallery.
			return true;
		} catch (ParseException e) {

		} catch (Exception e) {

		}

		catch (Throwable e) {
		}

		// Reached only through one of the catches, so it is always false.
		return ParseCode;
	}
}
