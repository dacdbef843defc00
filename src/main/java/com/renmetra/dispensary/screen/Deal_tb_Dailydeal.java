/*
 * Shows the daily deals of one dispensary and links onward to that dispensary's other screens.
 * onCreate wires the buttons, copies the launching intent's extras into fields, resizes the tab
 * bar for the screen size, shows a progress dialog and starts a background thread running
 * MenuPage. MenuPage checks connectivity, calls MenuPageRequest and then ParseResponse, which
 * refills dlistitemdetail, and posts exactly one of OnSuccess, OnFailure or OnNoInternet back to
 * the UI thread; each of the three dismisses the dialog. OnSuccess either reveals the static
 * contact and directions buttons or adds a footer row and binds the deals list. onClick then uses
 * the stored extras to open other screens or a directions view.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterDailyDeals;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterDeal;
import com.renmetra.dispensary.common.Deal;
import com.renmetra.dispensary.common.DealDeatail;
import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.JSONException;
import com.renmetra.dispensary.common.dailydeals;
import com.renmetra.dispensary.service.CustomLocationManager;
import com.renmetra.dispensary.service.LocationValue;
import com.valberen.dispensary.screen.R;

import java.io.BufferedReader;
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
 * One onClick method serves every button on the screen; it dispatches on the view id, so a new
 * button only needs a case in that switch plus setOnClickListener(this).
 */
public class Deal_tb_Dailydeal extends Activity implements OnClickListener {
	/**
	 * Several buttons come in pairs whose ids differ by a "123" suffix (info, menu, deals,
	 * gallery, reviews); each pair of cases in onClick does the same work, so a change to one
	 * usually belongs in both.
	 */
	private ImageButton btn_dispansary_list, btn_search, btn_info, btn_getDir,
			btn_doctors,back_btnnnn,btn_extra_dct,
			btn_strains, btn_deal, btn_review, btn_addtocontact,btn_infoupdtae,btn_dealupdate,btn_dealnew_update,btn_menuupdate,btn_reviewupdate;
	
	public static ArrayList<Dispensary> dispensaries = null;

	private TextView txt_review_count;

	private ProgressDialog pd;

	/**
	 * Taken from the "Dispensary_id" extra; it is the only key used to build both deal request
	 * URLs and is forwarded to every detail screen.
	 */
	private String dis_id;
	DealDeatail dealdetailitem;
	DealDeatail dealitem;
	

	private int review_count;

	private String Client_id, Client_name;
	private String reviewnew;
	private String ratingnew;
	String dlong;
	String dlat;
	private String addressnew,phone_no,marker;
	String name;
	String phone;
	String email;
	private AlertDialog.Builder builder;
	private ListView deal_list;
	private LazyAdapterDeal dealAdapter;
	String zipcode;
	private String distanceupdate;
	private ImageButton btn_menu, btn_map, btn_refresh,btn_photogallaryyyy;
	private ImageView btn_photo_gallary;
	private final String TAG = "DLS";
	/**
	 * Gets eleven strings appended per parsed deal line (lat, lon, name, email, phone, address,
	 * city, state, zip, reviews, overall, in that order); ParseResponse never clears it, so values
	 * from earlier loads stay in front.
	 */
	Vector<String> data1 = new Vector<String>();
	/**
	 * Set to 1 in onCreate; nothing else in this class reads it.
	 */
	int view_flag = 0;
	ArrayList<DealDeatail> mdeal = new ArrayList<DealDeatail>();
	private ArrayList<DealDeatail> ditemDetail = new ArrayList<DealDeatail>();
	/**
	 * Rows the LazyAdapterDailyDeals shows; ParseResponse swaps in a new list on the worker thread
	 * before OnSuccess reads it on the UI thread, so the assignment must finish before the success
	 * runnable is posted.
	 */
	private ArrayList<dailydeals> dlistitemdetail = new ArrayList<dailydeals>();
	private ArrayList<Deal> dItems = new ArrayList<Deal>();
	
	dailydeals dailylistItem;
	/**
	 * Built in onCreate from dis_id and read by MenuPage on the worker thread; it is assigned
	 * before the thread starts, which is what makes that read see it.
	 */
	String dealLink;
	String addupdatemark;
	String reviewupdate;
	
