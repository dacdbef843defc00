/*
 * Shows one dispensary's daily deals. onCreate reads the dispensary's details from the launching
 * intent, sizes the tab buttons for the screen, shows a progress dialog and starts a worker thread
 * running MenuPage. MenuPage checks connectivity, calls the deal menu endpoint, and then has
 * ParseResponse download the deal-detail JSON into dlistitemdetail. It posts OnSuccess, OnFailure
 * or OnNoInternet back to the UI thread to close the dialog and show the result. onClick sends the
 * tab and detail buttons to other screens, passing along the same extras, and builds a Google Maps
 * directions request from the device to the dispensary.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class Dispensary_tab_deal extends Activity implements OnClickListener 
{
	/**
	 * Log tag used by IsOnline and MenuPageRequest.
	 */
	private final String TAG = "DLS";
	/**
	 * Shown in onCreate while the worker thread runs. Each UI-thread callback dismisses it only if
	 * it is still showing, so a second dismiss does nothing.
	 */
	private ProgressDialog pd = null;
	private boolean flag = false;

	/**
	 * Reused for the "No sufficent data" alert. Each failing directions attempt replaces it with a
	 * new builder before showing it.
	 */
	private AlertDialog.Builder builder;

	public static ArrayList<Dispensary> dispensaries = null;
	

	private TextView txt_review_count;
	
	/**
	 * Several actions have two buttons, with and without a "123" suffix on the layout id. onClick
	 * gives both ids of a pair the same behaviour. The deal-update pair is registered but has no
	 * case, so it reaches the default branch.
	 */
	private ImageButton btn_dispansary_list, btn_search, btn_doctors, btn_deal,
	 btn_addtocontact, btn_strains, btn_info, btn_menu, btn_getDir, btn_review, btn_extra_dct,btn_dealupdate,btn_dealnew_update,
	 btn_infoupdtae,btn_reviewupdate,btn_menuupdate;
	private ImageButton btn_map, btn_deallling, btn_strain;
	private ImageView btn_photo_gallary;
	private ImageButton back_btnnnn;
	private ImageButton btn_photogallaryyyy,btn_refresh;
	/**
	 * Set to 1 in onCreate and set back to 0 on the worker thread once OnSuccess has been posted.
	 */
	int view_flag = 0;
	boolean isMenuTypeNull = false;

	 /**
	  * dlat and dlong hold the dispensary's coordinates as text from the extras. They are parsed
	  * to doubles for directions and added unchanged to the request URL. name, phone and email
	  * fill the contact insert and the forwarded bundles.
	  */
	 String dealLink, dlat, dlong, name, phone, email;	
	 private LazyAdapterDeal lzm;
	
	/**
	 * Rebuilt by ParseResponse. It gets one empty DealDeatail placeholder for the JSON line that
	 * was accepted.
	 */
	ArrayList<DealDeatail> mdeal = new ArrayList<DealDeatail>();
	private ArrayList<DealDeatail> ditemDetail = new ArrayList<DealDeatail>();
	DealDeatail dealitem;
	/**
	 * Dispensary id from the extras. It goes into both request URLs and every forwarded bundle
	 * under "Dispensary_id".
	 */
	private String dis_id,distanceupdate;
	private String marker;
	private String Client_name;
	private String Client_id;
	
	/**
	 * Read with Bundle.getInt, so a missing "review_count" extra gives 0.
	 */
	private int review_count;
	
	private String reviewnew; 
	private String ratingnew;
	private String addressnew; 
	private String reviewupdate,addupdatemark;
	/**
	 * Filled on the worker thread by ParseResponse and read on the UI thread by OnSuccess. This
	 * handoff works because runOnUiThread(OnSuccess) is called only after parsing has returned.
	 */
	private ArrayList<dailydeals> dlistitemdetail = new ArrayList<dailydeals>();
	dailydeals dailylistItem;
	/**
	 * Never cleared. Each accepted JSON line appends eleven strings in this order: lat, lon,
	 * dispensaryName, email, phone, address, city, state, zip, reviews, overall.
	 */
	Vector<String> data1 = new Vector<String>();
	private ListView deal_list;
	private ArrayList<Deal> dItems = new ArrayList<Deal>();
	/**
	 * Callback given to CustomLocationManager. The direction handlers also call it directly with
	 * the last known fix. It only logs a location that is not null.
	 */
	public LocationValue locationValue = new LocationValue() {
		@Override
		public void getCurrentLocation(Location location) {
			if (location != null) {
				Log.d("LOCATION", String.valueOf(location.getLatitude()) + ", " + location.getLongitude());
			}
		}
		
	};
	/**
	 * Forwards location updates to updateWithNewLocation. A disabled provider is reported as a
	 * null location.
	 */
	private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
                updateWithNewLocation(location);
        }
        public void onProviderDisabled(String provider){
                updateWithNewLocation(null);
        }
        public void onProviderEnabled(String provider){ }
        public void onStatusChanged(String provider, int status,Bundle extras){ }
        };

	private String phone_no;

	/**
	 * A failure in the first try block returns at once, so the progress dialog and the loader
	 * thread never start. This covers a missing layout view, and also a launching intent with no
	 * extras, because getExtras then gives null and the next call on b1 throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensary_tab_deal);
		// Marks loading as started. The worker thread sets it back to 0 after posting OnSuccess.
		view_flag = 1;
		try {

		btn_dispansary_list =  (ImageButton)findViewById(R.id.d_btn_dispansary);
		btn_search = (ImageButton)findViewById(R.id.d_btn_search);
		btn_doctors = (ImageButton)findViewById(R.id.d_btn_doctors);
		btn_deal = (ImageButton)findViewById(R.id.d_btn_deals);
		btn_deal.setOnClickListener(this);
		btn_strains = (ImageButton)findViewById(R.id.d_btn_strains);
		deal_list = (ListView) findViewById(R.id.d_list_view);
		
		btn_dispansary_list.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_doctors.setOnClickListener(this);
		
		btn_info = (ImageButton)findViewById(R.id.d_btn_info);
		btn_info.setOnClickListener(this);
		
		btn_infoupdtae = (ImageButton)findViewById(R.id.d_btn_info123);
		btn_infoupdtae.setOnClickListener(this);
		
		btn_dealnew_update = (ImageButton)findViewById(R.id.d_btn_dealsss);
		btn_dealnew_update.setOnClickListener(this);
		btn_dealupdate = (ImageButton)findViewById(R.id.d_btn_dealsss123);
		btn_dealupdate.setOnClickListener(this);
		
		btn_menu = (ImageButton)findViewById(R.id.d_btn_menu);
		btn_menu.setOnClickListener(this);	
		btn_menuupdate = (ImageButton)findViewById(R.id.d_btn_menu123);
		btn_menuupdate.setOnClickListener(this);	
		
		btn_photo_gallary = (ImageButton)findViewById(R.id.d_btn_gallary);
		btn_photo_gallary.setOnClickListener(this);
		
		btn_photogallaryyyy = (ImageButton)findViewById(R.id.d_btn_gallary123);
		btn_photogallaryyyy.setOnClickListener(this);
		
		btn_getDir = (ImageButton)findViewById(R.id.d_btn_direction);
		btn_getDir.setOnClickListener(this);
		
		btn_review = (ImageButton)findViewById(R.id.d_btn_reviews);
		btn_addtocontact = (ImageButton)findViewById(R.id.d_btn_add);
		btn_review.setOnClickListener(this);

		btn_reviewupdate = (ImageButton)findViewById(R.id.d_btn_reviews123);
		btn_reviewupdate.setOnClickListener(this);

		btn_addtocontact.setOnClickListener(this);
		
		back_btnnnn  = (ImageButton) findViewById(R.id.rl_btn_back);	
		back_btnnnn.setOnClickListener(this);
	
		btn_extra_dct = (ImageButton)findViewById(R.id.d_btn_dct_new);
		btn_extra_dct.setOnClickListener(this);
		 
		Bundle b1 = this.getIntent().getExtras();
		b1.getString("id");
		
		 // Each value below is kept as received, null included, and is passed on unchanged by the
		 // onClick branches.
		 marker=b1.getString("marker");
		 
		dis_id = b1.getString("Dispensary_id");
		distanceupdate = b1.getString("distance");
		Client_name = b1.getString("clinic_name");
		Client_id = b1.getString("clinic_id");
		
		review_count = b1.getInt("review_count");
		name = b1.getString("name");
		phone = b1.getString("phone");
		email = b1.getString("email");
		addressnew=b1.getString("addnewupdate");
		
		review_count=b1.getInt("review_count");
		System.out.println("address"+addressnew);
		reviewnew=b1.getString("review");
		ratingnew=b1.getString("average_rating");
		dlong = b1.getString("dlong");
		dlat = b1.getString("dlat");
		reviewupdate=b1.getString("reviewupdate");
		addupdatemark=b1.getString("addnewupdate1");
		
		btn_strains.setOnClickListener(this);

		// Of the two deal-update buttons, only the "123" variant is visible on this screen.
		btn_dealnew_update.setVisibility(View.GONE);
		btn_dealupdate.setVisibility(View.VISIBLE);
		// MenuPageRequest only logs this link. It builds its own URL, which adds lat and lon to
		// the same query.
		dealLink = "http://www.dispensary-app.example/menu_new.php?deal=3&dispid="
		+ dis_id;
		
		// Width is in raw pixels. A width of exactly 720 keeps the sizes from the layout file, and
		// every other width is resized from the screen-size bucket below.
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();
		if (width == 720) {
			
		} else {
			// Sizes are raw pixels set on the existing LayoutParams. Large and normal screens get
			// 72 px high and 105 wide, with 125 for the dispensary button. Small screens get 56 by
			// 80 (105). All other buckets get 56 by 75 (80). For example, a 480-px-wide normal
			// screen gets a deals button of 105 by 72.
			if( (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				
				ViewGroup.LayoutParams params = btn_deal.getLayoutParams();
				params.height = 72;
				params.width = 105;
				btn_deal.setLayoutParams(params);
				
				ViewGroup.LayoutParams params1 = btn_dispansary_list.getLayoutParams();
				params1.height = 72;
				params1.width = 125;
				btn_dispansary_list.setLayoutParams(params1);
				
				
				ViewGroup.LayoutParams params2 = btn_strains.getLayoutParams();
				params2.height = 72;
				params2.width = 105;
				btn_strains.setLayoutParams(params2);
				
				ViewGroup.LayoutParams params3 = btn_search.getLayoutParams();
				params3.height = 72;
				params3.width = 105;
				btn_search.setLayoutParams(params3);
				
				ViewGroup.LayoutParams params4 = btn_doctors.getLayoutParams();
				params4.height = 72;
				params4.width = 105;
				btn_doctors.setLayoutParams(params4);
				
			}else if( (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				ViewGroup.LayoutParams params = btn_deal.getLayoutParams();
				params.height = 72;
				params.width = 105;
				btn_deal.setLayoutParams(params);
				
				ViewGroup.LayoutParams params1 = btn_dispansary_list.getLayoutParams();
				params1.height = 72;
				params1.width = 125;
				btn_dispansary_list.setLayoutParams(params1);
				
				
				ViewGroup.LayoutParams params2 = btn_strains.getLayoutParams();
				params2.height = 72;
				params2.width = 105;
				btn_strains.setLayoutParams(params2);
				
				ViewGroup.LayoutParams params3 = btn_search.getLayoutParams();
				params3.height = 72;
				params3.width = 105;
				btn_search.setLayoutParams(params3);
				
				ViewGroup.LayoutParams params4 = btn_doctors.getLayoutParams();
				params4.height = 72;
				params4.width = 105;
				btn_doctors.setLayoutParams(params4);
				
			}else if( (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				// Small-screen branch. The dispensary-list button stays wider than the other four.
				System.out.println("1133");
				ViewGroup.LayoutParams params = btn_deal.getLayoutParams();
				params.height = 56;
				params.width = 80;
				btn_deal.setLayoutParams(params);
				
				ViewGroup.LayoutParams params1 = btn_dispansary_list.getLayoutParams();
				params1.height = 56;
				params1.width = 105;
				btn_dispansary_list.setLayoutParams(params1);
				
				
				ViewGroup.LayoutParams params2 = btn_strains.getLayoutParams();
				params2.height = 56;
				params2.width = 80;
				btn_strains.setLayoutParams(params2);
				
				ViewGroup.LayoutParams params3 = btn_search.getLayoutParams();
				params3.height = 56;
				params3.width = 80;
				btn_search.setLayoutParams(params3);
				
				ViewGroup.LayoutParams params4 = btn_doctors.getLayoutParams();
				params4.height = 56;
				params4.width = 80;
				btn_doctors.setLayoutParams(params4);
				
			}else{
				// Fallback for any size bucket other than large, normal or small.
				System.out.println("1144");
				ViewGroup.LayoutParams params = btn_deal.getLayoutParams();
				params.height = 56;
				params.width = 75;
				btn_deal.setLayoutParams(params);
				
				ViewGroup.LayoutParams params1 = btn_dispansary_list.getLayoutParams();
				params1.height = 56;
				params1.width = 80;
				btn_dispansary_list.setLayoutParams(params1);
				
				
				ViewGroup.LayoutParams params2 = btn_strains.getLayoutParams();
				params2.height = 56;
				params2.width = 75;
				btn_strains.setLayoutParams(params2);
				
				ViewGroup.LayoutParams params3 = btn_search.getLayoutParams();
				params3.height = 56;
				params3.width = 75;
				btn_search.setLayoutParams(params3);
				
				ViewGroup.LayoutParams params4 = btn_doctors.getLayoutParams();
				params4.height = 56;
				params4.width = 75;
				btn_doctors.setLayoutParams(params4);
			}
			}
		
		} catch (ParseException e){
			// android.net.ParseException is unchecked. Every catch here ends onCreate quietly with
			// no message to the user.
			return;
		} catch (Exception e) {
			return;
		} catch (Throwable tr) {
			return;
		} 
		
		try {
			// The dialog is indeterminate and not cancelable, so only OnSuccess, OnFailure or
			// OnNoInternet close it.
			pd = ProgressDialog.show(this, "Please wait", "Loading...", true,
					false);
			System.out.println("deal link" + dealLink);
			// The network work runs on a separate thread named "Menu Page", because Android does
			// not allow network calls on the main thread. Its results come back to the UI through
			// runOnUiThread.
			Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
			callHomePage.start();
		} catch (ParseException e) {
		} catch (Exception e) {
		} catch (Throwable tr) {
		}
		}
	       
	       
	       /**
	        * Returns {latitude, longitude} from the first enabled provider that has a last known
	        * fix. The providers are scanned from the end of the list to the start. If no provider
	        * has a fix, both entries stay 0.0.
	        */
	       private double[] getGPS() {
	    	   LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
	    	   List<String> providers = lm.getProviders(true);
	    	   
	    	   /* Loop over the providers backwards and stop at the first known location */

	    	   Location l = null;
	    	  
	    	   // With providers ["network", "gps"], "gps" is tried first and "network" only if gps
	    	   // has no fix.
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
	        * Called by locationListener. A null location means the provider was disabled, and
	        * nothing happens in that case.
	        */
	       private void updateWithNewLocation(Location location) {
	           
	           if (location != null) {

	              double lat = location.getLatitude();
	              double lng = location.getLongitude();
	              String latLongString = "Lat:" + lat + "\nLong:" + lng;
	           }
	       } 
	       
	       /**
	        * Asks the shared CustomLocationManager for a fresh location. The result arrives later
	        * through locationValue, which only logs it.
	        */
	       private void getCurrentLocation() {
			CustomLocationManager customLocationManager =  CustomLocationManager.getCustomLocationManager();
			customLocationManager.getCurrentLocation(this, locationValue);
		}
		
		public void onResume()
		{
			super.onResume();
			// System.gc is only a request. The runtime may ignore it.
			System.gc();
		}
		public void onPause()
		{
			super.onPause();
			System.gc();
		}
		/**
		 * Tab buttons store a tab number in DispensaryConstant.global_flag, start the target
		 * screen with FLAG_ACTIVITY_CLEAR_TOP and finish this one. Detail buttons copy this
		 * screen's extras into a new bundle. Info finishes this screen, while menu, reviews and
		 * gallery keep it on the back stack.
		 */
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			
			case R.id.d_btn_search:
			{
			
				// 2 marks the search tab in the shared static. The other tabs use 3 (doctors), 0
				// (list), 6 (clinics), 5 (deals) and 4 (strains).
				DispensaryConstant.global_flag=2;
					
				Intent intent2 = new Intent(Dispensary_tab_deal.this, SearchScreen.class);
				// CLEAR_TOP brings an existing SearchScreen in this task to the front and closes
				// the activities above it, instead of adding a copy.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				
				
				System.gc();
				// Finishing removes this screen, so Back from the new tab does not return here.
				finish();
			}	
				break;
			
			
			case R.id.d_btn_doctors:
			{
				
				DispensaryConstant.global_flag=3;
			
				Intent intent7 = new Intent(Dispensary_tab_deal.this, Dispensary_Blog.class);
				intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent7);
				
				
				System.gc();
				finish();
			}	
				break;	
			case R.id.d_btn_dispansary:
			{
			
				DispensaryConstant.global_flag=0;
			
				Intent intent1 = new Intent(Dispensary_tab_deal.this, DispensaryListScreen.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				
				
				System.gc();
				finish();
			}	
			break;
			
			// Forwards the full set of extras. dis_id goes under both "id" and "Dispensary_id",
			// and addressnew goes under "addnewupdate". An exception while starting MenuScreen is
			// swallowed and nothing visible happens.
			case R.id.d_btn_menu:
			{
				Bundle bundle3331 = new Bundle();
				try{
				
				Intent i = new Intent(Dispensary_tab_deal.this, MenuScreen.class);
				
				  bundle3331.putInt("review_count",review_count);
				bundle3331.putString("id", dis_id);
				bundle3331.putString("Dispensary_id", dis_id);
				bundle3331.putString("distance", distanceupdate);
				bundle3331.putString("marker", marker);
				bundle3331.putString("clinic_name", Client_name);
				bundle3331.putString("clinic_id", Client_id);
				bundle3331.putString("name", name);
				bundle3331.putString("phone", phone);
				
				bundle3331.putString("email", email);
				bundle3331.putString("reviewupdate", reviewupdate);
				bundle3331.putString("addnewupdate", addressnew);
				bundle3331.putString("addnewupdate1", addupdatemark);
				
				bundle3331.putString("review", reviewnew);
				bundle3331.putString("average_rating", ratingnew);
				bundle3331.putString("dlong", dlong);
				bundle3331.putString("dlat", dlat);
					
				i.putExtras(bundle3331);
				startActivity(i);
					}catch(Exception e){
					
				}
			}
			break;
			
			
			// Reverse-geocodes two points: the device (or fixed fallback coordinates when there is
			// no last known fix) and the dispensary's dlat/dlong. It then opens a directions URL
			// with ACTION_VIEW. Any exception shows the "No sufficent data" dialog, for example no
			// geocoder result, a missing or non-numeric dlat, or a null name.
			case R.id.d_btn_direction:
				try
				{
					// Only the first geocoder result is used. With maxResult 1, both loops below
					// run once and fill only index 0.
					int maxResult=1;
					String [] addressList;
					String str ;
					addressList=new String[maxResult];
					
				
					// This setting is a comma-separated list of enabled location providers, such
					// as "network,gps". If "gps" is not in it, a broadcast is sent to the system
					// settings widget before the location is read.
					str= Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					if(!str.contains("gps"))
					{
						System.out.println("gps known");
					
						// Ask the settings widget to toggle GPS on
						Intent poke = new Intent();
						

						poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
			            poke.addCategory(Intent.CATEGORY_ALTERNATIVE); 
			            poke.setData(Uri.parse("3")); 
			            sendBroadcast(poke); 
			            
			       
					}
					
					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					Criteria criteria = new Criteria();
						criteria.setAccuracy(Criteria.ACCURACY_FINE);
					String provider = locationManager.getBestProvider(criteria, true);
						Location location = locationManager.getLastKnownLocation(provider);
						
						      // Starts an asynchronous lookup whose result is only logged. This
						      // branch uses the last known fix from the line above.
						      getCurrentLocation();
						
						System.out.println("helllooo");
						locationValue.getCurrentLocation(location);
						
						
						
						// With no last known fix, fixed fallback coordinates are stored in the
						// shared DispensaryConstant and used as the start point.
						if (location==null)
						{
							System.out.println("latitute12123");
							
							DispensaryConstant.latitude="34.067876";
						    DispensaryConstant.longitude="-118.243961";
						    
						}
						else
						{
							System.out.println("latitute12");
								
							 // Stored as strings in the shared static, then parsed back to doubles
							 // just below.
							 DispensaryConstant.latitude=String.valueOf(location.getLatitude());
							 DispensaryConstant.longitude=String.valueOf(location.getLongitude());
							 location.getLatitude();
							 location.getLongitude();
						}
				
						double lat = Double.parseDouble(DispensaryConstant.latitude);
						double longgg = Double.parseDouble(DispensaryConstant.longitude);
                   
						Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
                   
						List<Address> addresses = null;
                   
						// The geocoder lookup runs here on the UI thread. An empty result list
						// makes get(0) throw, and the catch shows the dialog.
						addresses = geocoder.getFromLocation(lat, longgg, maxResult);
	                
						int j; 
						for (j=0; j < maxResult; j++) 
						{
	                  
	                      Address returnedAddress = addresses.get(j);
	                      StringBuilder strReturnedAddress = new StringBuilder();
	                      for(int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) 
	                      {
	                            strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
	                      }
	             
	                      addressList[j]=strReturnedAddress.toString();
	                      System.out.println("addtess list   "+addressList[j]);
						} 

					String [] addressList1;
					addressList1=new String[maxResult];
					
					// dlat and dlong come from the extras. A null value makes parseDouble throw
					// NullPointerException and a non-numeric one NumberFormatException, and both
					// end in the dialog.
					double lat1 = Double.parseDouble(dlat);
					double longgg1 = Double.parseDouble(dlong);
                   
					System.out.println("lat long corresponding"+lat1+longgg1);
					Geocoder geocoder1 = new Geocoder(this, Locale.ENGLISH);
                   
					List<Address> addresses1 = null;
                   
					addresses1 = geocoder1.getFromLocation(lat1, longgg1, maxResult);
	                
						int k; 
						for (k=0; k < maxResult; k++) 
						{
	                  
	                      Address returnedAddress = addresses1.get(k);
	                      StringBuilder strReturnedAddress = new StringBuilder();
	                      for(int l = 0; l <= returnedAddress.getMaxAddressLineIndex(); l++) 
	                      {
	                            strReturnedAddress.append(returnedAddress.getAddressLine(l)).append("\n");
	                            
	                      }
	             
	                      addressList1[k]=strReturnedAddress.toString();
	                    
	                      // For this one exact dispensary name, every "1751" in the geocoded
	                      // destination becomes "1805". The second check below repeats this on a
	                      // string that no longer contains "1751".
	                      if(name.equals("The Clinic Patient Association/Santa Ana/Irvine/Tustin/Costa Mesa"))
	                    {
	                    	System.out.println("hello version");
	                    	addressList1[0]=addressList1[0].replaceAll("1751","1805");
	                		
	                    } 
	                    
	                    addressList1[0]=addressList1[0]; 
	                      
	                      if(name.equals("The Clinic Patient Association/Santa Ana/Irvine/Tustin/Costa Mesa"))
	                      {
	                    	  System.out.println("hello version");
	                    	  addressList1[0]=addressList1[0].replaceAll("1751","1805");
	                	
	                      } 
	                      
	                      addressList1[0]=addressList1[0];
	                      System.out.println("addtess list update   "+addressList1[0]);
	           			
                    
	                      System.out.println("addtess list update   "+addressList1[0]);
						} 

					// The start and destination are concatenated as they are, including the
					// leading space after "saddr=" and the line breaks from the address joins.
					// "dirflg=d" asks Google Maps for driving directions.
					String strurl = "https://maps.google.com/maps?"+"saddr= "+addressList[0]+"&daddr="+addressList1[0]+"&dirflg=d";
                   
					System.out.println("strurl"+strurl);
					Uri uriface = Uri.parse(strurl);
	                 		
					Intent intentface = new Intent(android.content.Intent.ACTION_VIEW,uriface);
                   
					startActivity(intentface);
				}
					catch (ParseException e){
							
						    // Failures raised as android.net.ParseException get the same dialog as
						    // every other exception.
						    builder = new AlertDialog.Builder(Dispensary_tab_deal.this);
							builder.setTitle("Detail");
							builder.setMessage("No sufficent data available for next screen");
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
							});
							builder.show();
							
						} catch (Exception e) {
					    builder = new AlertDialog.Builder(Dispensary_tab_deal.this);
								builder.setTitle("Detail");
								builder.setMessage("No sufficent data available for next screen");
								builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
								});
								builder.show();
						} 
				break;
				
			case R.id.d_btn_add:
			{
				// Opens the system insert-contact screen through the legacy Contacts.People URI,
				// prefilled with the name, phone and email extras.
				Intent i = new Intent(Intent.ACTION_INSERT,
						Contacts.People.CONTENT_URI);

				i.putExtra("name", name);
				i.putExtra("phone", phone);
				i.putExtra("email", email);

				startActivity(i);

			}
			break;
							
			case R.id.rl_btn_back:
			{
				
				
				// Back only closes this screen. It leaves global_flag unchanged and starts
				// nothing.
				System.gc();
				finish();
			}	
				break;		
			
			
				case R.id.d_btn_dct_new:
			{
				
				DispensaryConstant.global_flag=6;
				
				Intent intent6 = new Intent(Dispensary_tab_deal.this, Doctors_Clinic_List.class);
				intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent6);
				
				
				System.gc();
				finish();
			}	
			break;
			
				case R.id.d_btn_deals:
			{
			
				DispensaryConstant.global_flag=5;
				
			
				Intent intent4 = new Intent(Dispensary_tab_deal.this, Dispensary_Deal.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4);
				
				
				System.gc();
				finish();
			}	
				break;	
			
				case R.id.d_btn_strains:
			{
				
				DispensaryConstant.global_flag=4;
			
				Intent intent3 = new Intent(Dispensary_tab_deal.this, Dispensary_Strains.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
				
				
				System.gc();
				finish();
			}	
				break;
								
			// Info forwards a smaller bundle. Its "addnewupdate" key gets addupdatemark (read from
			// "addnewupdate1"), while the menu, review and gallery branches put addressnew there.
			case R.id.d_btn_info:
			{	
				Bundle bundle = new Bundle();
				
				bundle.putString("Dispensary_id", dis_id);
				bundle.putString("distance", distanceupdate);
				bundle.putString("marker", marker);
				bundle.putString("addnewupdate", addupdatemark);
				bundle.putString("reviewupdate", reviewupdate);
					
				Intent intentinfo = new Intent(Dispensary_tab_deal.this, Dispansary_detail_search.class);
				intentinfo.putExtras(bundle);
				startActivity(intentinfo);
				System.gc();
				finish();
			}	
				break;
				
				
			
			// Same behaviour as the d_btn_info branch, for the "123" variant of the button.
			case R.id.d_btn_info123:
			{	
				Bundle bundle222 = new Bundle();
				
				bundle222.putString("Dispensary_id", dis_id);
				bundle222.putString("distance", distanceupdate);
				bundle222.putString("marker", marker);
				bundle222.putString("addnewupdate", addupdatemark);
				bundle222.putString("reviewupdate", reviewupdate);
					
				Intent intentinfo22 = new Intent(Dispensary_tab_deal.this, Dispansary_detail_search.class);
				intentinfo22.putExtras(bundle222);
				startActivity(intentinfo22);
				System.gc();
				finish();
			}	
				break;
				
				// Same bundle and target as the d_btn_menu branch, for the "123" variant.
				case R.id.d_btn_menu123:
				{
					Bundle bundle333112 = new Bundle();
					try{
					
					Intent i = new Intent(Dispensary_tab_deal.this, MenuScreen.class);
					
					
					bundle333112.putInt("review_count",review_count);
					bundle333112.putString("id", dis_id);
					bundle333112.putString("Dispensary_id", dis_id);
					bundle333112.putString("distance", distanceupdate);
					bundle333112.putString("marker", marker);
					
					bundle333112.putString("clinic_name", Client_name);
					bundle333112.putString("clinic_id", Client_id);
					
					bundle333112.putString("name", name);
					bundle333112.putString("phone", phone);
					bundle333112.putString("reviewupdate", reviewupdate);
					
					
					bundle333112.putString("email", email);
					
					bundle333112.putString("addnewupdate", addressnew);
					bundle333112.putString("addnewupdate1", addupdatemark);
					
					bundle333112.putString("review", reviewnew);
					bundle333112.putString("average_rating", ratingnew);
					bundle333112.putString("dlong", dlong);
					bundle333112.putString("dlat", dlat);
						
					i.putExtras(bundle333112);
					startActivity(i);
						}catch(Exception e){
						
					}
				}
				break;
			
			// ReviewScreen is started without finishing, so Back returns to the deals list.
			case R.id.d_btn_reviews:
			{			
				System.out.println("new update123");
				Bundle bundle1 = new Bundle();	
				

				bundle1.putInt("review_count",review_count);
				

				bundle1.putString("Dispensary_id", dis_id);
				bundle1.putString("reviewupdate", reviewupdate);
				
				bundle1.putString("distance", distanceupdate);
				bundle1.putString("marker", marker);
				bundle1.putString("clinic_name", Client_name);
				bundle1.putString("clinic_id", Client_id);
				bundle1.putString("name", name);
				bundle1.putString("phone", phone);
				bundle1.putString("email", email);
				bundle1.putString("addnewupdate", addressnew);
				bundle1.putString("addnewupdate1", addupdatemark);
				

				bundle1.putString("review",reviewnew);
				bundle1.putString("average_rating",ratingnew);
				bundle1.putString("dlong", dlong);
				bundle1.putString("dlat", dlat);
				Intent intent21 = new Intent(this, ReviewScreen.class);
				intent21.putExtras(bundle1);
				startActivity(intent21);

			}	
			break;	
			
			// Same bundle and target as the d_btn_reviews branch, for the "123" variant.
			case R.id.d_btn_reviews123:
			{			
				System.out.println("new update123");
				Bundle bundle43 = new Bundle();	
				

				bundle43.putInt("review_count",review_count);
				
				bundle43.putString("reviewupdate", reviewupdate);
				bundle43.putString("Dispensary_id", dis_id);
				
				bundle43.putString("distance", distanceupdate);
				bundle43.putString("marker", marker);
				bundle43.putString("clinic_name", Client_name);
				bundle43.putString("clinic_id", Client_id);
				bundle43.putString("name", name);
				bundle43.putString("phone", phone);
				bundle43.putString("email", email);
				bundle43.putString("addnewupdate", addressnew);
				bundle43.putString("addnewupdate1", addupdatemark);
				

				bundle43.putString("review",reviewnew);
				bundle43.putString("average_rating",ratingnew);
				bundle43.putString("dlong", dlong);
				bundle43.putString("dlat", dlat);
				Intent intent234 = new Intent(this, ReviewScreen.class);
				intent234.putExtras(bundle43);
				startActivity(intent234);

			}	
			break;	
			
			// Forwards the same keys as the reviews branch. An exception while building or
			// starting the intent is swallowed.
			case R.id.d_btn_gallary:
				try {

					Bundle bund44 = new Bundle();
					bund44.putString("Dispensary_id", dis_id);
					bund44.putString("distance", distanceupdate);
					bund44.putString("marker", marker);

					bund44.putString("clinic_name", Client_name);
					bund44.putString("clinic_id", Client_id);

					bund44.putString("reviewupdate", reviewupdate);
					bund44.putString("name", name);
					bund44.putString("phone", phone);
					bund44.putString("email", email);
					bund44.putString("addnewupdate", addressnew);
					bund44.putString("addnewupdate1", addupdatemark);

					bund44.putString("review",reviewnew);
					bund44.putString("average_rating",ratingnew);
					bund44.putInt("review_count", review_count);
					bund44.putString("dlong", dlong);
					bund44.putString("dlat", dlat);
					Intent intent_gallary = new Intent(Dispensary_tab_deal.this,Dispansary_Photo_Gallary.class);
					intent_gallary.putExtras(bund44);
					System.out.println("in the id section ");
					startActivity(intent_gallary);
				} catch (Exception e) 
				{
				}	
				
				break;	
				
							case R.id.d_btn_gallary123:
				try {

					Bundle bund44 = new Bundle();
					bund44.putString("Dispensary_id", dis_id);
					bund44.putString("distance", distanceupdate);
					bund44.putString("marker", marker);

					bund44.putString("clinic_name", Client_name);
					bund44.putString("clinic_id", Client_id);

					bund44.putString("reviewupdate", reviewupdate);
					bund44.putString("name", name);
					bund44.putString("phone", phone);
					bund44.putString("email", email);
					bund44.putString("addnewupdate", addressnew);
					bund44.putString("addnewupdate1", addupdatemark);

					bund44.putString("review",reviewnew);
					bund44.putString("average_rating",ratingnew);
					bund44.putInt("review_count", review_count);
					bund44.putString("dlong", dlong);
					bund44.putString("dlat", dlat);
					Intent intent_gallary = new Intent(Dispensary_tab_deal.this,Dispansary_Photo_Gallary.class);
					intent_gallary.putExtras(bund44);
					System.out.println("in the id section ");
					startActivity(intent_gallary);
				} catch (Exception e) 
				{
				}	
				
				break;	
			
			// Also reached by the two deal-update buttons, which have listeners but no case of
			// their own.
			default:
				break;
			}
		}	
		
		
		private boolean IsOnline (Context _context)
		{
			// Returns true only when an active network exists and reports itself connected. With
			// no active network, netInfo is null and the result is false.
			Log.i(TAG, "IsOnline");
		ConnectivityManager cm = 
			(ConnectivityManager) _context.getSystemService(
			Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
		return true;
		}
		else 
		{
		return false;
		}
		}

		//**** One URL request to fetch the Base Page
		private String MenuPageRequest(String Link) 
		{
		// The Link parameter is only logged. The request goes to the deal menu URL with dis_id and
		// the dispensary's dlat/dlong as lat and lon. It returns the response body, or null when
		// there is no entity or any throwable is raised.
		Log.i(TAG, " : "+Link);
		String desc1 = null;
		// String concatenation turns a null dlat or dlong into the literal text "null" in the
		// query.
		String strurl1 = "http://www.dispensary-app.example/menu_new.php?deal=3&dispid=" + dis_id+"&lat="+dlat+"&lon="+dlong;
		System.out.println("menu url in tab deal"+strurl1);
		HttpClient httpClient = new DefaultHttpClient();
		try {
		HttpGet httpRequest = new HttpGet(strurl1);
		HttpResponse httpResponse = httpClient.execute(httpRequest);
		HttpEntity resEntity = httpResponse.getEntity();
		if(resEntity != null)
		{
		desc1 = EntityUtils.toString(resEntity);
		Log.i(TAG, "Request response: " + desc1);	
		}
		}
		catch(NullPointerException e){
			
		} catch(ParseException e) {
			
		} catch(org.apache.http.ParseException e) {
			
		} catch (Exception e) {
		Log.i(TAG, "Request: Exception with Message: ");
		} catch (Throwable tr) {
			
		} finally {
			// Runs on success and on failure. Shutting down the connection manager makes this
			// client unusable, which is why each call creates a new one.
			httpClient.getConnectionManager().shutdown();
		}
		return desc1;
		}

		//**** Parsing method for the response
		private boolean ParseResponse(String responseStr) throws JSONException, IOException,
				org.json.JSONException, ParseException 
				{
			// responseStr is only printed. The data comes from a second GET to the deal-detail
			// endpoint, read one line at a time, with each line expected to be a complete JSON
			// object containing "deal_detail". It returns true only if the download and parse
			// finish without any throwable. Every failure is caught here, so none of the declared
			// exceptions reach MenuPage.
			System.out.println("description is = "+responseStr); 
			boolean success = false;
			try {
				
			// The lists are replaced before any network work, so a failed load leaves them empty
			// or partly filled and never holding a previous load's items.
			ditemDetail = new ArrayList<DealDeatail>();
			
			
			dlistitemdetail = new ArrayList<dailydeals>();
             
			
			String str12 = "http://www.dispensary-app.example/menu_new_json.php?deal-detail=3&dispid="+dis_id;
			System.out.println("deal we r travlling"+str12);
			
			StringBuilder builder = new StringBuilder();

			URL url = new URL(str12);

			URLConnection urlc = url.openConnection();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlc.getInputStream()));
			try {

			String line;

			mdeal = new ArrayList<DealDeatail>();

			dealitem = null;

			// Use the first line that carries daily deals
			while ((line = br.readLine()) != null) {

				
				// A line without "deal_detail", or one that is not valid JSON, throws. The parse
				// then stops and the method returns false.
				JSONObject jObject = new JSONObject(line).getJSONObject("deal_detail");
				
				
				
				// getString returns the JSON text of the "dailydeals" value. An empty string is
				// skipped. An empty array is written as "[]", which has length 2, so that line is
				// accepted and adds no deals.
				if ((jObject.getString("dailydeals").length())!=0)
				{
				dealitem = new DealDeatail();
				
				// Every key read here must exist in deal_detail, or the parse stops and the method
				// returns false.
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
				
				// A placeholder with no fields set, added once for the accepted line.
				mdeal.add(dealitem);
				
				JSONArray translations = jObject.getJSONArray("dailydeals");

				// Each element needs the string keys dealheading, image, body and exp. If one is
				// missing, the parse fails, but the deals already added stay in dlistitemdetail.
				for (int i = 0; i < translations.length(); i++) {
				
					dailylistItem = new dailydeals();

					JSONObject jo = (JSONObject) translations.get(i);

					dailylistItem.dealheading = jo.getString("dealheading");

					dailylistItem.image = jo.getString("image");

					dailylistItem.body = jo.getString("body");

					dailylistItem.exp = jo.getString("exp");

			
				dlistitemdetail.add(dailylistItem);
					
						}
				
				}
				else 
				{
					// Lines whose "dailydeals" text is empty are skipped, and reading moves on to
					// the next line.
					continue;
				}
		// Only the first accepted line is used. Any lines after it are left unread.
		break;
			}
			} finally {
				// Closes the reader whether or not parsing threw.
				br.close();
			}
			System.out.println("mblog itme size1233update" + dlistitemdetail.size());
					
			// Reached only when the download and the loop finished without an exception.
			success = true;
			}
			catch (ParseException e) 
			{
			}
			catch (Exception e) 
			{
			}
			catch (Throwable tr)
			{
			}
			// Still false after any caught failure. MenuPage then posts OnFailure.
			return success;
		}
		

		/**
		 * Runs on the worker thread started in onCreate. It chains connectivity check, request and
		 * parse, then hands the outcome to the UI thread.
		 */
		private Runnable MenuPage = new Runnable() 
		{
		public void run() 
		{
		boolean success = false;
		// When offline, no request is made and only OnNoInternet is posted.
		if(IsOnline(getApplicationContext()))
		{
		// The request result goes straight into ParseResponse, which fetches its own data and does
		// not depend on it being non-null.
		try {success = ParseResponse(MenuPageRequest(dealLink));
		if(success == true)
		{
			// OnSuccess runs later on the UI thread. view_flag is reset here on the worker thread,
			// after posting.
			runOnUiThread(OnSuccess);
			view_flag=0;
				
		}
		else
		{
		//if any error occurs during parsing
		runOnUiThread(OnFailure);
		}
		} catch (JSONException e) {
			
		} catch(IOException e){
			
		} catch(org.json.JSONException e){
			
		}catch(NullPointerException e){
			
		} catch(ParseException e) {
		
		} catch(org.apache.http.ParseException e) {
			
		} catch (Exception e) {
			
		}
		} else {
		// An exception caught in the blocks above posts no callback at all, so in that case the
		// progress dialog stays open.
		runOnUiThread(OnNoInternet);
		}
		
		} };
		
		//	UI Controls after success while parsing the response from the menu deal page
		
		
		private Runnable OnSuccess = new Runnable() {
			public void run() {
			try{
				
			// Dismissed first so the dialog closes even if building the list throws below.
			if(pd != null && pd.isShowing()) {
			pd.dismiss();}
			
				System.out.println("helllo hsjdh"+dlistitemdetail.size());
				
				// With no deals, the layout's own title, add-contact and directions controls are
				// shown instead of the list footer.
				if(dlistitemdetail.size() == 0) {
					
					  ((TextView) findViewById(R.id.d_btn_add_titleup)).setVisibility(View.VISIBLE);
					  btn_addtocontact.setVisibility(View.VISIBLE);
					  btn_getDir.setVisibility(View.VISIBLE);
				}
			  
				
				else 
				{
					
					 // Builds a footer row: a directions button, a transparent empty Button as a
					 // spacer, and an add-contact button, centred horizontally.
					 LinearLayout newlineee = new LinearLayout(Dispensary_tab_deal.this);
					 
					 
					 ImageButton btnLoadMore = new ImageButton(Dispensary_tab_deal.this);
						btnLoadMore.setBackgroundColor(0);
						btnLoadMore.setImageResource(R.drawable.btn_getdirect1);
						
						LinearLayout.LayoutParams params;
						Display disp = getWindowManager().getDefaultDisplay();
					// On a 720-px-wide display each footer button is 220 by 65 with 10 px padding.
					// Other widths get 200 by 54 with 2 px margins. The same params object sizes
					// both buttons, so they always match.
					if(disp.getWidth() == 720) {
							btnLoadMore.setPadding(10, 10, 10, 10);
							params = new LinearLayout.LayoutParams(220, 65);
					} else {
							params = new LinearLayout.LayoutParams(200, 54);
							params.setMargins(2, 2, 2, 2);
					}
						 newlineee.addView(btnLoadMore, params);
						 Button btt = new Button(Dispensary_tab_deal.this);
							btt.setBackgroundColor(0);
							newlineee.addView(btt);
                         ImageButton btnLoadMore1 = new ImageButton(Dispensary_tab_deal.this);
 						btnLoadMore1.setBackgroundColor(0);
 						btnLoadMore1.setImageResource(R.drawable.btn_add1);
 						if(disp .getWidth() == 720) {
 							btnLoadMore1.setPadding(10, 10, 10, 10);
 						}
                         newlineee.setGravity(Gravity.CENTER_HORIZONTAL);
                         newlineee.addView(btnLoadMore1, params);

                        // The footer is added before setAdapter, which older ListView versions
                        // require. Running OnSuccess again on the same list would add a second
                        // footer.
                        deal_list.addFooterView(newlineee);
                         System.out.println("in lazy adpter services yooooo");
					    LazyAdapterDailyDeals localListMenuAdapter = new LazyAdapterDailyDeals(Dispensary_tab_deal.this, dlistitemdetail);
				     	deal_list.setAdapter(localListMenuAdapter);
						
						  // Same directions flow as the d_btn_direction branch, with
						  // Dispensary_tab_deal.this as the Geocoder context. Any Exception shows
						  // the "No sufficent data" dialog.
						  btnLoadMore.setOnClickListener(new OnClickListener() {

						         @Override

						         public void onClick(View v) {

						    	 
							         try{               
											int maxResult=1;
											String [] addressList;
											String str ;
											addressList=new String[maxResult];
											
										
											str= Settings.Secure.getString(
													getContentResolver(),
													Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
											// Same GPS-setting check and settings-widget broadcast
											// as in onClick.
											if(!str.contains("gps"))
											{
												System.out.println("gps known");
											
												// Ask the settings widget to toggle GPS on
												Intent poke = new Intent();
												

												poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
									            poke.addCategory(Intent.CATEGORY_ALTERNATIVE); 
									            poke.setData(Uri.parse("3")); 
									            sendBroadcast(poke); 
									            
									       
											}
											
											LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
											Criteria criteria = new Criteria();
												criteria.setAccuracy(Criteria.ACCURACY_FINE);
											String provider = locationManager.getBestProvider(criteria, true);
												Location location = locationManager.getLastKnownLocation(provider);
												
												      getCurrentLocation();
												
												System.out.println("helllooo");
												locationValue.getCurrentLocation(location);
												
												
												
												// With no last known fix, the same fixed fallback
												// coordinates are written to DispensaryConstant.
												if (location==null)
												{
													System.out.println("latitute12123");
													
													DispensaryConstant.latitude="34.067876";
												    DispensaryConstant.longitude="-118.243961";
												    
												}
												else
												{
													System.out.println("latitute12");
														
													 DispensaryConstant.latitude=String.valueOf(location.getLatitude());
													 DispensaryConstant.longitude=String.valueOf(location.getLongitude());
													 location.getLatitude();
													 location.getLongitude();
												}
										
												double lat = Double.parseDouble(DispensaryConstant.latitude);
												double longgg = Double.parseDouble(DispensaryConstant.longitude);
			                           
												Geocoder geocoder = new Geocoder(Dispensary_tab_deal.this, Locale.ENGLISH);
			                           
												List<Address> addresses = null;
			                           
												// The lookup runs on the UI thread. An empty result
												// makes get(0) throw, which leads to the dialog.
												addresses = geocoder.getFromLocation(lat, longgg, maxResult);
				                         
												for (int j=0; j < maxResult; j++) 
												{
			                          
			                              Address returnedAddress = addresses.get(j);
			                              StringBuilder strReturnedAddress = new StringBuilder();
			                              for(int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) 
			                              {
			                                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
			                              }
			                     
			                              addressList[j]=strReturnedAddress.toString();
			                              System.out.println("addtess list   "+addressList[j]);
												} 

			                          
											 String [] addressList1;
												addressList1=new String[maxResult];
												// A missing dlat or dlong throws while parsing and
												// ends in the dialog.
												double lat1 = Double.parseDouble(dlat);
												double longgg1 = Double.parseDouble(dlong);
			          
												System.out.println("lat long corresponding"+lat1+longgg1);
												Geocoder geocoder1 = new Geocoder(Dispensary_tab_deal.this, Locale.ENGLISH);
			                          
												List<Address> addresses1 = null;
			                           
												addresses1 = geocoder1.getFromLocation(lat1, longgg1, maxResult);
			                	                
												for (int k=0; k < maxResult; k++) 
												{
			                          
			                              Address returnedAddress = addresses1.get(k);
			                              StringBuilder strReturnedAddress = new StringBuilder();
			                              for(int l = 0; l <= returnedAddress.getMaxAddressLineIndex(); l++) 
			                              {
			                                    strReturnedAddress.append(returnedAddress.getAddressLine(l)).append("\n");
			                                    
			                              }
			                     
			                              addressList1[k]=strReturnedAddress.toString();
			                            
			                              // Same address-number substitution for the one named
			                              // dispensary as in onClick.
			                              if(name.equals("The Clinic Patient Association/Santa Ana/Irvine/Tustin/Costa Mesa"))
			                            {
			                            	System.out.println("hello version");
			                            	addressList1[0]=addressList1[0].replaceAll("1751","1805");
			                        		
			                            } 
			                            
			                            addressList1[0]=addressList1[0]; 
			                              
			                              if(name.equals("The Clinic Patient Association/Santa Ana/Irvine/Tustin/Costa Mesa"))
			                              {
			                            	  System.out.println("hello version");
			                            	  addressList1[0]=addressList1[0].replaceAll("1751","1805");
			                        	
			                              } 
			                              
			                              addressList1[0]=addressList1[0];
			                              System.out.println("addtess list update   "+addressList1[0]);
			                   			
			                            
			                              System.out.println("addtess list update   "+addressList1[0]);
			                             
												} 
			                            
								                 
												// Same URL layout as onClick: the raw joined
												// addresses with "dirflg=d".
												String strurl = "https://maps.google.com/maps?"+"saddr= "+addressList[0]+"&daddr="+addressList1[0]+"&dirflg=d";
			                           
												System.out.println("strurl"+strurl);
												Uri uriface = Uri.parse(strurl);
								                 		
												Intent intentface = new Intent(android.content.Intent.ACTION_VIEW,uriface);
			                           
												startActivity(intentface);
						        }catch(Exception e){
									
						        	builder = new AlertDialog.Builder(Dispensary_tab_deal.this);
									builder.setTitle("Detail");
									builder.setMessage("No sufficent data available for next screen");
									builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									
									}
									});
									builder.show();
								}
							         }

						     });
					  
					  btnLoadMore1.setOnClickListener(new OnClickListener() {

						         @Override

						         public void onClick(View v) {

								         	 // Same prefilled insert-contact request as the
								         	 // d_btn_add branch.
								         	 Intent i = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);

												i.putExtra("name", name);
												i.putExtra("phone", phone);
												i.putExtra("email", email);

												startActivity(i);
							      }  	            
						     });
					  			
				}
			
				// A second dismiss check. Because of the isShowing test, it does nothing if the
				// dialog was already closed above.
				if (pd != null && pd.isShowing()) {
				pd.dismiss();}
			}
			catch (ParseException e) 
			{
			}
			catch (Exception e) 
			{
			}	
			catch (Throwable tr) 
			{
			}
			}
			
			};
			
			/**
			 * Posted when ParseResponse returns false. It closes the dialog and shows a short
			 * toast, and the list stays empty.
			 */
			private Runnable OnFailure = new Runnable() {
			public void run() {
			if (pd != null && pd.isShowing()) {
			pd.dismiss();}

			Toast.makeText(getApplicationContext(), "Unable to load deals", Toast.LENGTH_SHORT).show();
			}
			
			};
		
			/**
			 * Posted when IsOnline reports no connected network. No request is attempted.
			 */
			private Runnable OnNoInternet = new Runnable() {
		public void run() {
		if (pd != null && pd.isShowing()) {
		pd.dismiss();}

		Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
		}
		
		};
	
}
