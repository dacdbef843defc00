/*
 * Shows one dispensary's menu and details. onCreate reads the launching intent's extras, builds
 * the menu URL from the dispensary id, shows a progress dialog and starts a background thread that
 * fetches and parses the reply. That thread posts OnSuccess, OnFailure or OnNoInternet back to the
 * UI thread, and those hide the dialog and either build the screen or show a toast. Parsing fills
 * two instance collections that OnSuccess then reads: data1 holds twelve dispensary fields in a
 * fixed order, and mMenu holds the menu items. OnSuccess turns them into list headers, a footer
 * with directions and add-contact buttons, and a ListMenuAdapter whose row class depends on each
 * item's type. onClick moves between tabs, hands the dispensary fields on in bundles, and builds a
 * maps directions link by reverse-geocoding the device location and the dispensary coordinates.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.common.DealDeatail;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.JSONException;
import com.renmetra.dispensary.common.MenuItem;
import com.renmetra.dispensary.common.XML;
import com.renmetra.dispensary.menurow.ROW_CONCENTRATES;
import com.renmetra.dispensary.menurow.ROW_VIEW_ITEMS;
import com.renmetra.dispensary.menurow.ROW_VIEW_ONE_ITEM;
import com.renmetra.dispensary.menurow.Row;
import com.renmetra.dispensary.menurow.RowType;
import com.renmetra.dispensary.service.CustomLocationManager;
import com.renmetra.dispensary.service.LocationValue;
import com.valberen.dispensary.screen.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * Acts as its own click listener. onCreate registers it for the tab and detail buttons, and
 * OnSuccess registers it for the phone text, so clicks on those views reach onClick, which
 * switches on the view id.
 */
public class Strain_Menu_screen extends Activity implements OnClickListener {

	// Constants
	private static final int PRETTY_PRINT_INDENT_FACTOR = 4;
	/**
	 * Log tag used by onCreate, IsOnline, MenuPageRequest and the adapter's type comparison.
	 */
	private final String TAG = "MenuScreen";

	/**
	 * Built once in onCreate from the dispensary id and read by the background MenuPage task, so
	 * it has to be set before that thread starts.
	 */
	private String menuLink = null;
	public List<MenuItem> mItems = new ArrayList<MenuItem>();
	private ListView mListMenu = null;
	private String html_data;
	boolean isMenuTypeNull = false;
	private ProgressDialog mDialog;
	int view_flag=0;
	private ImageButton btn_review,btn_addtocontact;
	ArrayList<DealDeatail> mdeal =  new ArrayList<DealDeatail>();
	private ImageButton  btn_back_mainscreen,btn_info,btn_infoupdtae,btn_location,btn_menuupdate,btn_menu,btn_reviewupdate,btn_search,btn_strain,btn_doctors,btn_deal,btn_dct_newupdate,btn_dealupdate,btn_deallling,btn_dealnew_update,btn_photogallaryyyy;
	ImageButton btnLoadMore1;
	private TextView add_uptxt,address_txt,email_txt,zip_txt,txt_review_count,phone_txt,name_txt,rview_txt,rating_update;
	private ImageView btn_photo_gallary;
	private ImageView imagerating;
	private ImageButton btn_map,btn_getDir;
	/**
	 * These fields start as the launching intent's extras. When the parse finds menu items,
	 * OnSuccess overwrites several of them with server values. The bundles built in onClick
	 * forward whatever the fields hold at click time.
	 */
	private String dis_id;
	private String Client_name;
	private String Client_id;
	String zipcode;
	private String addressnew;
	private String reviewnew;
	private String ratingnew;
	private String ratng_avg,marker;
	private String distanceupdate,phone_no;
	private int review_count;
	private String s;
	DealDeatail dealitem;
	MenuItem menuitem;
	int index;
    /**
     * dlat and dlong stay as text and are parsed with Double.parseDouble only when directions are
     * requested, so a null or non-numeric value surfaces there as a caught exception. strain_id is
     * the id sent to the server and passed on as Dispensary_id.
     */
    String dlat,dlong,strain_id;
    /**
     * Set only through setarray. getarray reads its size, so setarray must run first or getarray
     * throws a NullPointerException.
     */
    public List<MenuItem> mItems123;
    String reviewupdate,addupdatemark;
    private WebView webview; 
    /**
     * Menu items are appended by ParseResponse on the worker thread and read by OnSuccess and
     * ListMenuAdapter on the UI thread. The order is guaranteed because OnSuccess is posted only
     * after parsing has returned.
     */
    List<MenuItem> mMenu = new ArrayList<MenuItem>();
    /**
     * Dispensary fields from the reply, appended in this order: 0 lat, 1 lon, 2 dispensaryName, 3
     * email, 4 phone, 5 address, 6 city, 7 state, 8 zip, 9 reviews, 10 overall, 11 mapImage.
     * Readers use these positions directly, which works because one parse runs per activity
     * instance and appends to an empty vector.
     */
    Vector<String> data1 = new Vector<String>();
    /**
     * Shared by the alert paths, each of which assigns a fresh builder before showing it.
     */
    private AlertDialog.Builder builder;
    private ProgressDialog pd = null;
    String name,phone,email;
    /**
     * Callback that getCurrentLocation hands to CustomLocationManager. The direction code also
     * calls it directly with the cached fix. It only logs the coordinates and ignores a null
     * location.
     */
    public LocationValue locationValue = new LocationValue() {
		@Override
		public void getCurrentLocation(Location location) {
			if (location != null) {
				Log.d("LOCATION", location.getLatitude() + ", "
						+ location.getLongitude());
			}
		}
	};