	/**
	 * Callback handed to CustomLocationManager and also called directly in the directions code; it
	 * only logs the coordinates and ignores a null location.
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
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensary_tab_deal);
		view_flag = 1;

		// Everything in onCreate runs inside one try; any exception, such as a missing view id,
		// skips the rest of setup without a message, so the progress dialog and the load only
		// start if every earlier step succeeded.
		try{
			
	
		btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
		btn_search = (ImageButton) findViewById(R.id.d_btn_search);
		btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
		btn_deal = (ImageButton) findViewById(R.id.d_btn_deals);
		btn_deal.setOnClickListener(this);
		btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
		deal_list = (ListView) findViewById(R.id.d_list_view);
		btn_dispansary_list.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_doctors.setOnClickListener(this);
		//---------------------if deal menu let screen--------------------------------------
		btn_info = (ImageButton) findViewById(R.id.d_btn_info);
		btn_info.setOnClickListener(this);
		btn_infoupdtae = (ImageButton) findViewById(R.id.d_btn_info123);
		btn_infoupdtae.setOnClickListener(this);
		btn_dealnew_update = (ImageButton) findViewById(R.id.d_btn_dealsss);
		btn_dealnew_update.setOnClickListener(this);
		btn_dealupdate = (ImageButton) findViewById(R.id.d_btn_dealsss123);
		btn_dealupdate.setOnClickListener(this);
		btn_menu = (ImageButton) findViewById(R.id.d_btn_menu);
		btn_menu.setOnClickListener(this);
		btn_menuupdate = (ImageButton) findViewById(R.id.d_btn_menu123);
		btn_menuupdate.setOnClickListener(this);
		
		btn_photo_gallary = (ImageButton) findViewById(R.id.d_btn_gallary);
		btn_photo_gallary.setOnClickListener(this);
		btn_photogallaryyyy = (ImageButton) findViewById(R.id.d_btn_gallary123);
		btn_photogallaryyyy.setOnClickListener(this);
		btn_getDir = (ImageButton) findViewById(R.id.d_btn_direction);
		btn_getDir.setOnClickListener(this);
		btn_review = (ImageButton) findViewById(R.id.d_btn_reviews);
		btn_addtocontact = (ImageButton) findViewById(R.id.d_btn_add);
		
			btn_review.setOnClickListener(this);
			btn_reviewupdate = (ImageButton) findViewById(R.id.d_btn_reviews123);
			btn_reviewupdate.setOnClickListener(this);
			
		btn_addtocontact.setOnClickListener(this);
		back_btnnnn=(ImageButton) findViewById(R.id.rl_btn_back);
		back_btnnnn.setOnClickListener(this);

		btn_extra_dct = (ImageButton) findViewById(R.id.d_btn_dct_new);
		btn_extra_dct.setOnClickListener(this);

		//-----------------------------------------------------------

		//--------------------------get data from deal tab menu-------------
		
		Bundle bundleee = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras; the resulting
		// NullPointerException falls into the catch at the end of onCreate and no loading starts.
		String str = bundleee.getString("id");
		marker=bundleee.getString("marker");
		dis_id = bundleee.getString("Dispensary_id");
		distanceupdate = bundleee.getString("distance");
		Client_name = bundleee.getString("clinic_name");
		Client_id = bundleee.getString("clinic_id");
		// Bundle.getInt gives 0 when the key is absent, so review_count is 0 rather than failing
		// when the caller sends no count.
		review_count = bundleee.getInt("review_count");
		name = bundleee.getString("name");
		phone = bundleee.getString("phone");
		email = bundleee.getString("email");
		addressnew=bundleee.getString("addnewupdate");
		zipcode=bundleee.getString("zipcode");
		review_count=bundleee.getInt("review_count");
		System.out.println("address" + addressnew);
		reviewnew = bundleee.getString("review");
		ratingnew = bundleee.getString("average_rating");
		// Kept as strings; they are parsed with Double.parseDouble only when directions are
		// requested, so a missing or malformed value fails there, not here.
		dlong = bundleee.getString("dlong");
		dlat = bundleee.getString("dlat");
		reviewupdate = bundleee.getString("reviewupdate");
		addupdatemark = bundleee.getString("addnewupdate1");
		
	//-------------------------------------------------		
		
		btn_strains.setOnClickListener(this);
		// This screen is part of the deals section, so the plain deals button is hidden and its
		// highlighted variant is shown instead.
		btn_dealnew_update.setVisibility(View.GONE);
		btn_dealupdate.setVisibility(View.VISIBLE );
		
		// Display Resolution
				final Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth(); // Display Width
				// A screen exactly 720 pixels wide keeps the layout's own button sizes; that test
				// runs before the size-class tests, so it wins even on a large or normal screen.
				int height = display.getHeight(); // Display Height
								
				// Check Display Resolution for set the Layout Params
				if (width == 720) {
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					// Large and normal screens both get 72-pixel-high tab buttons, 105 wide, with
					// the dispensary button at 125; the values go straight into LayoutParams, so
					// they are raw pixels, not dp.
					System.out.println("11");
					ViewGroup.LayoutParams para5=btn_deal.getLayoutParams();
					 para5.height=72;
					 para5.width=105;
					 btn_deal.setLayoutParams(para5);
					 ViewGroup.LayoutParams para6=btn_dispansary_list.getLayoutParams();
					 para6.height=72;
					 para6.width=125;
					 btn_dispansary_list.setLayoutParams(para6);
					 ViewGroup.LayoutParams para7=btn_strains.getLayoutParams();
					 para7.height=72;
					 para7.width=105;
					 btn_strains.setLayoutParams(para7);
					 ViewGroup.LayoutParams para8=btn_search.getLayoutParams();
					 para8.height=72;
					 para8.width=105;
					 btn_search.setLayoutParams(para8);
					 ViewGroup.LayoutParams para9=btn_doctors.getLayoutParams();
					 para9.height=72;
					 para9.width=105;
					 btn_doctors.setLayoutParams(para9);
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					System.out.println("1122");
					ViewGroup.LayoutParams para5=btn_deal.getLayoutParams();
					 para5.height=72;
					 para5.width=105;
					 btn_deal.setLayoutParams(para5);
					 ViewGroup.LayoutParams para6=btn_dispansary_list.getLayoutParams();
					 para6.height=72;
					 para6.width=125;
					 btn_dispansary_list.setLayoutParams(para6);
					 ViewGroup.LayoutParams para7=btn_strains.getLayoutParams();
					 para7.height=72;
					 para7.width=105;
					 btn_strains.setLayoutParams(para7);
					 ViewGroup.LayoutParams para8=btn_search.getLayoutParams();
					 para8.height=72;
					 para8.width=105;
					 btn_search.setLayoutParams(para8);
					 ViewGroup.LayoutParams para9=btn_doctors.getLayoutParams();
					 para9.height=72;
					 para9.width=105;
					 btn_doctors.setLayoutParams(para9);
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					// Small screens shrink the tab bar to 56 pixels high, 80 wide, with the
					// dispensary button at 105.
					System.out.println("1133");
					ViewGroup.LayoutParams para5=btn_deal.getLayoutParams();
					 para5.height=56;
					 para5.width=80;
					 btn_deal.setLayoutParams(para5);
					 ViewGroup.LayoutParams para6=btn_dispansary_list.getLayoutParams();
					 para6.height=56;
					 para6.width=105;
					 btn_dispansary_list.setLayoutParams(para6);
					 ViewGroup.LayoutParams para7=btn_strains.getLayoutParams();
					 para7.height=56;
					 para7.width=80;
					 btn_strains.setLayoutParams(para7);
					 ViewGroup.LayoutParams para8=btn_search.getLayoutParams();
					 para8.height=56;
					 para8.width=80;
					 btn_search.setLayoutParams(para8);
					 ViewGroup.LayoutParams para9=btn_doctors.getLayoutParams();
					 para9.height=56;
					 para9.width=80;
					 btn_doctors.setLayoutParams(para9);
				} else {
					// Any other size class, such as extra-large or undefined, also gets
					// 56-pixel-high buttons but narrower, 75 wide with the dispensary button at
					// 80.
					System.out.println("1144");
					ViewGroup.LayoutParams para5=btn_deal.getLayoutParams();
					 para5.height=56;
					 para5.width=75;
					 btn_deal.setLayoutParams(para5);
					 ViewGroup.LayoutParams para6=btn_dispansary_list.getLayoutParams();
					 para6.height=56;
					 para6.width=80;
					 btn_dispansary_list.setLayoutParams(para6);
					 ViewGroup.LayoutParams para7=btn_strains.getLayoutParams();
					 para7.height=56;
					 para7.width=75;
					 btn_strains.setLayoutParams(para7);
					 ViewGroup.LayoutParams para8=btn_search.getLayoutParams();
					 para8.height=56;
					 para8.width=75;
					 btn_search.setLayoutParams(para8);
					 ViewGroup.LayoutParams para9=btn_doctors.getLayoutParams();
					 para9.height=56;
					 para9.width=75;
					 btn_doctors.setLayoutParams(para9);
				}
				
	//-------------------------------------------------------------------------------------------
			
				pd = ProgressDialog.show(Deal_tb_Dailydeal.this,
						"Please wait", "Loading...", true, false);
			
				// The dispensary id is appended as the dispid query value; MenuPage sends this URL
				// through MenuPageRequest.
				dealLink= "http://www.deals-directory.example/menu_new.php?deal-detail=3&dispid=" + dis_id ;
				System.out.println("deal link"+dealLink);
				// The network work runs off the UI thread; the non-cancelable dialog shown just
				// before stays up until one of OnSuccess, OnFailure or OnNoInternet dismisses it.
				Thread callHomePage = new Thread(null, MenuPage,
				"Menu Page");
				callHomePage.start();
	
	}
		catch (ParseException parseException) {
			
		}catch (Exception AndrxmlSvcReqException) {
			
		}
		catch(Throwable tr){
		}
		
		
	}
		
		/**
		 * Returns {latitude, longitude} from the newest last-known fix it finds among the enabled
		 * providers, without requesting a new fix.
		 */
		private double[] getGPS() {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
			List<String> providers = lm.getProviders(true);

			/* Loop over the array backwards, and if you get a location, then break out the loop*/
			Location l = null;

			// Walks the provider list from the end; with providers [gps, network], network is
			// asked first and gps only if network has no cached location.
			for (int i=providers.size()-1; i>=0; i--) {
			        l = lm.getLastKnownLocation(providers.get(i));
			        if (l != null) break;
			}

			// A new double array is zero-filled, so when no provider has a cached fix the result
			// is {0.0, 0.0}, not null.
			double[] gps = new double[2];
			if (l != null) {
				gps[0] = l.getLatitude();
				gps[1] = l.getLongitude();
			}

			return gps;
		}

		/**
		 * Forwards location changes to updateWithNewLocation; a disabled provider is reported as a
		 * null location, and enable and status events are ignored.
		 */
		private LocationListener locationListener = new LocationListener() {
		    public void onLocationChanged(Location location) {
		       updateWithNewLocation(location);
		    }

		    public void onProviderDisabled(String provider) {
		       updateWithNewLocation(null);
		    }

		    public void onProviderEnabled(String provider){ }
		    public void onStatusChanged(String provider, int status,
		                                Bundle extras){

		    }
		};

		/**
		 * Formats a non-null location into a local "Lat:…\nLong:…" string; a null location leaves
		 * everything unchanged.
		 */
		private void updateWithNewLocation(Location location) {
		    double lat, lng;

		   
		    if (location != null) {
		        lat = location.getLatitude();
		        lng = location.getLongitude();
		        String s = "Lat:" + lat + "\n" +"Long:" +lng; 
		       
		    }
		}
		/**
		 * Asks the CustomLocationManager singleton for the current position, with results
		 * delivered to locationValue.
		 */
		private void getCurrentLocation() {
			CustomLocationManager customLocationManager = CustomLocationManager
					.getCustomLocationManager();
			customLocationManager.getCurrentLocation(this, locationValue);
		}
						
			@Override
			public void onResume() {
				super.onResume();
				// Requests a garbage collection whenever the screen comes forward; System.gc is
				// only a hint to the VM.
				System.gc();
			}

			@Override
			protected void onPause() {
				super.onPause();
				System.gc();

			}

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.d_btn_search:
					// global_flag records which tab was chosen (0, 2, 3, 4, 5 or 6 in this switch)
					// for the screen being opened; each tab case sets it before starting that
					// screen.
					DispensaryConstant.global_flag = 2;
					Intent intent2 = new Intent(Deal_tb_Dailydeal.this,
							SearchScreen.class);
					// Tab switches use FLAG_ACTIVITY_CLEAR_TOP and then finish(), so this screen
					// is removed and pressing back does not return to it.
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					System.gc();
					finish();
					break;