	/**
	 * Sends each new fix to updateWithNewLocation and treats a disabled provider as a null fix.
	 * Provider-enabled and status changes are ignored.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	// Runnable - Menu Page: fetches and parses the menu in the background
	private Runnable MenuPage = new Runnable() {
		@Override
		public void run() {
			// Runs on the "Menu Page" thread started from onCreate. With no connected active
			// network it skips the request entirely and posts OnNoInternet.
			if (IsOnline(getApplicationContext())) {
				try {
					// ParseResponse catches everything raised while parsing and returns false, so
					// a failed parse reaches OnFailure. The result runnables go through
					// runOnUiThread because views may only be touched on the main thread.
					if (ParseResponse(MenuPageRequest(menuLink))) {
						runOnUiThread(OnSuccess);
					} else {
						runOnUiThread(OnFailure);
					}
				} catch (JSONException e) {
				} catch (IOException e) {
				} catch (org.json.JSONException e) {
				} catch (NullPointerException e) {
				} catch (ParseException e) {
				} catch (org.apache.http.ParseException e) {
				} catch (Exception e) {
				}
			} else {
				runOnUiThread(OnNoInternet);
			}
		}
	};

	/**
	 * Sets up the tab bar, reads the intent extras, sizes the tab buttons for the screen, and then
	 * shows the progress dialog and starts the fetch. The fetch has to come last because MenuPage
	 * reads menuLink, which is built from the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_menu_screen);
		view_flag = 1;
		Log.i(TAG, "onCreate!");

      
		// OnSuccess later adds header and footer views to this list before it sets the adapter.
		mListMenu = (ListView) findViewById(R.id.list_menu);
		
		// If any of these views is missing from the layout, the NullPointerException from
		// setOnClickListener lands in the catch below. The catch shows an alert, and onCreate then
		// carries on with the remaining buttons.
		try
		{
			btn_back_mainscreen  = (ImageButton) findViewById(R.id.rl_btn_back);
			btn_back_mainscreen .setOnClickListener(this);	

			btn_info  = (ImageButton) findViewById(R.id.d_btn_info);
			btn_info.setOnClickListener(this);	

			btn_infoupdtae  = (ImageButton) findViewById(R.id.d_btn_info123);
			btn_infoupdtae.setOnClickListener(this);	
			
			btn_dealnew_update  = (ImageButton) findViewById(R.id.d_btn_dealsss);
			btn_dealnew_update.setOnClickListener(this);	
			
			btn_dealupdate	= (ImageButton) findViewById(R.id.d_btn_dealsss123);
		    btn_dealupdate.setOnClickListener(this);
				
			btn_menu = (ImageButton)findViewById(R.id.d_btn_menu);
			btn_menu.setOnClickListener(this);	
			
			btn_menuupdate = (ImageButton)findViewById(R.id.d_btn_menu123);
			btn_menuupdate.setOnClickListener(this);
							
			btn_photo_gallary  = (ImageButton) findViewById(R.id.d_btn_gallary);
			btn_photo_gallary.setOnClickListener(this);	
			
			btn_photogallaryyyy = (ImageButton) findViewById(R.id.d_btn_gallary123);
			btn_photogallaryyyy.setOnClickListener(this);
				
			btn_getDir	= (ImageButton) findViewById(R.id.d_btn_direction);
			btn_getDir.setOnClickListener(this);
			
		}
		catch(Exception e)
		{
			 builder = new AlertDialog.Builder(this);
				builder.setTitle("Detail");
				builder.setMessage("No sufficent data available for next screen");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						}
					});
				builder.show();
		}
		
		
		
	// The remaining tab buttons also report to onClick. btn_search, btn_doctors, btn_location,
	// btn_strain and btn_deal are also resized further down.
	btn_review = (ImageButton)findViewById(R.id.d_btn_reviews);
	btn_addtocontact = (ImageButton)findViewById(R.id.d_btn_add);
	btn_review.setOnClickListener(this);	
	btn_reviewupdate	= (ImageButton) findViewById(R.id.d_btn_reviews123);
    btn_reviewupdate.setOnClickListener(this);
	btn_addtocontact.setOnClickListener(this);
	btn_location = (ImageButton)findViewById(R.id.d_btn_dispansary);

	btn_search  = (ImageButton) findViewById(R.id.d_btn_search);

	btn_doctors  = (ImageButton) findViewById(R.id.d_btn_doctors);
	
	btn_dct_newupdate  = (ImageButton) findViewById(R.id.d_btn_dct_new);
	btn_dct_newupdate.setOnClickListener(this);	

	btn_strain = (ImageButton)findViewById(R.id.d_btn_strains);
	btn_deal = (ImageButton)findViewById(R.id.d_btn_deals);
	
	btn_strain.setOnClickListener(this);	
	btn_deal.setOnClickListener(this);	

	btn_doctors.setOnClickListener(this);	
	btn_location.setOnClickListener(this);	

	btn_search.setOnClickListener(this);	

	btn_getDir	= (ImageButton) findViewById(R.id.d_btn_direction);
	btn_getDir.setOnClickListener(this);
	// Of the two menu tab buttons, only the d_btn_menu123 one stays visible on this screen.
	btn_menu.setVisibility(View.GONE);
	btn_menuupdate.setVisibility(View.VISIBLE);
	 
	imagerating = (ImageView) findViewById(R.id.dl_image_rating233);
	
	// The bundle is used without a null check, so this screen must be started with extras.
	// getString returns null for a missing key, and getInt returns 0 for a missing review_count or
	// index.
	Bundle miBundle = this.getIntent().getExtras();
	miBundle.getString("id");
	 marker = miBundle.getString("marker");
      dis_id = miBundle.getString("Dispensary_id");
      distanceupdate = miBundle.getString("distance");
      Client_name = miBundle.getString("clinic_name");
      Client_id = miBundle.getString("clinic_id");
      review_count= miBundle.getInt("review_count");
       name = miBundle.getString("name");
       phone = miBundle.getString("phone");
       email = miBundle.getString("email");
       zipcode = miBundle.getString("zipcode");
      addressnew = miBundle.getString("addnewupdate");
      reviewupdate =miBundle.getString("reviewupdate");
      addupdatemark = miBundle.getString("addnewupdate1");
      System.out.println("address"+addressnew);
      reviewnew = miBundle.getString("review");
	  ratingnew = miBundle.getString("average_rating");
	  dlong = miBundle.getString("dlong");
	  dlat = miBundle.getString("dlat");
	  index=miBundle.getInt("index");
	  
	  System.out.println("uppppp");
	  strain_id = miBundle.getString("strain_id");
	  // the other tabs of this flow name the dispensary "Dispensary_id"
	  if (strain_id == null) {
		  strain_id = dis_id;
	  }
		
		// If both strain_id and Dispensary_id are absent, string concatenation puts the text
		// "null" in as the dispid value. The id is appended without URL encoding.
		menuLink = "http://menu.example/menu_new.php?deal-detail=3&dispid=" + strain_id;
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		  int height = display.getHeight();

		// Tab buttons keep their layout sizes on a display exactly 720 pixels wide. Any other
		// width resizes them below by screen size class.
		if(width != 720)
		{
			// The low four bits of screenLayout are Android's screen size class: 3 is large, 2
			// normal and 1 small. Sizes are in pixels, since LayoutParams width and height are
			// pixel values. Large and normal get the same 105 by 72 buttons, with the location tab
			// widened to 125.
			if ((getResources().getConfiguration().screenLayout & 0xf) == 3) {
				ViewGroup.LayoutParams params1 = btn_deal.getLayoutParams();
				params1.height= 72;
				params1.width=105;
				btn_deal.setLayoutParams(params1);
				
				ViewGroup.LayoutParams params22 = btn_location.getLayoutParams();
				params22.height= 72;
				params22.width=125;
				btn_location.setLayoutParams(params22);
				
				ViewGroup.LayoutParams params3= btn_strain.getLayoutParams();
				params3.height= 72;
				params3.width=105;
				btn_strain.setLayoutParams(params3);
				
				ViewGroup.LayoutParams params4= btn_search.getLayoutParams();
				params4.height= 72;
				params4.width=105;
				btn_search.setLayoutParams(params4);
				
				ViewGroup.LayoutParams params5= btn_doctors.getLayoutParams();
				params5.height= 72;
				params5.width=105;
				btn_doctors.setLayoutParams(params5);
			}
			else if ((getResources().getConfiguration().screenLayout & 0xf) == 2) {
				System.out.println("1122");
				ViewGroup.LayoutParams params1 = btn_deal.getLayoutParams();
				params1.height= 72;
				params1.width=105;
				btn_deal.setLayoutParams(params1);
				
				ViewGroup.LayoutParams params22 = btn_location.getLayoutParams();
				params22.height= 72;
				params22.width=125;
				btn_location.setLayoutParams(params22);
				
				ViewGroup.LayoutParams params3= btn_strain.getLayoutParams();
				params3.height= 72;
				params3.width=105;
				btn_strain.setLayoutParams(params3);
				
				ViewGroup.LayoutParams params4= btn_search.getLayoutParams();
				params4.height= 72;
				params4.width=105;
				btn_search.setLayoutParams(params4);
				
				ViewGroup.LayoutParams params5= btn_doctors.getLayoutParams();
				params5.height= 72;
				params5.width=105;
				btn_doctors.setLayoutParams(params5);
				
			}
			else if ((getResources().getConfiguration().screenLayout & 0xf) == 1) {
				// Small screens shrink the buttons to 80 by 56, with the location tab at 105. This
				// branch also resizes the d_btn_dct_new tab, which the larger branches leave
				// alone.
				System.out.println("1133");
				ViewGroup.LayoutParams params = btn_dct_newupdate.getLayoutParams();
				params.height= 56;
				params.width=80;
				btn_dct_newupdate.setLayoutParams(params);
				
				ViewGroup.LayoutParams params1 = btn_deal.getLayoutParams();
				params1.height= 56;
				params1.width=80;
				btn_deal.setLayoutParams(params1);
				
				ViewGroup.LayoutParams params22 = btn_location.getLayoutParams();
				params22.height= 56;
				params22.width=105;
				btn_location.setLayoutParams(params22);
				
				ViewGroup.LayoutParams params3= btn_strain.getLayoutParams();
				params3.height= 56;
				params3.width=80;
				btn_strain.setLayoutParams(params3);
				
				ViewGroup.LayoutParams params4= btn_search.getLayoutParams();
				params4.height= 56;
				params4.width=80;
				btn_search.setLayoutParams(params4);
				
				ViewGroup.LayoutParams params5= btn_doctors.getLayoutParams();
				params5.height= 56;
				params5.width=80;
				btn_doctors.setLayoutParams(params5);
				
			}
			else 
			{
				// Any other size class, such as xlarge (4) or undefined (0), gets 75 by 56 buttons
				// and an 80-wide location tab.
				System.out.println("1144");
				ViewGroup.LayoutParams params = btn_dct_newupdate.getLayoutParams();
				params.height= 56;
				params.width=75;
				btn_dct_newupdate.setLayoutParams(params);
				
				ViewGroup.LayoutParams params1 = btn_deal.getLayoutParams();
				params1.height= 56;
				params1.width=75;
				btn_deal.setLayoutParams(params1);
				
				ViewGroup.LayoutParams params22 = btn_location.getLayoutParams();
				params22.height= 56;
				params22.width=80;
				btn_location.setLayoutParams(params22);
				
				ViewGroup.LayoutParams params3= btn_strain.getLayoutParams();
				params3.height= 56;
				params3.width=75;
				btn_strain.setLayoutParams(params3);
				
				ViewGroup.LayoutParams params4= btn_search.getLayoutParams();
				params4.height= 56;
				params4.width=75;
				btn_search.setLayoutParams(params4);
				
				ViewGroup.LayoutParams params5= btn_doctors.getLayoutParams();
				params5.height= 56;
				params5.width=75;
				btn_doctors.setLayoutParams(params5);
				
			}
			
		}
	  // The dialog is indeterminate and shown before the worker starts, so it is already up when a
	  // runnable posted from MenuPage tries to dismiss it.
	  try{
		  mDialog =
				ProgressDialog.
				show(Strain_Menu_screen.this, "Dispensary", "Please wait...", true);
			// Start lengthy operation in a background thread
			Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
			// MenuPage does the network and parsing off the main thread. Its results come back
			// through runOnUiThread rather than by joining this thread.
			callHomePage.start();
	  }
	  catch(ParseException e)
		{
		}
		catch(Exception e)
		{
			
		}
}
	/**
	 * Walks the enabled providers from last to first and keeps the first cached fix it finds,
	 * without asking for a fresh one. Returns latitude at index 0 and longitude at index 1, or
	 * {0.0, 0.0} when no enabled provider has a cached location.
	 */
	private double[] getGPS() {
		LocationManager lm = (LocationManager) 
		getSystemService(Context.LOCATION_SERVICE); 
		List<String> providers = lm.getProviders(true);

		/* Loop over the providers backwards and stop at the first known location */
		Location l = null;

		for (int i=providers.size()-1; i>=0; i--) {
		l = lm.getLastKnownLocation(providers.get(i));
		if (l != null) break;
		}

		double[] gps = new double[2];
		if (l != null) {
		gps[0] = l.getLatitude();
		gps[1] = l.getLongitude();
		}
		return gps;
		}
		