				case R.id.d_btn_doctors:
					DispensaryConstant.global_flag = 3;
					Intent intent7 = new Intent(Deal_tb_Dailydeal.this,
							Dispensary_Blog.class);
					intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent7);
					System.gc();
					finish();
					break;

				case R.id.d_btn_dispansary:
					DispensaryConstant.global_flag = 0;
					Intent intent1 = new Intent(Deal_tb_Dailydeal.this,
							DispensaryListScreen.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
					System.gc();
					finish();
					break;
				//----------------update deal menu-----------------------
					
				case R.id.d_btn_menu:
					// Copies every extra that onCreate read into a fresh bundle, so the menu
					// screen gets the same dispensary context; "id" and "Dispensary_id" both carry
					// dis_id.
					Bundle bundle3331 = new Bundle();
					try {
					Intent menuintent = new Intent(this,Deal_Menu_Screen.class);
						bundle3331.putInt("review_count", review_count);
						bundle3331.putString("id", dis_id);
						bundle3331.putString("Dispensary_id", dis_id);
						bundle3331.putString("distance", distanceupdate);
						bundle3331.putString("marker",marker);
						bundle3331.putString("clinic_name", Client_name);
						bundle3331.putString("clinic_id", Client_id);
						bundle3331.putString("name", name);
						bundle3331.putString("phone", phone);
						bundle3331.putString("email", email);
						bundle3331.putString("zipcode", zipcode);
						bundle3331.putString("reviewupdate", reviewupdate);
						bundle3331.putString("addnewupdate", addressnew);
						bundle3331.putString("addnewupdate1", addupdatemark);
						bundle3331.putString("review", reviewnew);
						bundle3331.putString("average_rating", ratingnew);
						bundle3331.putString("dlong", dlong);
						bundle3331.putString("dlat", dlat);
					menuintent.putExtras(bundle3331);
					startActivity(menuintent);
					}catch(Exception e){
						
					}

					break;
					
				// Builds a driving-directions request from the device's location to the
				// dispensary; any failure on the way, such as an empty geocoder result or a null
				// dlat, ends in the catch below and nothing opens.
				case R.id.d_btn_direction:
					try {
						
						int maxResult = 1;
						String[] addressList = new String[maxResult];
						
				            String provider = Settings.Secure.getString(getContentResolver(),
			                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				            // Reads the allowed-providers setting as text; if it does not contain
				            // "gps", a broadcast aimed at the settings app widget provider is sent
				            // before the location lookup.
				            if (!provider.contains("gps")) { //if gps is disabled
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
						// Picks the best enabled provider for fine accuracy and takes its last
						// cached fix; no new fix is awaited.
						String provider12 = locationManager.getBestProvider(criteria, true);
						Location location = locationManager.getLastKnownLocation(provider12);
						getCurrentLocation();
						System.out.println("helllooo");
						locationValue.getCurrentLocation(location);
						// With no cached fix, fixed coordinate strings are written to
						// DispensaryConstant; otherwise the real fix is stored there, so the
						// shared fields always hold the start point used for the route.
						if(location==null){
							System.out.println("latitute12123");
							  DispensaryConstant.latitude="34.067876";
						      DispensaryConstant.longitude="-118.243961";
						}
						else{
							 System.out.println("latitute12");
							DispensaryConstant.latitude=String.valueOf(location.getLatitude());
							DispensaryConstant.longitude=String.valueOf(location.getLongitude());
							location.getLatitude();
							location.getLongitude();
						}
						
						 // The start point is read back from the shared string fields rather than
						 // from location, so the fallback and the real fix go through the same
						 // path.
						 double d = Double.parseDouble(DispensaryConstant.latitude);
						 double d1 = Double.parseDouble(DispensaryConstant.longitude);
				        
						 Geocoder geocoder = new Geocoder(Deal_tb_Dailydeal.this,
									Locale.ENGLISH);
				        
							// Reverse-geocodes at most one address (maxResult is 1); if the
							// geocoder finds nothing, get(0) throws and the catch ends the whole
							// action.
							List<Address> addresses = geocoder.getFromLocation(d,d1, maxResult);
							for (int j = 0; j < maxResult; j++) {
								
								Address returnedAddress = addresses.get(j);
								StringBuilder strReturnedAddress = new StringBuilder();

								// Joins every address line with a trailing newline; lines "12 Main
								// St" and "Springfield" become "12 Main St\nSpringfield\n".
								for (int i = 0; i <= returnedAddress
										.getMaxAddressLineIndex(); i++) {
									strReturnedAddress
											.append(returnedAddress.getAddressLine(i))
											.append("\n");
								}
								addressList[j] = strReturnedAddress.toString();

								System.out.println("addtess list   " + addressList[j]);
							}
							
							
							String[] addressList1 = new String[maxResult];
							// The destination comes from the dlat and dlong extras; a null extra
							// makes parseDouble throw, which stops the action.
							double d2 = Double.parseDouble(dlat);
							
							
							double d3 = Double.parseDouble(dlong);
							System.out.println("lat long corresponding"+d2+d3);
							Geocoder geocoder1 = new Geocoder(Deal_tb_Dailydeal.this,
									Locale.ENGLISH);

							List<Address> addresses1 = geocoder1.getFromLocation(d2, d3,
									maxResult);
							for (int j = 0; j < maxResult; j++) {
								
								Address returnedAddress = addresses1.get(j);
								StringBuilder strReturnedAddress = new StringBuilder();

								for (int i = 0; i <= returnedAddress
										.getMaxAddressLineIndex(); i++) {
									strReturnedAddress
											.append(returnedAddress.getAddressLine(i))
											.append("\n");
								}
								addressList1[j] = strReturnedAddress.toString();
							// When the name extra equals one specific listing name, every "1751"
							// in the destination address text is replaced with "1805" before the
							// URL is built.
							if (name.equals("Example Care Group/Northvale/Westbrook/Riverton/Lakeside")){
								System.out.println("hello version");
								addressList1[0]=addressList1[0].replaceAll("1751","1805" );
								}
								addressList1[0].trim();
							if (name.equals("Example Care Group/Northvale/Westbrook/Riverton/Lakeside")){
								System.out.println("hello version");
								addressList1[0]=addressList1[0].replaceAll("1751","1805" );
								}
								addressList1[0].trim();
								System.out.println("addtess list update   " + addressList1[0]);
								System.out.println("addtess list update   " + addressList1[0]);
							}
							
							// Start and destination addresses go into the saddr and daddr query
							// values with dirflg=d; the string is handed to Uri.parse without
							// URL-encoding and opened with ACTION_VIEW, so any installed app that
							// handles the URL can show it.
							String strurl = "https://maps.google.com/maps?saddr= "
									

									+ addressList[0]

									+ "&daddr="

									+ addressList1[0] + "&dirflg=d";
							System.out.println("strurl" + strurl);
							Uri uriface = Uri.parse(strurl);
							Intent intentface = new Intent(Intent.ACTION_VIEW, uriface);

							

							startActivity(intentface);
						

					} catch (ParseException parseException) {
						
					}catch (Exception AndrxmlSvcReqException) {
					
					}
					break;
					
					

				// Opens the platform's contact-insert screen pre-filled with the name, phone and
				// email extras; nothing is saved until the user confirms there.
				case R.id.d_btn_add:
				
					try{
					Intent intentface = new Intent(Intent.ACTION_INSERT,
							Contacts.People.CONTENT_URI);
					intentface.putExtra(Contacts.Intents.Insert.NAME, name);
					intentface.putExtra(Contacts.Intents.Insert.PHONE, phone);
					intentface.putExtra(Contacts.Intents.Insert.EMAIL, email);
					startActivity(intentface);
					}catch(ParseException e){
						
					}catch(Exception e){
						
					}
					break;

				// Back closes this screen without starting another, returning to whatever is below
				// it on the back stack.
				case R.id.rl_btn_back:
					System.gc();
					finish();
					break;

				case R.id.d_btn_dct_new:
					DispensaryConstant.global_flag = 6;
					Intent intent6 = new Intent(Deal_tb_Dailydeal.this,
							Doctors_Clinic_List.class);
					intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent6);
					System.gc();
					finish();
					break;
					
				case R.id.d_btn_deals:
					DispensaryConstant.global_flag = 5;
					Intent intent4 = new Intent(Deal_tb_Dailydeal.this,
							Dispensary_Deal.class);
					intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent4);
					System.gc();
					finish();
					break;
					
				case R.id.d_btn_strains:
					DispensaryConstant.global_flag = 4;
					Intent intent3 = new Intent(Deal_tb_Dailydeal.this,
							Dispensary_Strains.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent3);
					System.gc();
					finish();
					break;
					
					//---------------------if deal menu let screen--------------------------------------
				case R.id.d_btn_info:
					// The info screen gets only the dispensary id, under the key "strain_id",
					// unlike the menu, review and gallery screens, which get the full set of
					// extras.
					Bundle bundle = new Bundle();
					bundle.putString("strain_id", dis_id);
					Intent intentinfo = new Intent(Deal_tb_Dailydeal.this,
							Deal_Dispensary_detail.class);
					intentinfo.putExtras(bundle);
					intentinfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentinfo);
					System.gc();
					finish();
					break;
					
					
				case R.id.d_btn_info123:
					Bundle bundle222 = new Bundle();
					bundle222.putString("strain_id", dis_id);
					Intent intentinfo22 = new Intent(Deal_tb_Dailydeal.this,
							Deal_Dispensary_detail.class);
					intentinfo22.putExtras(bundle222);
					intentinfo22.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentinfo22);
					System.gc();
					finish();
					break;
					
					
					//---------------menu update-------------------
				case R.id.d_btn_menu123:
					Bundle bundle3331112 = new Bundle();
					try {
					Intent menuintent = new Intent(this,Deal_Menu_Screen.class);
						bundle3331112.putInt("review_count", review_count);
						bundle3331112.putString("id", dis_id);
						bundle3331112.putString("Dispensary_id", dis_id);
						bundle3331112.putString("distance", distanceupdate);
						bundle3331112.putString("marker",marker);
						bundle3331112.putString("clinic_name", Client_name);
						bundle3331112.putString("clinic_id", Client_id);
						bundle3331112.putString("name", name);
						bundle3331112.putString("phone", phone);
						bundle3331112.putString("zipcode", zipcode);
						bundle3331112.putString("reviewupdate", reviewupdate);
						bundle3331112.putString("email", email);
						bundle3331112.putString("addnewupdate", addressnew);
						bundle3331112.putString("addnewupdate1", addupdatemark);
						bundle3331112.putString("review", reviewnew);
						bundle3331112.putString("average_rating", ratingnew);
						bundle3331112.putString("dlong", dlong);
						bundle3331112.putString("dlat", dlat);
					menuintent.putExtras(bundle3331112);
					startActivity(menuintent);
						} catch (Exception AndrxmlSvcReqException) {

					}

					break;
				
				// The review screen gets the full extras set and, unlike the tab buttons, this
				// screen is not finished, so back returns here.
				case R.id.d_btn_reviews:
					System.out.println("new update123");
					Bundle bundle1 = new Bundle();
					bundle1.putInt("review_count", review_count);
					bundle1.putString("Dispensary_id", dis_id);
					bundle1.putString("reviewupdate", reviewupdate);
					bundle1.putString("distance", distanceupdate);
					bundle1.putString("marker",marker);
					bundle1.putString("clinic_name", Client_name);
					bundle1.putString("clinic_id", Client_id);
					bundle1.putString("name", name);
					bundle1.putString("zipcode", zipcode);
					bundle1.putString("phone", phone);
					bundle1.putString("email", email);
					bundle1.putString("addnewupdate", addressnew);
					bundle1.putString("addnewupdate1", addupdatemark);
					bundle1.putString("review", reviewnew);
					bundle1.putString("average_rating", ratingnew);
					bundle1.putString("dlong", dlong);
					bundle1.putString("dlat", dlat);
					Intent intent21 = new Intent(this,
							Deal_Review_Screen.class);
					intent21.putExtras(bundle1);
					startActivity(intent21);
					break;
					
					
				case R.id.d_btn_reviews123:
					System.out.println("new update123");
					Bundle bundle43 = new Bundle();
					bundle43.putInt("review_count", review_count);
					bundle43.putString("reviewupdate", reviewupdate);
					bundle43.putString("Dispensary_id", dis_id);
					bundle43.putString("distance", distanceupdate);
					bundle43.putString("marker",marker);
					bundle43.putString("clinic_name", Client_name);
					bundle43.putString("zipcode", zipcode);
					bundle43.putString("clinic_id", Client_id);
					bundle43.putString("name", name);
					bundle43.putString("phone", phone);
					bundle43.putString("email", email);
					bundle43.putString("addnewupdate", addressnew);
					bundle43.putString("addnewupdate1", addupdatemark);
					bundle43.putString("review", reviewnew);
					bundle43.putString("average_rating", ratingnew);
					bundle43.putString("dlong", dlong);
					bundle43.putString("dlat", dlat);
					Intent intent234 = new Intent(this,
							Deal_Review_Screen.class);
					intent234.putExtras(bundle43);
					startActivity(intent234);
					break;
				// The photo gallery gets the same full extras set; any exception while starting it
				// is ignored and the tap does nothing.
				case R.id.d_btn_gallary:
				try{
					Bundle bund44 = new Bundle();
					bund44.putString("Dispensary_id", dis_id);
					bund44.putString("distance", distanceupdate);
					bund44.putString("marker",marker);
					bund44.putString("clinic_name", Client_name);
					bund44.putString("clinic_id", Client_id);
					bund44.putString("reviewupdate", reviewupdate);
					bund44.putString("name", name);
					bund44.putString("phone", phone);
					bund44.putString("zipcode", zipcode);
					bund44.putString("email", email);
					bund44.putString("addnewupdate", addressnew);
					bund44.putString("addnewupdate1", addupdatemark);
					bund44.putString("review", reviewnew);
					bund44.putString("average_rating", ratingnew);
					bund44.putInt("review_count", review_count);
					bund44.putString("dlong", dlong);
					bund44.putString("dlat", dlat);
					Intent intent_gallary = new Intent(
							Deal_tb_Dailydeal.this,
							Deal_Photo_Gallary.class);
					intent_gallary.putExtras(bund44);
					System.out.println("in the id section ");
					
					startActivity(intent_gallary);
					
				}catch(Exception e){
					
				}
					break;
				case R.id.d_btn_gallary123:
					try{
						Bundle bund44 = new Bundle();
						bund44.putString("Dispensary_id", dis_id);
						bund44.putString("distance", distanceupdate);
						bund44.putString("marker",marker);
						bund44.putString("clinic_name", Client_name);
						bund44.putString("clinic_id", Client_id);
						bund44.putString("reviewupdate", reviewupdate);
						bund44.putString("zipcode", zipcode);
						bund44.putString("name", name);
						bund44.putString("phone", phone);
						bund44.putString("email", email);
						bund44.putString("addnewupdate", addressnew);
						bund44.putString("addnewupdate1", addupdatemark);
						bund44.putString("review", reviewnew);
						bund44.putString("average_rating", ratingnew);
						bund44.putInt("review_count", review_count);
						bund44.putString("dlong", dlong);
						bund44.putString("dlat", dlat);
						Intent intent_gallary = new Intent(
								Deal_tb_Dailydeal.this,
								Deal_Photo_Gallary.class);
						intent_gallary.putExtras(bund44);
						System.out.println("in the id section ");
						
						startActivity(intent_gallary);
						
					}catch(Exception e){
						
					}
						break;
				default:
					break;

				}

			}
			
			/**
			 * Returns true only when an active network exists and reports itself connected; no
			 * active network, or a connecting one, returns false.
			 */
			private boolean IsOnline(Context i_context) {
				Log.i(TAG, "IsOnline");

				ConnectivityManager connectivityManager = (ConnectivityManager) i_context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();

				if (networkInfo == null) {
					return false;
				} else if (networkInfo.isConnected()) {
					return true;
				} else {
					return false;
				}
			}

			/**
			 * Runs on the worker thread started in onCreate: offline shows the no-network toast, a
			 * parse that returns true shows the list, and a false result shows the failure toast.
			 */
			private Runnable MenuPage = new Runnable() {
				public void run() {
					if (IsOnline(getApplicationContext())) {
						try {
							// The response text from MenuPageRequest is passed to ParseResponse,
							// which prints it and fetches the deal data itself from the JSON
							// endpoint; a null response therefore does not by itself lead to
							// OnFailure.
							if (ParseResponse(MenuPageRequest(dealLink))) {
								runOnUiThread(OnSuccess);
							} else {
								runOnUiThread(OnFailure);
							}
						} catch (JSONException e) {

						} catch (org.apache.http.ParseException e) {

						} catch (IOException e) {

						} catch (org.json.JSONException e) {

						} catch (NullPointerException e) {

						} catch (ParseException parseException) {
							
						}

					} else {
						runOnUiThread(OnNoInternet);
					}
				}
			};

			/**
			 * Runs on the UI thread after a successful parse; it dismisses the dialog first, then
			 * chooses the layout according to whether any daily deals were read.
			 */
			private Runnable OnSuccess = new Runnable() {

				@Override
				public void run() {
					
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					System.out.println("helllo hsjdh"+dItems.size());

				try {
					// With no deals, the static add-to-contact title and buttons in the layout are
					// made visible (0 is View.VISIBLE), and the list gets no adapter.
					if (dlistitemdetail.size() == 0) {

						((TextView) findViewById(R.id.d_btn_add_titleup)).setVisibility(0);
						btn_addtocontact.setVisibility(0);
						btn_getDir.setVisibility(0);

					}
					else {
						// With deals, a footer row is built in code: a directions image button, an
						// empty transparent Button as a spacer, and an add-to-contact image
						// button.
						LinearLayout newline = new LinearLayout(Deal_tb_Dailydeal.this);

						ImageButton btn_get_dir = new ImageButton(Deal_tb_Dailydeal.this);
						btn_get_dir.setBackgroundColor(0);

						btn_get_dir.setImageResource(R.drawable.btn_getdirect1);

						Display disp = getWindowManager().getDefaultDisplay();
						LinearLayout.LayoutParams params;
						// On a 720-pixel-wide display both footer image buttons are 220×65 pixels
						// with 10-pixel padding; otherwise 200×54 with 2-pixel margins, because
						// one params object is shared by both.
						if (disp.getWidth() == 720) {
							btn_get_dir.setPadding(10, 10, 10, 10);
							params = new LinearLayout.LayoutParams(220, 65);
						} else {
							params = new LinearLayout.LayoutParams(200, 54);
							params.setMargins(2, 2, 2, 2);
						}

						newline.addView(btn_get_dir, params);

						Button btt = new Button(Deal_tb_Dailydeal.this);
						btt.setBackgroundColor(0);
						newline.addView(btt);
						ImageButton btn_add_tocon = new ImageButton(Deal_tb_Dailydeal.this);
						btn_add_tocon.setBackgroundColor(0);

						btn_add_tocon.setImageResource(R.drawable.btn_add1);
						if (disp.getWidth() == 720) {
							btn_add_tocon.setPadding(10, 10, 10, 10);

						}

						newline.setGravity(Gravity.CENTER_VERTICAL);
						newline.setGravity(Gravity.CENTER_HORIZONTAL);

						newline.addView(btn_add_tocon, params);

						// The footer is added before setAdapter, which keeps it valid on platform
						// versions that accept footers only before an adapter is set.
						deal_list.addFooterView(newline);
						

					System.out.println("in lazy adpter services yooooo");
					// The adapter receives the list that ParseResponse just built; a later load
					// replaces the field, but this adapter keeps the list it was given.
					LazyAdapterDailyDeals localListMenuAdapter = new LazyAdapterDailyDeals(Deal_tb_Dailydeal.this,
							dlistitemdetail);
					deal_list.setAdapter(localListMenuAdapter);
					
					// Same directions flow as the d_btn_direction case in onClick, starting from
					// the cached fix or the fallback coordinates and ending in an ACTION_VIEW
					// intent; any exception is ignored.
					btn_get_dir.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								
								int maxResult = 1;
								String[] addressList = new String[maxResult];
								
						            String provider = Settings.Secure.getString(getContentResolver(),
					                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
						            if (!provider.contains("gps")) { //if gps is disabled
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
								String provider12 = locationManager.getBestProvider(criteria, true);
								Location location = locationManager.getLastKnownLocation(provider12);
								getCurrentLocation();
								System.out.println("helllooo");
								locationValue.getCurrentLocation(location);
								if(location==null){
									System.out.println("latitute12123");
									  DispensaryConstant.latitude="34.067876";
								      DispensaryConstant.longitude="-118.243961";
								}
								else{
									 System.out.println("latitute12");
									DispensaryConstant.latitude=String.valueOf(location.getLatitude());
									DispensaryConstant.longitude=String.valueOf(location.getLongitude());
									location.getLatitude();
									location.getLongitude();
								}
								
								 double d = Double.parseDouble(DispensaryConstant.latitude);
								 double d1 = Double.parseDouble(DispensaryConstant.longitude);
						        
								 Geocoder geocoder = new Geocoder(Deal_tb_Dailydeal.this,
											Locale.ENGLISH);
						        
									List<Address> addresses = geocoder.getFromLocation(d,d1, maxResult);
									for (int j = 0; j < maxResult; j++) {
										
										Address returnedAddress = addresses.get(j);
										StringBuilder strReturnedAddress = new StringBuilder();

										for (int i = 0; i <= returnedAddress
												.getMaxAddressLineIndex(); i++) {
											strReturnedAddress
													.append(returnedAddress.getAddressLine(i))
													.append("\n");
										}
										addressList[j] = strReturnedAddress.toString();
										
										// Here the "1751" to "1805" replacement is also applied to
										// the start address when the name matches, not only to the
										// destination.
										if (name.equals("Example Care Group/Northvale/Westbrook/Riverton/Lakeside")){
										System.out.println("hello version");
										addressList[0]=addressList[0].replaceAll("1751","1805" );
										}
										addressList[0].trim();
										System.out.println("addtess list update   " + addressList[0]);

										System.out.println("addtess list   " + addressList[j]);
									}
									
									
									String[] addressList1 = new String[maxResult];
									double d2 = Double.parseDouble(dlat);
									
									
									double d3 = Double.parseDouble(dlong);
									System.out.println("lat long corresponding"+d2+d3);
									Geocoder geocoder1 = new Geocoder(Deal_tb_Dailydeal.this,
											Locale.ENGLISH);

									List<Address> addresses1 = geocoder1.getFromLocation(d2, d3,
											maxResult);
									for (int j = 0; j < maxResult; j++) {
										
										Address returnedAddress = addresses1.get(j);
										StringBuilder strReturnedAddress = new StringBuilder();

										for (int i = 0; i <= returnedAddress
												.getMaxAddressLineIndex(); i++) {
											strReturnedAddress
													.append(returnedAddress.getAddressLine(i))
													.append("\n");
										}
										addressList1[j] = strReturnedAddress.toString();
										if (name.equals("Example Care Group/Northvale/Westbrook/Riverton/Lakeside")){
											System.out.println("hello version");
											addressList1[0]=addressList1[0].replaceAll("1751","1805" );
											}
											addressList1[0].trim();
										System.out.println("addtess list update   " + addressList1[0]);
									}
									
									String strurl = "https://maps.google.com/maps?saddr= "
											

											+ addressList[0]

											+ "&daddr="

											+ addressList1[0] + "&dirflg=d";
									System.out.println("strurl" + strurl);
									Uri uriface = Uri.parse(strurl);
									Intent intentface = new Intent(Intent.ACTION_VIEW, uriface);

									

									startActivity(intentface);
								

							} catch (Exception e)

							{
							}

						}
					});

					// Footer add-to-contact action; it sends the same name, phone and email extras
					// as the d_btn_add case, but without a surrounding try.
					btn_add_tocon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							Intent intentface = new Intent(Intent.ACTION_INSERT,
									Contacts.People.CONTENT_URI);
							
							intentface.putExtra(Contacts.Intents.Insert.NAME, name);
							intentface.putExtra(Contacts.Intents.Insert.PHONE, phone);
							intentface.putExtra(Contacts.Intents.Insert.EMAIL, email);
							startActivity(intentface);
							
							
						}
						
					});
					}
        	
					} catch (ParseException parseException) {
						
					}catch (Exception AndrxmlSvcReqException) {
					
					}
			catch(Throwable tr){
			}
				}

			};

			/**
			 * Posted when ParseResponse returns false, which happens when any exception is raised
			 * while fetching or reading the JSON; it dismisses the dialog and shows a short toast.
			 */
			private Runnable OnFailure = new Runnable() {

				@Override
				public void run() {

					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					Toast.makeText(getApplicationContext(), "Unable to load deals", Toast.LENGTH_SHORT)
							.show();
				}

			};

			/**
			 * Posted when IsOnline reports no connection; no request is made in that case.
			 */
			private Runnable OnNoInternet = new Runnable() {

				@Override
				public void run() {

					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					Toast.makeText(getApplicationContext(), "No Network Connection!",
							Toast.LENGTH_SHORT).show();
				}

			};

			/**
			 * Performs a blocking HTTP GET and returns the body as a string, or null when there is
			 * no entity or any exception or error occurs; it must not run on the UI thread.
			 */
			private String MenuPageRequest(String Menu_link) {
				String Response = null;
				Log.i(TAG, " : " + Menu_link);
			
				System.out.println("menu url in tab deal" + Menu_link);
				HttpClient client = new DefaultHttpClient();
				try {
					HttpGet httpget = new HttpGet(Menu_link);
					HttpResponse getResponse = client.execute(httpget);
					final HttpEntity getResponseEntity = getResponse.getEntity();

					if (getResponseEntity != null) {
						Response = EntityUtils.toString(getResponseEntity);
						Log.i(TAG, "Request response: " + Response);
					}
				} catch (ParseException parseException) {

				} catch (Exception exception) {
					Log.i(TAG, "Request: Exception with Message: ");
				}
				catch(Throwable tr){
					
				} finally {
					// Shutting down the connection manager in finally releases the connection on
					// every path, so each call uses a fresh client.
					client.getConnectionManager().shutdown();
				}

				return Response;
			}
			
			private static final int PRETTY_PRINT_INDENT_FACTOR = 4;
			
			/**
			 * Returns true once the stream has been read without an exception, even if no line
			 * held deals; any exception, such as a missing "deal_detail" key or a network error,
			 * is caught here and turns into false, so the declared exceptions do not reach
			 * MenuPage.
			 */
			private boolean ParseResponse(String Response) throws JSONException,
			IOException, org.json.JSONException,ParseException {
			
		
			System.out.println("description is = " + Response);
			boolean isParsedSuccessfully = false;
			
			try {
				JSONObject object;
				// The result lists are replaced by new empty lists before fetching, so a failed
				// load leaves dlistitemdetail empty rather than holding the previous rows.
				ditemDetail = new ArrayList<DealDeatail>();
				dlistitemdetail = new ArrayList<dailydeals>();
				dealdetailitem = null;
				dailylistItem = null;
				// The deal data is read from this JSON endpoint for the same dispensary id, opened
				// directly with URLConnection rather than through the HttpClient used by
				// MenuPageRequest.
				String str12 = "http://www.deals-directory.example/menu_new_json.php?deal-detail=3&dispid="
						+ dis_id;
				StringBuilder sb = new StringBuilder();
				URL url = new URL(str12);
				URLConnection urlc = url.openConnection();
				BufferedReader br = new BufferedReader(new InputStreamReader(urlc
				.getInputStream()));
				try {
				String line =null;
				mdeal = new ArrayList<DealDeatail>();
				dealitem = null;
				// Only the first line that carries daily deals is read
				while ((line = br.readLine()) != null) {
					 // Each line of the response must be a complete JSON object with a
					 // "deal_detail" member; a line that is not valid JSON throws and the whole
					 // parse returns false.
					 JSONObject jo = new JSONObject(line);
					 object = jo.getJSONObject("deal_detail");
				
					 // A line whose "dailydeals" value reads as an empty string is skipped, and
					 // the loop moves on to the next line.
					 if (object.getString("dailydeals").length() == 0) {
			               continue;
			            }

						dealitem = new DealDeatail();

						// Field order matters to anything reading data1 by index: lat, lon,
						// dispensaryName, email, phone, address, city, state, zip, reviews,
						// overall.
						data1.addElement(object.getString("lat"));
						data1.addElement(object.getString("lon"));

						data1.addElement(object.getString("dispensaryName"));
						data1.addElement(object.getString("email"));
						data1.addElement(object.getString("phone"));
						data1.addElement(object.getString("address"));
						data1.addElement(object.getString("city"));
						data1.addElement(object.getString("state"));
						data1.addElement(object.getString("zip"));
						data1.addElement(object.getString("reviews"));
						data1.addElement(object.getString("overall"));

						// Adds a new, unfilled DealDeatail per accepted line; none of the JSON
						// fields are copied into it.
						mdeal.add(dealitem);
						JSONArray translations = object
								.getJSONArray("dailydeals");
							// Each element of the "dailydeals" array becomes one row with
							// dealheading, image, body and exp; a three-element array yields three
							// rows, and a missing key in any element aborts the parse.
							for (int i = 0; i < translations.length(); i++) {
							dailylistItem = new dailydeals();
							JSONObject jo1 = (JSONObject) translations.get(i);
							
							dailylistItem.dealheading = jo1.getString("dealheading");
							dailylistItem.image = jo1.getString("image");
							dailylistItem.body = jo1.getString("body");
							dailylistItem.exp = jo1.getString("exp");
								
							dlistitemdetail.add(dailylistItem);
							
							}

						// Stops after the first line that has deals, so later lines in the
						// response are never parsed.
						break;
			}
				} finally {
					// The reader is closed in finally, so it is released even when a JSON error is
					// thrown inside the loop.
					br.close();
				}
				System.out.println("mblog itme size1233update"+ dlistitemdetail.size());
				// Reached with an empty dlistitemdetail when no line qualified; OnSuccess then
				// shows the static contact and directions buttons.
				return true;
			}catch (ParseException parseException) {
			}catch (Exception exception) {
			}
			catch(Throwable tr){
			}
			
			// Reached only after one of the catches above, so the result here is always false.
			return isParsedSuccessfully;
			}
			
}