		/**
		 * Reached from locationListener. The null location sent when a provider is disabled is
		 * skipped.
		 */
		private void updateWithNewLocation(Location location) {
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				String s = "Lat:" + lat + "\nLong:" + lng;
			}
		}
		
		/**
		 * Hands locationValue to CustomLocationManager. The direction code calls this before it
		 * calls locationValue itself with the cached fix.
		 */
		private void getCurrentLocation() {
			CustomLocationManager customLocationManager = CustomLocationManager
					.getCustomLocationManager();
			customLocationManager.getCurrentLocation(this, locationValue);

		}
		
		/**
		 * Stores the caller's list reference as it is and logs its size, so passing a null list
		 * throws here.
		 */
		public void setarray(List<MenuItem> mItems123)
		{
			this.mItems123 = mItems123;
			System.out.println("Size of meniu" +mItems123.size());
		}
		public List<MenuItem> getarray()
		{
			System.out.println("menuitem updatetttetet" +mItems123.size());
			return mItems123;
		}
		
		/**
		 * Switches on the clicked view's id. Tab buttons set DispensaryConstant.global_flag, start
		 * their screen with FLAG_ACTIVITY_CLEAR_TOP and finish this one. Detail buttons start a
		 * screen on top and keep this one in place.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
           
			case R.id.d_btn_search:
				// Search tab uses global_flag 2. With FLAG_ACTIVITY_CLEAR_TOP, an existing
				// SearchScreen in the task is brought forward and the activities above it are
				// removed.
				DispensaryConstant.global_flag = 2;
				Intent i4 = new Intent(Strain_Menu_screen.this, SearchScreen.class);
				i4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i4);
				System.gc();
				finish();
				break;

			case R.id.d_btn_doctors:
				
				// Doctors tab opens Dispensary_Blog with global_flag 3.
				DispensaryConstant.global_flag = 3;
				Intent i5 = new Intent(Strain_Menu_screen.this, Dispensary_Blog.class);
				i5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i5);
				System.gc();
				finish();
				break;
			case R.id.d_btn_dispansary:
				// Dispensary tab uses global_flag 0 and goes back to DispensaryListScreen.
				DispensaryConstant.global_flag = 0;
				
				Intent i32 = new Intent(Strain_Menu_screen.this, DispensaryListScreen.class);
				i32.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i32);
				System.gc();
				finish();
				break;
			
				
			case R.id.d_btn_direction:

				// Directions build a maps link from the device's address to the dispensary's. Any
				// exception along the way, such as an empty geocoder result or a null dlat, shows
				// the alert instead.
				try
				{
					String[] addressList;
				    int maxResult = 1;
					addressList = new String[maxResult];
					// LOCATION_PROVIDERS_ALLOWED is a comma-separated list of providers. When it
					// lacks gps, a broadcast goes to the settings widget provider, and the
					// location lookup then continues.
					String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

					if(!provider.contains("gps")){ //if gps is disabled
						System.out.println("gps known");
					    final Intent poke = new Intent();
					    poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
					    poke.addCategory(Intent.CATEGORY_ALTERNATIVE); 
					    poke.setData(Uri.parse("3")); 
					    sendBroadcast(poke);

					}
					
		            
					// Picks the best enabled provider for fine accuracy and uses only its cached
					// fix. No fresh update is requested here, so the fix may be old or missing.
					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					String provider1 = locationManager.getBestProvider(criteria, true);
					Location location = locationManager.getLastKnownLocation(provider1);
					
					// Also asks CustomLocationManager for a location. That result goes to
					// locationValue and does not feed the coordinates used below.
					Strain_Menu_screen.this.getCurrentLocation();
					System.out.println("helllooo");
					locationValue.getCurrentLocation(location);
					// Without a cached fix, the fixed fallback coordinates are stored instead.
					// Either way the values go into DispensaryConstant's static latitude and
					// longitude, where other screens that read them will also see them.
					if(location == null)
					{
						System.out.println("latitute12123");
						DispensaryConstant.latitude = "34.067876";
						DispensaryConstant.longitude = "-118.243961";
						
					}
					else{
						System.out.println("latitute12");
						DispensaryConstant.latitude = String.valueOf(location.getLatitude());
						DispensaryConstant.longitude = String.valueOf(location.getLongitude());
						double lat = location.getLatitude();
						double lng = location.getLongitude();
					}
					
					// The coordinates are read back from those static strings, so the fallback
					// case and the live case share one path.
					double lat;
					double longgg;
					lat = Double.parseDouble(DispensaryConstant.latitude);
					longgg = Double.parseDouble(DispensaryConstant.longitude);
					
					
					// Reverse-geocodes the start point with maxResult 1. addresses.get(0) throws
					// IndexOutOfBoundsException when nothing is found, and the geocoder throws
					// IOException when its service is unavailable; both land in the catch. Each
					// address line gets a trailing newline, so two lines become "line0\nline1\n".
					Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
					List<Address> addresses = geocoder.getFromLocation(lat, longgg, maxResult);
					for (int j = 0; j < maxResult; j++) {
						Address returnedAddress = addresses.get(j);
						StringBuilder strReturnedAddress = new StringBuilder();
						for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
							strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
						}
						addressList[j]=strReturnedAddress.toString();
						
						System.out.println("addtess list   "+addressList[j]);
					}
					String[] addressList1;
					addressList1 = new String[maxResult];
					double lat1;
					double longgg1;
					
					// The destination comes from the dlat and dlong strings. Double.parseDouble
					// throws NullPointerException for null and NumberFormatException for
					// non-numeric text, and both are caught below.
					lat1 = Double.parseDouble(dlat);
					longgg1 = Double.parseDouble(dlong);
					System.out.println("lat long corresponding"+ lat1 +longgg1);
					Geocoder geocoder1 = new Geocoder(Strain_Menu_screen.this, Locale.ENGLISH);
					List<Address> addresses1 = geocoder1.getFromLocation(lat1, longgg1, maxResult);
					for (int j = 0; j < maxResult; j++) {
						Address returnedAddress = addresses1.get(j);
						StringBuilder strReturnedAddress = new StringBuilder();
						for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
							strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
						}
						addressList1[j]=strReturnedAddress.toString();
						
					
						// For one exact dispensary name, every "1751" in the geocoded destination
						// address becomes "1805" before the link is built. The test uses the
						// current name field, which OnSuccess may already have stripped of
						// "&#039;s".
						if(name.equals("Sample Patient Group/North Town/South Town/East Town/West Town"))
						{
							System.out.println("hello version");
							addressList1[0] = addressList1[0].replaceAll("1751", "1805");
						}
						addressList1[0] = addressList1[0];
						
						System.out.println("addtess list update   "+addressList1[0]);
						System.out.println("addtess list update   "+addressList1[0]);
					}
					// saddr and daddr take the address strings exactly as built, trailing newlines
					// included, and dirflg=d is added. ACTION_VIEW hands the link to whichever app
					// handles it.
					String    strurl  =  "https://maps.google.com/maps?saddr= "+addressList[0]+"&daddr="+addressList1[0] +"&dirflg=d";

					System.out.println("strurl"+strurl);
					Uri uriface = Uri.parse(strurl);
	                Intent intentface = new Intent(Intent.ACTION_VIEW, uriface); 
					startActivity(intentface);
				}
				catch(ParseException e)
				{
					builder = new AlertDialog.Builder(Strain_Menu_screen.this);
					builder.setTitle("Detail");
					builder.setMessage("No sufficent data available for next screen");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
					builder.show();
				}
				catch(Exception e)
				{
					builder = new AlertDialog.Builder(Strain_Menu_screen.this);
					builder.setTitle("Detail");
					builder.setMessage("No sufficent data available for next screen");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
					builder.show();
				}
				break;
			// Opens the system insert-contact screen on the legacy Contacts.People URI. The name,
			// phone and email extras come from the current fields.
			case R.id.d_btn_add:
				Intent addContactIntent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
				addContactIntent.putExtra("name", name);
				addContactIntent.putExtra("phone", phone);
				addContactIntent.putExtra("email", email);
				startActivity(addContactIntent);	
				break;

			// Back only finishes this activity and leaves global_flag unchanged.
			case R.id.rl_btn_back:
				System.gc();
				finish();
				break;

			
			case R.id.d_btn_dct_new:
				// Doctors-clinic tab uses global_flag 6.
				DispensaryConstant.global_flag = 6;
				Intent i6 = new Intent(Strain_Menu_screen.this, Doctors_Clinic_List.class);
				i6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i6);
				System.gc();
				finish();
				break;
		
			case R.id.d_btn_deals:
				// Deals tab uses global_flag 5.
				DispensaryConstant.global_flag = 5;
				Intent i3 = new Intent(Strain_Menu_screen.this, Dispensary_Deal.class);
				i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i3);
				System.gc();
				finish();
				break;
			
			case R.id.d_btn_strains:
				// Strains tab uses global_flag 4.
				DispensaryConstant.global_flag = 4;
				Intent i2 = new Intent(Strain_Menu_screen.this, Dispensary_Strains.class);
				i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i2);
				System.gc();
				finish();
				break;
		
			// Reached from the phone TextView, which OnSuccess registers with this listener.
			// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
			// CALL_PHONE permission. A null phone gives "tel:null".
			case R.id.dl_aphone:
				String uri = "tel:" + phone ;
				Intent intent_phone = new Intent(Intent.ACTION_CALL);
				try{
				intent_phone.setData(Uri.parse(uri));
				}
				catch(Exception e){}
				startActivity(intent_phone);
			break;
			
			// Both info buttons read positions 6, 7, 9, 10 and 11 of data1. Before a parse that
			// found items, data1 is short, so elementAt throws ArrayIndexOutOfBoundsException and
			// the alert appears. addnewupdate joins city and state, so "Town" and "ST" give
			// "TownST".
			case R.id.d_btn_info:
				try
				{
				    Bundle bundle = new Bundle();
					bundle.putString("Dispensary_id", strain_id);
					bundle.putInt("index", index);
					bundle.putString("marker", data1.elementAt(11).toString());
					bundle.putString("addnewupdate", data1.elementAt(6).toString()+data1.elementAt(7).toString());
					bundle.putString("reviewupdate", data1.elementAt(9));
				    bundle.putString("avg_update_rat",data1.elementAt(10));
				    System.out.println("mark me meni" +data1.elementAt(10));
				 	Intent miNewActivity = new Intent(Strain_Menu_screen.this, Starin_Deal_Detail.class);
				 	miNewActivity.putExtras(bundle);
					startActivity(miNewActivity);
				}
				catch(Exception e)
				{
					builder = new AlertDialog.Builder(Strain_Menu_screen.this);
					builder.setTitle("Detail");
					builder.setMessage("No sufficent data available for next screen");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
					builder.show();
				}
				break;
				
			// Same hand-off as d_btn_info, for the second info button.
			case R.id.d_btn_info123:
				try
				{
					
				    Bundle bundle12 = new Bundle();
					bundle12.putString("Dispensary_id", strain_id);
					bundle12.putInt("index", index);
					bundle12.putString("marker", data1.elementAt(11).toString());
					bundle12.putString("addnewupdate", data1.elementAt(6).toString()+data1.elementAt(7).toString());
					bundle12.putString("reviewupdate", data1.elementAt(9));
				    bundle12.putString("avg_update_rat",data1.elementAt(10));
				    System.out.println("mark me meni" +data1.elementAt(10));
				
					Intent miNewActivity12 = new Intent(Strain_Menu_screen.this, Starin_Deal_Detail.class);
					
					miNewActivity12.putExtras(bundle12);
					
					startActivity(miNewActivity12);
				}
				catch(Exception e)
				{
					builder = new AlertDialog.Builder(Strain_Menu_screen.this);
					builder.setTitle("Detail");
					builder.setMessage("No sufficent data available for next screen");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
						});
					builder.show();
				}

				break;
			// Forwards this screen's dispensary fields to the review screen under the same keys
			// onCreate read them from, so that screen can pass them on again. review_count is
			// still the intent value, because OnSuccess never updates it.
			case R.id.d_btn_reviews :
	            System.out.println("new update123");
	            Bundle bundle = new Bundle();
	            bundle.putString("Dispensary_id",strain_id);
	          	bundle.putString("distance", distanceupdate);
	          	bundle.putString("marker", marker);
	          	bundle.putString("clinic_name", Client_name);
	          	bundle.putString("clinic_id",Client_id);
	          	bundle.putString("name",name);
	          	bundle.putString("phone",phone);
	          	bundle.putString("email",email);
	          	bundle.putString("zipcode",zipcode);
	          	bundle.putString("addnewupdate",addressnew);
	          	bundle.putString("reviewupdate", reviewupdate);
	          	bundle.putString("addnewupdate1",addupdatemark);
	          	bundle.putString("review",reviewnew);
	          	bundle.putString("average_rating",ratingnew);
	          	bundle.putString("dlat", dlat);
			    bundle.putString("dlong",dlong);
			    bundle.putInt("review_count", review_count);
				Intent miNewActivity1 = new Intent(Strain_Menu_screen.this, Strain_Review_detail.class);
				miNewActivity1.putExtras(bundle);
				startActivity(miNewActivity1);				
				break;
				
			// Same bundle as d_btn_reviews, for the second review button.
			case R.id.d_btn_reviews123 :
				System.out.println("new update");
				 Bundle bundleupdate = new Bundle();
				 	bundleupdate.putString("Dispensary_id",strain_id);
		          	bundleupdate.putString("distance", distanceupdate);
		          	bundleupdate.putString("marker", marker);
		          	bundleupdate.putString("clinic_name", Client_name);
		          	bundleupdate.putString("clinic_id",Client_id);
		          	bundleupdate.putString("name",name);
		          	bundleupdate.putString("phone",phone);
		          	bundleupdate.putString("email",email);
		          	bundleupdate.putString("zipcode",zipcode);
		          	bundleupdate.putString("addnewupdate",addressnew);
		          	bundleupdate.putString("addnewupdate1",addupdatemark);
		          	bundleupdate.putString("review",reviewnew);
		          	bundleupdate.putString("average_rating",ratingnew);
		          	bundleupdate.putString("dlat", dlat);
				    bundleupdate.putString("dlong",dlong);
				    bundleupdate.putString("reviewupdate", reviewupdate);
				   
		            bundleupdate.putInt("review_count", review_count);
					Intent miNewActivityupdate = new Intent(Strain_Menu_screen.this, Strain_Review_detail.class);
					miNewActivityupdate.putExtras(bundleupdate);
					startActivity(miNewActivityupdate);
				break;	
			// The photo gallery gets the same keys as the review bundle. If starting the screen
			// throws, the exception is caught and nothing is shown.
			case R.id.d_btn_gallary:
			
			  try {
	            	  Bundle bund44 = new Bundle();
						 	bund44.putString("Dispensary_id",strain_id);
				          	bund44.putString("distance", distanceupdate);
				          	bund44.putString("marker", marker);
				          	bund44.putString("clinic_name", Client_name);
				          	bund44.putString("clinic_id",Client_id);
				          	bund44.putString("name",name);
				          	bund44.putString("phone",phone);
				          	bund44.putString("email",email);
				          	bund44.putString("zipcode",zipcode);
				          	bund44.putString("reviewupdate", reviewupdate);
				          	bund44.putString("addnewupdate",addressnew);
				          	bund44.putString("addnewupdate1",addupdatemark);
				          	bund44.putString("review",reviewnew);
				          	bund44.putString("average_rating",ratingnew);
				          	bund44.putString("dlat", dlat);
						    bund44.putString("dlong",dlong);
						   
				            bund44.putInt("review_count", review_count);
				            
	                          Intent intent_gallary = new Intent(this, Strain_photo_Detail.class);
	                          intent_gallary.putExtras(bund44);
	                          System.out.println("in the id section ");
	                          startActivity(intent_gallary);

	          } catch (Exception e) 
	          {
	          }	              				
	          break;	
	          
			// Second gallery button, with the same bundle and target screen.
			case R.id.d_btn_gallary123:
				
				  try {
		            	  Bundle bund44 = new Bundle();
							 	bund44.putString("Dispensary_id",strain_id);
					          	bund44.putString("distance", distanceupdate);
					          	bund44.putString("marker", marker);
					          	bund44.putString("clinic_name", Client_name);
					          	bund44.putString("clinic_id",Client_id);
					          	bund44.putString("name",name);
					          	bund44.putString("phone",phone);
					          	bund44.putString("zipcode",zipcode);
					          	bund44.putString("reviewupdate", reviewupdate);
					          	bund44.putString("email",email);
					          	bund44.putString("addnewupdate",addressnew);
					          	bund44.putString("addnewupdate1",addupdatemark);
					          	bund44.putString("review",reviewnew);
					          	bund44.putString("average_rating",ratingnew);
					          	bund44.putString("dlat", dlat);
							    bund44.putString("dlong",dlong);
							   
					            bund44.putInt("review_count", review_count);
		                          Intent intent_gallary = new Intent(this, Strain_photo_Detail.class);
		                          intent_gallary.putExtras(bund44);
		                          System.out.println("in the id section ");
		                          startActivity(intent_gallary);

		          } catch (Exception e) 
		          {
		          }	              				
		          break;
				
			case R.id.d_btn_dealsss:
				// The deals detail button opens Strain_tb_Deal with the same dispensary bundle.
				try {
	            	  Bundle bund44 = new Bundle();
		              
						 	bund44.putString("Dispensary_id",strain_id);
				          	bund44.putString("distance", distanceupdate);
				          	bund44.putString("marker", marker);
				          	bund44.putString("clinic_name", Client_name);
				          	bund44.putString("clinic_id",Client_id);
				          	bund44.putString("name",name);
				          	bund44.putString("phone",phone);
				          	bund44.putString("email",email);
				          	bund44.putString("reviewupdate", reviewupdate);
				          	bund44.putString("addnewupdate",addressnew);
				          	bund44.putString("addnewupdate1",addupdatemark);
				          	bund44.putString("review",reviewnew);
				          	bund44.putString("average_rating",ratingnew);
				          	bund44.putString("zipcode",zipcode);
				          	bund44.putString("dlat", dlat);
						    bund44.putString("dlong",dlong);
				            bund44.putInt("review_count", review_count);
	                          Intent intent_gallary = new Intent(this, Strain_tb_Deal.class);
	                          intent_gallary.putExtras(bund44);
	                          System.out.println("in the id section ");
	                          startActivity(intent_gallary);

	          } catch (Exception e) 
	          {
	          }	              				
	          break;
				
				
				
			case R.id.d_btn_dealsss123:
				
				   // Second deals button, with the same bundle and target screen.
				   try {
		            	  Bundle bund44 = new Bundle();
			              
							 	bund44.putString("Dispensary_id",strain_id);
					          	bund44.putString("distance", distanceupdate);
					          	bund44.putString("marker", marker);
					          	bund44.putString("clinic_name", Client_name);
					          	bund44.putString("clinic_id",Client_id);
					          	bund44.putString("name",name);
					            bund44.putString("zipcode",zipcode);
					            bund44.putString("phone",phone);
					          	bund44.putString("reviewupdate", reviewupdate);
					          	bund44.putString("email",email);
					          	bund44.putString("addnewupdate",addressnew);
					          	bund44.putString("addnewupdate1",addupdatemark);
					          	bund44.putString("review",reviewnew);
					          	bund44.putString("average_rating",ratingnew);
					          	bund44.putString("dlat", dlat);
							    bund44.putString("dlong",dlong);
					            bund44.putInt("review_count", review_count);
		                          Intent intent_gallary = new Intent(this, Strain_tb_Deal.class);
		                          intent_gallary.putExtras(bund44);
		                          System.out.println("in the id section ");
		                          startActivity(intent_gallary);

		          } catch (Exception e) 
		          {
		          }	              				
		     
			break;
		
			
			// Registered ids with no case, such as d_btn_menu and d_btn_menu123, fall through to
			// here and do nothing.
			default :
				break;
			}
		}

		/**
		 * Returns true only when there is an active network that reports connected. An active
		 * network that is still connecting counts as offline.
		 */
		private boolean IsOnline(Context context) 
		{
			Log.i(TAG, "IsOnline");

			ConnectivityManager cm =
					(ConnectivityManager) context.getSystemService(
							Activity.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			return ((netInfo != null) && netInfo.isConnected());
		}
		/**
		 * System.gc only requests a collection, and the runtime may ignore it.
		 */
		@Override
		protected void onPause() {
			super.onPause();
			System.gc();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			System.gc();
		}

		
		/**
		 * Fetches the menu page from the server.
		 * 
		 * @param requestUrl
		 *            menu url from which response needs to be fetched
		 */
		private String MenuPageRequest(String requestUrl) 
		{
			// Stays null when the reply has no entity or when any exception or error occurs, so
			// the caller has to accept null.
			String description = null;

			HttpClient httpClient = new DefaultHttpClient();
			try
			{
				HttpGet httpRequest = new HttpGet(requestUrl);

				// This is a blocking call. It is only made from the MenuPage thread, never from
				// the UI thread.
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				HttpEntity responseEntity = httpResponse.getEntity();

				if (responseEntity != null) 
				{
					// EntityUtils reads the whole body into one string and consumes the entity.
					description = EntityUtils.toString(responseEntity);
					Log.i(TAG, "Request response: " + description);
				}
			} 

			catch (ParseException e) 
			{
			} 
			catch (Exception e) 
			{
				Log.i(TAG, "Request: Exception with Message: ");
			}
			catch(Throwable e)
			{
				
			}
			finally
			{
				// Shutting down the connection manager in finally releases the connection whether
				// the request succeeded or failed. The client is not reused.
				httpClient.getConnectionManager().shutdown();
			}

			return (description);
		}

		/**
		 * Parses the menu response; invoked by the runnable MenuPage.
		 * 
		 * @throws IOException
		 * @throws org.json.JSONException 
		 * @throws JSONException 
		 */
		private boolean ParseResponse(String response) throws JSONException, IOException, org.json.JSONException
		{
			System.out.println("description is = "+response);
			// Starts as false and becomes true only when the try runs to its end. That includes an
			// empty MenuItems value, where nothing is added and OnSuccess then shows the
			// empty-menu state.
			boolean isParsedSuccessfully = false;
	        BufferedReader br = null;
			try 
			{	String s = response;
				// The reply goes through XML.toJSONObject and is rendered as text indented by 4.
				// It is then parsed a second time by org.json below, and the line reader checks
				// this same text.
				String JSON_STR = XML.toJSONObject(s).toString(PRETTY_PRINT_INDENT_FACTOR);
				System.out.println("new array which we new found" +JSON_STR);
				
				String strLine = JSON_STR;
				// mdeal is rebuilt on each parse and gets one DealDeatail when items exist.
				mdeal = new ArrayList<DealDeatail>();
				dealitem =  null;
				System.out.println("new array which we found123" +strLine);
				InputStream is = new ByteArrayInputStream(strLine.getBytes());
				 // The reader is only used for the readLine check below. Any non-empty JSON text
				 // has a first line, so that check fails only for an empty string.
				 br = new BufferedReader(new InputStreamReader(is));							
				
				// The root must hold a DealDetails object. A missing key throws
				// org.json.JSONException, which is caught below, and the method returns false.
				JSONObject jObject = new JSONObject(strLine).getJSONObject("DealDetails");
				
				// Dispensary fields and menu items are read only when the MenuItems value, taken
				// as text, is non-empty.
				if( jObject.getString("MenuItems").length()!= 0  && br.readLine() != null)
				{
					dealitem =  new DealDeatail();
					// This order defines the data1 indexes used by OnSuccess and the info buttons.
					// getString throws on a missing key, which leaves data1 partly filled.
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
					data1.addElement(jObject.getString("mapImage"));
					// html_data takes the description of a freshly created DealDeatail. It is not
					// set from the reply here.
					html_data = dealitem.detailDescription;
						System.out.println("new array which we found99912311" +dealitem.detailDescription);
					
						mdeal.add(dealitem);
							// MenuItems must contain a MenuItem array. getJSONArray throws when
							// that value is a single object or missing, and the whole parse then
							// returns false.
							JSONObject jsonnn = jObject.getJSONObject("MenuItems");
							JSONArray translations = jsonnn
									.getJSONArray("MenuItem");
							// Items keep the server's order. The position field is stored, but
							// this code does not sort by it.
							for (int i = 0; i < translations.length(); i++) {
								menuitem = new MenuItem();
								
								JSONObject jo = (JSONObject) translations.get(i);
								// Each field is read strictly. A missing key throws and ends the
								// loop, and the items added before it stay in mMenu.
								menuitem.menuId = jo.getString("menuid");
								menuitem.dispId = jo.getString("dispid");
								menuitem.type = jo.getString("type");
								menuitem.name = jo.getString("name");
								menuitem.strainId = jo.getString("strain_id");
								menuitem.desc = jo.getString("desc");
								menuitem.priceG = jo.getString("price_g");
								menuitem.price8 = jo.getString("price_8");
								menuitem.price4 = jo.getString("price_4");
								menuitem.price2 = jo.getString("price_2");
								menuitem.priceOZ = jo.getString("price_oz");
								menuitem.price2G = jo.getString("price_2g");
								// active and position use getInt, which accepts a number or
								// numeric text and throws on anything else.
								menuitem.active = jo.getInt("active");
								menuitem.position = jo.getInt("position");
								menuitem.thcPercent = jo.getString("thc_percent");
								menuitem.cbdPercent = jo.getString("cbd_percent");
								menuitem.creationTime = jo.getString("creation_time");
								menuitem.lastUpdated = jo.getString("last_updated");
								menuitem.inStock = jo.getString("in_stock");
								menuitem.cbnPercent = jo.getString("cbn_percent");
								menuitem.mjf_last_update = jo.getString("mjf_last_update");
						        menuitem.mjf_images = jo.getString("mjf_images");
								mMenu.add(menuitem);
							}
					
							
						}
				 
				
				 System.out.println("mblog itme size1233update" +mMenu.size());
				isParsedSuccessfully = true;
			} 

			catch(ParseException e)
			{
			}
			catch(Exception e)
			{
			}
			catch(Throwable e)
			{
			}

			return (isParsedSuccessfully);
		}
		

		// Runnable - Menu Page Success
		private Runnable OnSuccess = new Runnable() {
			// Runs on the UI thread after a parse that returned true. With an empty mMenu it shows
			// only the no-menu title and the directions and add-contact buttons. Otherwise it
			// copies data1 into the fields, fills the detail views, builds the list headers and
			// footer, and sets the adapter.
			@Override
			public void run() 
			{	
				try
				{
					if(mMenu.size() ==0)
					{
						TextView txtTitle = (TextView) findViewById(R.id.dl_title_menuup);
						txtTitle .setVisibility(View.VISIBLE);
						btn_getDir.setVisibility(View.VISIBLE);
						btn_addtocontact.setVisibility(View.VISIBLE);
					
					}
					else
					{
						// dis_id and Client_id take the requested id. The other fields come from
						// fixed data1 positions, for example name from 2, phone from 4 and zipcode
						// from 8.
						dis_id = strain_id;
						Client_name =data1.elementAt(2).toString();
						Client_id = strain_id;
						name = data1.elementAt(2).toString();
						phone = data1.elementAt(4);
						email =data1.elementAt(3);
						zipcode = data1.elementAt(8).toString();
						// addressnew is set from the city at position 6 and addupdatemark from the
						// state at position 7.
						addressnew = data1.elementAt(6).toString();
						addupdatemark= data1.elementAt(7).toString();
					     System.out.println("address"+addressnew);
						reviewnew = data1.elementAt(9).toString();
						  ratingnew = data1.elementAt(10).toString();
		                  // dlat and dlong now hold the server's coordinates, which the direction
		                  // code parses when it runs.
		                  dlong = data1.get(1);
		            	  dlat= data1.get(0);

							// The rating is matched as exact strings, not parsed as a number.
							// Values from "0" to "0.5", and any text outside the listed strings
							// such as "4.25" or "4.50", show rating_5new1.
							if(!ratingnew.equals("0") && !ratingnew.equals("0.0") && !ratingnew.equals("0.1") && !ratingnew.equals("0.2") && !ratingnew.equals("0.3") && !ratingnew.equals("0.4") && !ratingnew.equals("0.5"))
							{    
								 // "0.6" to "1.5" and "1" pick rating_4new1. Each following block
								 // covers the next unit up: 1.6 to 2.5 gives rating_3new1, and so
								 // on down to rating_0new1 for 4.6 to 5.5.
								 if (ratingnew.equals("0.6")|| ratingnew.equals("0.7")|| ratingnew.equals("0.8")|| ratingnew.equals("0.9")  || ratingnew.equals("1.0") || ratingnew.equals("1.1") || ratingnew.equals("1") || ratingnew.equals("1.2") || ratingnew.equals("1.3") || ratingnew.equals("1.4") || ratingnew.equals("1.5"))
									 { 
									     imagerating .setImageResource(R.drawable.rating_4new1);
									 }
									 
									 else
									 { 
										 if (ratingnew.equals("1.6")|| ratingnew.equals("1.7")|| ratingnew.equals("1.8")|| ratingnew.equals("1.9")  || ratingnew.equals("2.0") || ratingnew.equals("2.1") || ratingnew.equals("2") || ratingnew.equals("2.2") || ratingnew.equals("2.3") || ratingnew.equals("2.4") || ratingnew.equals("2.5"))
										    {
										      imagerating .setImageResource(R.drawable.rating_3new1);
										    }
									     
										 else
										 {
											if (ratingnew.equals("2.6")|| ratingnew.equals("2.7")|| ratingnew.equals("2.8")|| ratingnew.equals("2.9")  || ratingnew.equals("3.0") || ratingnew.equals("3.1") || ratingnew.equals("3") || ratingnew.equals("3.2") || ratingnew.equals("3.3") || ratingnew.equals("3.4") || ratingnew.equals("3.5"))
											    {
											      imagerating .setImageResource(R.drawable.rating_2new1);
											    }
											 
											 else
											 {
												 if (ratingnew.equals("3.6")|| ratingnew.equals("3.7")|| ratingnew.equals("3.8")|| ratingnew.equals("3.9")  || ratingnew.equals("4.0") || ratingnew.equals("4.1") || ratingnew.equals("4") || ratingnew.equals("4.2") || ratingnew.equals("4.3") || ratingnew.equals("4.4") || ratingnew.equals("4.5"))
												    {
												      imagerating .setImageResource(R.drawable.rating_1new1);
												    }
												 
												 else
												 {
													 if (ratingnew.equals("4.6")|| ratingnew.equals("4.7")|| ratingnew.equals("4.8")|| ratingnew.equals("4.9")  || ratingnew.equals("5.0") || ratingnew.equals("5.1") || ratingnew.equals("5") || ratingnew.equals("5.2") || ratingnew.equals("5.3") || ratingnew.equals("5.4") || ratingnew.equals("5.5"))
													    {
													      imagerating .setImageResource(R.drawable.rating_0new1);
													    }
													 
													 else
													 {
														 imagerating .setImageResource(R.drawable.rating_5new1);
													 }
												 }
											}
										}
									}
							}
							else
							 {
							     imagerating .setImageResource(R.drawable.rating_5new1);
							 }
							
		                  
		                  // Text Name
		                  name_txt = (TextView) findViewById(R.id.dl_title334);
		    				// This removes the whole entity, the apostrophe and the s with it.
		    				// "Joe&#039;s Place" becomes "Joe Place". The name used by the
		    				// directions check and the contact form is this stripped value.
		    				name = name.replaceAll("&#039;s", "");
		    				name_txt.setText(name);

		    				address_txt = (TextView) findViewById(R.id.dl_address_data11);
		    				address_txt.setText(addressnew);
		    				email_txt  = (TextView) findViewById(R.id.dl_email_data11);
		    				email_txt.setText(email);
		    				rview_txt  = (TextView) findViewById(R.id.dl_reviews_data223);
		    				rview_txt.setText(reviewnew);
		    				// Dispensary Phone 
		    				phone_txt  = (TextView) findViewById(R.id.dl_aphone);
		    				phone_txt.setText(phone);
		    				phone_txt.setOnClickListener(Strain_Menu_screen.this);
		    				rating_update  = (TextView) findViewById(R.id.dl_rating_txt_update);
		    				// Shows the raw rating text in parentheses, for example "(3.7)".
		    				rating_update .setText("("+ratingnew+")");

		    				
		    				zip_txt = (TextView) findViewById(R.id.dl_address_zipcode);
		    				zip_txt.setText(zipcode);
		    				
		    				add_uptxt  = (TextView) findViewById(R.id.dl_address_data11update);
		    				add_uptxt.setText(addupdatemark);

		    				  // The views built from here on are added as list headers and a
		    				  // footer, so they scroll along with the menu rows.
		    				  TextView titltextupdate = new TextView(Strain_Menu_screen.this);
		    				  titltextupdate.setText(name);
		    				  titltextupdate.setTextColor(Color.RED);
		    				  titltextupdate.setTextSize(15);

		    				  LinearLayout newmarkupdate = new LinearLayout(Strain_Menu_screen.this);
		                      TextView rating12 = new TextView(Strain_Menu_screen.this);
		                      rating12.setText("Rating:");
		                      rating12.setTextColor(Color.DKGRAY);
		                      
		                      ImageView ratngimg = new ImageView(Strain_Menu_screen.this);
		                       
		                      // This second chain, for the header image, uses shifted bounds. Only
		                      // 0 to 0.4 map to rating_5new1, and each x.5 value moves to the next
		                      // drawable. For example, "1.5" gives rating_4new1 in the detail
		                      // image above but rating_3new1 here.
		                      if(!ratingnew.equals("0") && !ratingnew.equals("0.0") && !ratingnew.equals("0.1") && !ratingnew.equals("0.2") && !ratingnew.equals("0.3") && !ratingnew.equals("0.4") )
		                      {    
			                           if (ratingnew.equals("1")|| ratingnew.equals("0.6")|| ratingnew.equals("0.7")|| ratingnew.equals("0.8")|| ratingnew.equals("0.9")  || ratingnew.equals("1.0") || ratingnew.equals("1.1") || ratingnew.equals("1.2") || ratingnew.equals("1.3") || ratingnew.equals("1.4") || ratingnew.equals("0.5") )
									 { 
		                        	   ratngimg .setImageResource(R.drawable.rating_4new1);
									 }
									 
									 else
									 { 
										 if (ratingnew.equals("2")|| ratingnew.equals("1.6")|| ratingnew.equals("1.7")|| ratingnew.equals("1.8")|| ratingnew.equals("1.9")  || ratingnew.equals("2.0") || ratingnew.equals("2.1") || ratingnew.equals("2.2") || ratingnew.equals("2.3") || ratingnew.equals("2.4") || ratingnew.equals("1.5"))
										    {
										    	 ratngimg .setImageResource(R.drawable.rating_3new1);
										    }
									     
										 else
										 {
											if (ratingnew.equals("2.6")|| ratingnew.equals("2.7")|| ratingnew.equals("2.8")|| ratingnew.equals("2.9")  || ratingnew.equals("3.0") || ratingnew.equals("3.1") || ratingnew.equals("3") || ratingnew.equals("3.2") || ratingnew.equals("3.3") || ratingnew.equals("3.4") || ratingnew.equals("2.5") )
											    {
											    	 ratngimg .setImageResource(R.drawable.rating_2new1);
											    }
											 
											 else
											 {
												 if (ratingnew.equals("3.6")|| ratingnew.equals("3.7")|| ratingnew.equals("3.8")|| ratingnew.equals("3.9")  || ratingnew.equals("4.0") || ratingnew.equals("4.1") || ratingnew.equals("4") || ratingnew.equals("4.2") || ratingnew.equals("4.3") || ratingnew.equals("4.4") || ratingnew.equals("3.5") )
												    {
												    	 ratngimg .setImageResource(R.drawable.rating_1new1);
												    }
												 
												 else
												 {
													 if (ratingnew.equals("4.6")|| ratingnew.equals("4.7")|| ratingnew.equals("4.8")|| ratingnew.equals("4.9")  || ratingnew.equals("5.0") || ratingnew.equals("5.1") || ratingnew.equals("5") || ratingnew.equals("5.2") || ratingnew.equals("5.3") || ratingnew.equals("5.4") || ratingnew.equals("5.5") ||ratingnew.equals("4.5") )
													    {
													    	 ratngimg .setImageResource(R.drawable.rating_0new1);
													    }
													 
													 else
													 {
														 ratngimg .setImageResource(R.drawable.rating_5new1);
													 }
												 }
											}
										}
									}
		                      }
		                      else
		 							 {
		 							     ratngimg .setImageResource(R.drawable.rating_5new1);
		 							 }
		                       
		                      TextView review12 = new TextView(Strain_Menu_screen.this);
		                      
		                      
		                      if(reviewnew.equals(null)){
		                          review12.setText("    0"+" "+"Reviews");
		                      }
		                      else
		                      {	
		                    	  
		                        // Four leading spaces indent the count after the stars, so "12"
		                        // shows as "    12 Reviews".
		                        review12.setText("    "+reviewnew+" "+"Reviews");
		                    	
		                      }
		                      review12.setTextColor(Color.BLUE);
		                      newmarkupdate.addView(rating12);
		                      newmarkupdate.addView(ratngimg);
		                      newmarkupdate.addView(review12);
		               
			    			// Headers appear in the order they are added: the name, the rating
			    			// row, and then the address, phone and email rows added below.
			    			mListMenu.addHeaderView(titltextupdate);	    			 
			    			mListMenu.addHeaderView(newmarkupdate);
							
			    			TextView address12 = new TextView(Strain_Menu_screen.this);
			    		    // The address text joins addressnew and addupdatemark with no
			    		    // separator, or uses whichever one is non-null. When both are null the
			    		    // view stays empty.
			    		    if (addressnew!=null){
		                    	 address12.setText("Address:  "+  addressnew);
		            			if (addupdatemark!=null){
		                    		 address12.setText("Address:  "+  addressnew+ addupdatemark);
		                    		}
		            			else 
		            			{
		                       	 address12.setText("Address:  "+  addressnew);
		            			}
		                    }
		            		    	else if (addupdatemark!=null){
	                    		address12.setText("Address:  "+ addupdatemark);	              		
			                     }
		            		address12.setTextColor(Color.DKGRAY);
		            		 
		            		TextView  email12 = new TextView(Strain_Menu_screen.this);
		            		   // A null email shows as "Email:   null" through string
		            		   // concatenation.
		            		   email12.setText("Email:"+"   "+ email);
		                     
		           		  try{
		           		  email12.setTextColor(Color.BLUE);

		           		  // Tapping the email row opens a chooser for ACTION_SEND with the address
		           		  // in EXTRA_EMAIL and a fixed placeholder subject and body. email2 copies
		           		  // the field before the local Intent named email is declared, because
		           		  // from then on that name hides the field.
		           		  email12.setOnClickListener(new View.OnClickListener() {
		                        public void onClick(View v) {
		                        	 
		                        	String   email2 =  email;
		           		        	Log.d("DS", s + " Checking! : " + email2);
		           		            Intent email = new Intent(Intent.ACTION_SEND);
		           		             email.setType("text/plain");
		           		             email.putExtra(Intent.EXTRA_EMAIL, new String[] {email2});

		           		             email.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject of email");

		           		             email.putExtra(android.content.Intent.EXTRA_TEXT, "body of email");

		           		             startActivity(Intent.createChooser(email, "Send mail..."));

		                          }
		                    });
		           	    }
		           		 catch(Exception e)
		           		 {
		           			 
		           		 }        		
		            		   // Phone row: a grey label and a blue number. Tapping the number
		            		   // places a call directly with ACTION_CALL.
		            		   LinearLayout lttmax=new LinearLayout(Strain_Menu_screen.this);
		            		  
	
		            		
		            		 final TextView phoneText = new TextView(Strain_Menu_screen.this);
		            			phoneText.setText("Phone:");
		            			phoneText.setTextColor(Color.DKGRAY);
		            			TextView phone12 = new TextView(Strain_Menu_screen.this);
		            			phone12.setText("  "+phone);
		            			phone12.setTextColor(Color.BLUE);
		            		
		            			 lttmax.addView(phoneText);
		            			 lttmax.addView(phone12);
		            			 	 
		            			 phone12.setOnClickListener(new OnClickListener() {
		            				  
		             				public void onClick(View v) {
		            					  String uri = "tel:" + phone ;
		                            		Intent intent = new Intent(Intent.ACTION_CALL);
		                            		intent.setData(Uri.parse(uri));
		                            		startActivity(intent);
		             				    }
		             				});
		            			 
		             		
		                      mListMenu.addHeaderView(address12);
		                      mListMenu.addHeaderView(lttmax);
		                      mListMenu.addHeaderView(email12);
		                    

		            		// Footer row with two image buttons separated by a transparent Button.
		            		// btnLoadMore starts directions and btnLoadMore1 adds a contact.
		            		LinearLayout newlineee = new LinearLayout(Strain_Menu_screen.this);
							FrameLayout frmbuttonmax = new FrameLayout(Strain_Menu_screen.this);
							ImageButton btnLoadMore = new ImageButton(Strain_Menu_screen.this);
							btnLoadMore.setBackgroundColor(0);
							btnLoadMore.setImageResource(R.drawable.btn_getdirect1);
							Display disp = getWindowManager().getDefaultDisplay(); 
							LinearLayout.LayoutParams layoutParams;
							  
							
							// Both footer buttons share this LayoutParams. On a 720-pixel-wide
							// display it is 220 by 65 with 10-pixel padding; otherwise it is 200
							// by 54 with 2-pixel margins.
							if(disp.getWidth() == 720)
							{
								btnLoadMore.setPadding(10, 10, 10, 10);
								layoutParams = new LinearLayout.LayoutParams(220,65);
							}
							else
							{			
							 layoutParams = new LinearLayout.LayoutParams(200,54);
							 layoutParams.setMargins(2, 2, 2, 2);
							}
						newlineee.addView(btnLoadMore,layoutParams);
						
						 Button btt = new Button(Strain_Menu_screen.this);
						    btt.setBackgroundColor(0);
		             	    newlineee.addView(btt);
					    	// The second setGravity call replaces the first, so the row is centred
					    	// horizontally only.
					    	newlineee.setGravity(Gravity.CENTER_VERTICAL); 
					    	newlineee.setGravity(Gravity.CENTER_HORIZONTAL); 
					   
		             	    FrameLayout newframbutton = new FrameLayout(Strain_Menu_screen.this);
						    btnLoadMore1  = new ImageButton(Strain_Menu_screen.this);
						    btnLoadMore1.setBackgroundColor(0);
						    btnLoadMore1.setImageResource(R.drawable.btn_add1);
						    
						    if(disp.getWidth() == 720)
							{
						    	
						    	btnLoadMore1.setPadding(10, 10, 10, 10);
							}
		             	    

		             	    
		             	    newlineee.addView(btnLoadMore1,layoutParams);
		             	    // The headers and footer are added before setAdapter, which ListView
		             	    // on older Android versions requires.
		             	    mListMenu.addFooterView(newlineee);
		             	
							// Adapter over the parsed menu items
							ListMenuAdapter localListMenuAdapter = new ListMenuAdapter(Strain_Menu_screen.this , mMenu);
							// The adapter copies mMenu into its own row list in its constructor.
							// Later changes to mMenu would therefore not add rows.
							mListMenu.setAdapter(localListMenuAdapter);
							btnLoadMore.setOnClickListener	(new OnClickListener() 
							{
								// Same directions logic as the d_btn_direction case in onClick. It
								// reads the same fields, so the fallback coordinates and the
								// name-based address substitution apply here too.
								public void onClick(View arg0) 
								{
									
								try
								{	
									String[] addressList;
								    int maxResult = 1;
									addressList = new String[maxResult];
								    
								    String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

									if(!provider.contains("gps")){ //if gps is disabled
										System.out.println("gps known");
									    final Intent poke = new Intent();
									    poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
									    poke.addCategory(Intent.CATEGORY_ALTERNATIVE); 
									    poke.setData(Uri.parse("3")); 
									    sendBroadcast(poke);

									}
									
									LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
									Criteria criteria = new Criteria();
									criteria.setAccuracy(Criteria.ACCURACY_FINE);
									String provider1 = locationManager.getBestProvider(criteria, true);
									Location location = locationManager.getLastKnownLocation(provider1);
									
									Strain_Menu_screen.this.getCurrentLocation();
									System.out.println("helllooo");
									locationValue.getCurrentLocation(location);
									if(location == null)
									{
										System.out.println("latitute12123");
										DispensaryConstant.latitude = "34.067876";
										DispensaryConstant.longitude = "-118.243961";
										
									}
									else{
										System.out.println("latitute12");
										DispensaryConstant.latitude = String.valueOf(location.getLatitude());
										DispensaryConstant.longitude = String.valueOf(location.getLongitude());
										double lat = location.getLatitude();
										double lng = location.getLongitude();
									}
									
									double lat;
									double longgg;
									
									lat = Double.parseDouble(DispensaryConstant.latitude);
									longgg = Double.parseDouble(DispensaryConstant.longitude);
									
									
									Geocoder geocoder = new Geocoder(Strain_Menu_screen.this, Locale.ENGLISH);
									List<Address> addresses = geocoder.getFromLocation(lat, longgg, maxResult);
									for (int j = 0; j < maxResult; j++) {
										Address returnedAddress = addresses.get(j);
										StringBuilder strReturnedAddress = new StringBuilder();
										for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
											strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
										}
										addressList[j]=strReturnedAddress.toString();
										
										System.out.println("addtess list   "+addressList[j]);
									}
									String[] addressList1;
									addressList1 = new String[maxResult];
									double lat1;
									double longgg1;
									
									lat1 = Double.parseDouble(dlat);
									longgg1 = Double.parseDouble(dlong);
									System.out.println("lat long corresponding"+ lat1 +longgg1);
									Geocoder geocoder1 = new Geocoder(Strain_Menu_screen.this, Locale.ENGLISH);
									List<Address> addresses1 = geocoder1.getFromLocation(lat1, longgg1, maxResult);
									for (int j = 0; j < maxResult; j++) {
										Address returnedAddress = addresses1.get(j);
										StringBuilder strReturnedAddress = new StringBuilder();
										for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
											strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
										}
										addressList1[j]=strReturnedAddress.toString();
										
									
										if(name.equals("Sample Patient Group/North Town/South Town/East Town/West Town"))
										{
											System.out.println("hello version");
											addressList1[0] = addressList1[0].replaceAll("1751", "1805");
										}
										addressList1[0] = addressList1[0];
										
										System.out.println("addtess list update   "+addressList1[0]);
									}
									String    strurl  =  "https://maps.google.com/maps?saddr= "+addressList[0]+"&daddr="+addressList1[0] +"&dirflg=d";

									System.out.println("strurl"+strurl);
									Uri uriface = Uri.parse(strurl);
					                Intent intentface = new Intent(Intent.ACTION_VIEW, uriface); 
									startActivity(intentface);
								}
								catch(Exception e)
								{
									builder = new AlertDialog.Builder(Strain_Menu_screen.this);
									builder.setTitle("Detail");
									builder.setMessage("No sufficent data available for next screen");
									builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
											}
										});
									builder.show();
								}
									
									
								}
							});
							
							
							/*for add contact */
							btnLoadMore1.setOnClickListener	(new OnClickListener() 
							{

								// Same contact insert as the d_btn_add case. By now name has had
								// "&#039;s" stripped by OnSuccess.
								public void onClick(View arg0) 
								{

									Intent addContactIntent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
									addContactIntent.putExtra("name", name);
									addContactIntent.putExtra("phone", phone);
									addContactIntent.putExtra("email", email);
									startActivity(addContactIntent);	

								}
							
							});
							
							
					
						
					}
					
						// Hide progress dialog
						if (mDialog != null && mDialog.isShowing()) 
						{
							// Dismissed once either branch has built its views.
							mDialog.dismiss();
						}
				

					
		    		
		    				}	 
				catch(ParseException e)
				{
										
				}
				catch(Exception e)
				{
				}
				catch(Throwable e)
				{
					
				}
			}
			
			
			
		};

		// Runnable task for Failure Handler
		private Runnable OnFailure = new Runnable() 
		{

			// Posted when ParseResponse returns false. It hides the dialog and shows a short
			// toast, and the screen keeps its layout defaults.
			@Override
			public void run() 
			{
				// Hide progress dialog
				if (mDialog != null && mDialog.isShowing()) 
				{
					mDialog.dismiss();
				}

				// Failure
				Toast.makeText(getApplicationContext(), "Unable to load the menu", Toast.LENGTH_SHORT).show();


			}
		};

		// Runnable task when not connected to internet
		private Runnable OnNoInternet = new Runnable()
		{
			// Posted when IsOnline is false, before any request has been made.
			@Override
			public void run() 
			{
				if (mDialog != null && mDialog.isShowing()) 
				{
					mDialog.dismiss();
				}

				Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
			}
		};
		
		/*
		 * The list view adapter class for menu listing. This class is invoked
		 * by a call to the list view setAdapter method.
		 */
		public class ListMenuAdapter extends BaseAdapter 
		{
			// List of rows
			private List<Row> rows = null;

			/**
			 * Builds one row for each menu item.
			 * 
			 * @param context
			 *            of the activity
			 * @param menuItems
			 *            list to be shown
			 */
			public ListMenuAdapter(Context context, List<MenuItem> menuItems) 
			{
				System.out.println("helloewewe");
				// Rows are built once, here, from the given list, one per item and in order, so
				// adapter positions match menuItems.
				rows = new ArrayList<Row>();

				MenuItem pItem = null;
				MenuItem cItem = null;

				for (int index = 0; index < menuItems.size(); index++) 
				{
					// pItem stays null for the first item. isSameMenuType returns false at
					// position 0 without reading it.
					if (index > 0)
						pItem = (MenuItem) menuItems.get(index - 1);

					cItem = (MenuItem) menuItems.get(index);

					String type = cItem.getType();
					if (type != null) 
					{
						// Type names are compared case-sensitively here, so "edibles" gets
						// ROW_VIEW_ITEMS, whereas isSameMenuType ignores case.
						if(type.equals("Edibles") || type.equals("Merchandise") || type.equals("Clones") || type.equals("Seeds"))
						{
							rows.add(new ROW_VIEW_ONE_ITEM(LayoutInflater.from(context), cItem, isSameMenuType(pItem, cItem, index)));
						}
						else if(type.equals("Concentrates"))
						{
							rows.add(new ROW_CONCENTRATES(LayoutInflater.from(context), cItem, isSameMenuType(pItem, cItem, index)));
						}
						else
						{
							rows.add(new ROW_VIEW_ITEMS(LayoutInflater.from(context), cItem, isSameMenuType(pItem, cItem, index)));
						}
					}
					else
					{
						// Items with no type get the general row class.
						rows.add(new ROW_VIEW_ITEMS(LayoutInflater.from(context), cItem, isSameMenuType(pItem, cItem, index)));
					}
				}
			}

			@Override
			public int getCount() 
			{
				return rows.size();
			}

			@Override
			public Row getItem(int position) 
			{
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) 
			{
				// Ids are positions. The row list never changes after construction, so the ids
				// stay stable.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				// Each Row builds or reuses its view from convertView. ListView passes back only a
				// recycled view whose getItemViewType matched, so a Row receives a view of its own
				// type.
				return rows.get(position).getView(convertView);
			}

			// The total amount of layout types
			@Override
			public int getViewTypeCount() 
			{
				// ListView sizes its recycler from this count, so every row's getViewType must lie
				// from 0 up to the number of RowType constants minus one.
				return RowType.values().length;
			}

			// Returns the row view type defined by its returned index.
			@Override
			public int getItemViewType(int position) 
			{
				return rows.get(position).getViewType();
			}

			/**
			 * Returns true when the previous and current items have the same type ignoring case,
			 * or when neither has a type. "Seeds" then "seeds" gives true, null then "Seeds" gives
			 * false, and position 0 gives false.
			 */
			private boolean isSameMenuType(MenuItem pItem, MenuItem cItem, int position) 
			{
				boolean flag = false;

				if (position > 0) 
				{

					String pIT = pItem.getType();
					String cIT = cItem.getType();
					Log.i(TAG, "pIT: " + pIT + ", cIT: " + cIT);
					if (pIT == null && cIT == null) 
					{
						flag = true;
					} 
					else if (pIT != null && cIT != null) 
					{
						if (pIT.equalsIgnoreCase(cIT)) 
						{
							flag = true;
						}
					}
				}
				Log.i(TAG, "flag: " + flag);
				return flag;
			}

		}
	}
