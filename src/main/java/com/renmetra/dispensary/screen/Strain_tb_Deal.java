package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.Gravity;
import android.view.View;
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
 * Deal tab for a single dispensary. It loads that dispensary's daily deals into a list and
 * forwards the dispensary's details to the sibling tabs through intent extras.
 */
public class Strain_tb_Deal extends Activity implements View.OnClickListener
{
	private final String TAG = "DLS";
	
	private static final int PRETTY_PRINT_INDENT_FACTOR = 4;
	private ImageButton btn_dispansary_list, back_btnnnn, btn_search, btn_doctors, btn_info, btn_menu, btn_getDir, btn_review, btn_addtocontact,btn_strains,btn_strain,btn_photogallaryyyy,
					btn_deallling,btn_extra_dct,btn_infoupdtae,btn_dealnew_update,btn_dealupdate,btn_reviewupdate,btn_deal,btn_menuupdate,btn_map,btn_refresh;
	private ProgressDialog progressDialog;
	private boolean flag = false;
	boolean isMenuTypeNull = false;
	Vector<String> data1 = new Vector<String>();
	private String marker,distanceupdate,dis_id,phone_no,Client_name,Client_id,ratingnew,reviewnew,addressnew;
	String reviewupdate,name,phone,email,addupdatemark,zipcode,dlat,dlong;
	private int review_count;
	int view_flag = 0;
	ArrayList<DealDeatail> mdeal = new ArrayList<DealDeatail>();
	private ArrayList<DealDeatail> ditemDetail = new ArrayList<DealDeatail>();
	private ArrayList<dailydeals> dlistitemdetail = new ArrayList<dailydeals>();
	private ArrayList<Deal> dItems = new ArrayList<Deal>();
	public static ArrayList<Dispensary> dispensaries = null;
	ListView dailydealList;
	DealDeatail dealdetailitem;
	private ImageView btn_photo_gallary;
	
	DealDeatail dealitem;
	dailydeals dailylistItem;
	private ListView deal_list; 
	private LazyAdapterDeal lazyAdapter;
	private AlertDialog.Builder builder;

	/**
	 * The callback handed to CustomLocationManager. It only logs the position it receives and
	 * ignores null.
	 */
	public LocationValue locationValue = new LocationValue() {
		
		@Override
		public void getCurrentLocation(Location currentLocation) {
			if(currentLocation != null){
				Log.d("LOCATION", new StringBuilder(
						String.valueOf(currentLocation.getLatitude())).append(", ").append(
						String.valueOf(currentLocation.getLongitude())).toString());
			}
		}
	};
	
	String dealLink;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensary_tab_deal);
		view_flag=1;
		try{
				
				// Initializing Buttons
				btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
				btn_search = (ImageButton) findViewById(R.id.d_btn_search);
				btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
				btn_deal=(ImageButton)findViewById(R.id.d_btn_deals);
				btn_deal.setOnClickListener(this);
				btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
			
				deal_list = (ListView) findViewById(R.id.d_list_view);
				
				btn_dispansary_list.setOnClickListener(this);
				btn_search.setOnClickListener(this);
				btn_doctors.setOnClickListener(this);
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

				back_btnnnn = (ImageButton) findViewById(R.id.rl_btn_back);
				back_btnnnn.setOnClickListener(this);
				
				btn_extra_dct = (ImageButton) findViewById(R.id.d_btn_dct_new);
				btn_extra_dct.setOnClickListener(this);
				// If the intent has no extras, the reads below throw. The catch-all then ends
				// onCreate before the load thread starts, so nothing is fetched.
				Bundle extras 			= getIntent().getExtras();
				String dis_id_ratings	= extras.getString("id");
				marker					= extras.getString("marker");
				dis_id					= extras.getString("Dispensary_id");
				distanceupdate			= extras.getString("distance");
				Client_name				= extras.getString("clinic_name");
				Client_id				= extras.getString("clinic_id");
				review_count			= extras.getInt("review_count");
				name					= extras.getString("name");
				phone					= extras.getString("phone");
				email					= extras.getString("email");
				addressnew				= extras.getString("addnewupdate");
				zipcode					= extras.getString("zipcode");
				review_count			= extras.getInt("review_count");
				System.out.println("address"+addressnew);
				reviewnew				= extras.getString("review");
				ratingnew				= extras.getString("average_rating");
				dlong=extras.getString("dlong");
				dlat=extras.getString("dlat");
				reviewupdate=extras.getString("reviewupdate");
				addupdatemark=extras.getString("addnewupdate1");
				btn_strains.setOnClickListener(this);
				btn_dealnew_update.setVisibility(View.GONE);
				btn_dealupdate.setVisibility(View.VISIBLE);
				
				System.out.println(" deal detail id mark me "+dis_id);
				// Resize the tab buttons for the screen size
				Display display = getWindowManager().getDefaultDisplay(); 
				int width = display.getWidth();
				int height = display.getHeight();

				// Screens exactly 720 pixels wide keep the tab sizes from the layout file. Other
				// widths are sized by screen-size class: large and normal get 72px high tabs,
				// small and the rest get 56px. The dispensary tab is always wider than the others.
				if(width!=720)
				{

					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{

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
					}
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{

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
					}
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
						System.out.println("1133");
						// Only the small and fallback branches resize btn_extra_dct. For large and
						// normal screens it keeps its layout size.
						ViewGroup.LayoutParams params=btn_extra_dct.getLayoutParams();
						params.height = 56;
						params.width = 80;
						btn_extra_dct.setLayoutParams(params);

						ViewGroup.LayoutParams params7 = btn_deal.getLayoutParams();
						params7.height = 56;
						params7.width = 80;

						btn_deal.setLayoutParams(params7);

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
					}
					else{
						System.out.println("1144");
						ViewGroup.LayoutParams params=btn_extra_dct.getLayoutParams();
						params.height = 56;
						params.width = 75;
						btn_extra_dct.setLayoutParams(params);

						ViewGroup.LayoutParams params7 = btn_deal.getLayoutParams();
						params7.height = 56;
						params7.width = 75;

						btn_deal.setLayoutParams(params7);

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
			 dealLink="http://www.dispensary-deals.example/menu_new.php?deal-detail=3&dispid="+dis_id;
			 	// The dialog cannot be cancelled by the user. It closes only when OnSuccess,
			 	// OnFailure or OnNoInternet runs. It must be shown before the thread starts so
			 	// those runnables find it.
			 	progressDialog = ProgressDialog.show(Strain_tb_Deal.this,"Please wait", "Loading...", true, false);
			 System.out.println("deal link"+dealLink);
				Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
				callHomePage.start();
		}
		//Catching ParseException
		catch(ParseException pe)
		{}
		// Catching Exception
		catch(Exception ex)
		{ 
		}
		// Catching Throwable
		catch(Throwable t)
		{
		}
	}

	  /**
	   * Tries enabled providers from last to first and keeps the first non-null last-known
	   * location. When none has a fix, it returns {0, 0}.
	   */
	  private double[] getGPS() {
		    LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE); 
		    List<String> providers = lm.getProviders(true);

		    /* Loop over the array backwards, and if you get an accurate location, then break out the loop*/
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
	  private void updateWithNewLocation(Location location) {
		    if (location != null) {
		        // Extract coordinates
		        double lat  = location.getLatitude();
		        double lng  = location.getLongitude();
		        String s    = "Lat:"+lat+"\nLong:"+lng;
		        
		        }
		}
	  private final LocationListener locationListener = new LocationListener() {
		    public void onLocationChanged(Location location) {
		        updateWithNewLocation(location);
		    }
		    public void onProviderDisabled(String provider) {
		        updateWithNewLocation(null);
		    }
		    public void onProviderEnabled(String provider){}
		    public void onStatusChanged(String provider, int status, 
		        Bundle extras) {}
		};

		private void getCurrentLocation() {
			// The result arrives asynchronously in locationValue, not as a return value.
			CustomLocationManager.getCustomLocationManager().getCurrentLocation(this, locationValue);
		}

	@Override
	public void onResume()
	{
		super.onResume();
		// System.gc only asks the VM to collect; it may do nothing.
		System.gc();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		System.gc();
	}
	/** 
	 * Called when some button or view is clicked 
	 */
	public void onClick(View vw) 
	{
		switch (vw.getId())
		{
		case R.id.d_btn_search :
	        {
	        	// Each top tab writes its own global_flag value before switching. With CLEAR_TOP,
	        	// activities above an existing instance of the target are removed, and this screen
	        	// finishes itself.
	        	DispensaryConstant.global_flag=2;
	        	Intent it_search = new Intent(Strain_tb_Deal.this, SearchScreen.class);					
	    		it_search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it_search);
				System.gc();
				Strain_tb_Deal.this.finish();
				break;
	        }
        case R.id.d_btn_doctors:
        {
        	DispensaryConstant.global_flag=3;
			Intent it_doctor_list = new Intent(Strain_tb_Deal.this, Dispensary_Blog.class);	
			it_doctor_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it_doctor_list);
			System.gc();
			Strain_tb_Deal.this.finish();
			break;
		}
        case R.id.d_btn_dispansary:
		{
			DispensaryConstant.global_flag=0;
			Intent it_dispanary_list = new Intent(Strain_tb_Deal.this, DispensaryListScreen.class);
			it_dispanary_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it_dispanary_list);
			System.gc();
			Strain_tb_Deal.this.finish();
			break;
		}
        
		case R.id.d_btn_menu: 
		{
			// The menu screen gets the full set of dispensary extras. "id" and "Dispensary_id"
			// both carry dis_id.
			Bundle bundle = new Bundle();
			try{
		    Intent rt_menu = new Intent(Strain_tb_Deal.this, Strain_Menu_screen.class);
			bundle.putInt("review_count", review_count);
			bundle.putString("id", dis_id);
			bundle.putString("Dispensary_id", dis_id);
			bundle.putString("distance", distanceupdate);
			bundle.putString("marker", marker);
			bundle.putString("clinic_name", Client_name);
			bundle.putString("clinic_id", Client_id);	
			bundle.putString("name", name);
			bundle.putString("phone", phone);
			bundle.putString("email", email);
			bundle.putString("zipcode", zipcode);
			bundle.putString("reviewupdate", reviewupdate);
			bundle.putString("addnewupdate", addressnew);
			bundle.putString("addnewupdate1", addupdatemark);
			bundle.putString("review", reviewnew);
			bundle.putString("average_rating", ratingnew);
			bundle.putString("dlong", dlong);
			bundle.putString("dlat", dlat);
			rt_menu.putExtras(bundle);
			rt_menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(rt_menu);
			}
			catch(Exception ex)
			{}
			System.gc();
			// Runs even when building or starting the menu intent threw, so this screen closes
			// either way.
			Strain_tb_Deal.this.finish();
			break;
		}
		case R.id.d_btn_direction:
	     {  
	    try{
			
			String strurl = null;
			final int maxResults =1;
	    	String[] addressList=null; 
	    	String[] addressList1 = null;  
	    	addressList = new String[maxResults];
	    	String provider = Settings.Secure.getString(Strain_tb_Deal.this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			// When the allowed-providers setting does not contain "gps", a broadcast is sent to
			// the system settings widget. If the setting is null, contains() throws and the catch
			// below ends the whole directions action.
			if ((!provider.contains("gps")))
			{
			   //if gps is disabled, toggle it through the settings widget
			System.out.println("gps known");
			final Intent poke = new Intent();
			poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			sendBroadcast(poke);
			}	
			
			// Get the location manager
	             double lat;
	             double longgg;
	             double lat1;
	             double longgg1;

			LocationManager locationManager =(LocationManager) getSystemService(LOCATION_SERVICE);
			// Define the criteria how to select the locatioin provider
	        Criteria criteria = new Criteria();
	        criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// get the best provider (GPS or Network)
            String provider12 = locationManager.getBestProvider(criteria, true);
            // Get Location
            Location location = locationManager.getLastKnownLocation(provider12);
			
			// This starts a location request whose callback only logs. The route below uses only
			// the last known location read above.
			getCurrentLocation();
			System.out.println("helllooo");
			locationValue.getCurrentLocation(location);
			
				 // check if location is null, else use a default location
		        if ((location==null)) {
		        	System.out.println("latitute12123");
		        		DispensaryConstant.latitude="34.067876";
		        		DispensaryConstant.longitude="-118.243961";
		        	}
		        else{
		        	System.out.println("latitute12");	
		        		DispensaryConstant.latitude=String.valueOf(location.getLatitude());
		        		DispensaryConstant.longitude=String.valueOf(location.getLongitude());
		        	   lat = location.getLatitude();
		    		   longgg = location.getLongitude();
		      }
		    		
		    		 // Both branches are re-read from the shared strings, so the fallback and real
		    		 // coordinates go through the same path.
		    		 lat=Double.parseDouble(DispensaryConstant.latitude);
					 longgg=Double.parseDouble(DispensaryConstant.longitude);
					 Geocoder geocoder = new Geocoder(Strain_tb_Deal.this, Locale.ENGLISH);
					 // If no address is found, the list is empty and get(i) throws. The catch
					 // below swallows it and no map is opened.
					 List<Address> addresses = geocoder.getFromLocation(lat, longgg, maxResults);
							for (int i = 0; i < maxResults ; i++) {
								Address returnedAddress = addresses.get(i);
								StringBuilder strReturnedAddress = new StringBuilder();
								for(int j=0; j<=returnedAddress.getMaxAddressLineIndex(); j++) {
									strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
								}
								addressList[i] = strReturnedAddress.toString();
								System.out.println("addtess list   "+addressList[i]);
							}
				
				 addressList1 = new String[maxResults];
				 // dlat and dlong come from the intent extras. A missing or non-numeric value
				 // throws here and no map opens.
				 lat1=Double.parseDouble(dlat);
				 longgg1=Double.parseDouble(dlong);
				 System.out.println("lat long corresponding"+ lat1+longgg1);
				 Geocoder geocoder1 = new Geocoder(Strain_tb_Deal.this, Locale.ENGLISH);
				List<Address> addresses1 = geocoder1.getFromLocation(lat1, longgg1, maxResults);
			
				for (int i = 0; i < maxResults ; i++) {
					Address returnedAddress = addresses1.get(i);
					StringBuilder strReturnedAddress = new StringBuilder();
					for(int j=0; j<=returnedAddress.getMaxAddressLineIndex(); j++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
					}
					addressList1[i] = strReturnedAddress.toString();
					// For one exact dispensary name, every "1751" in the first destination address
					// text is replaced with "1805".
					if(name.equals("Example Wellness Group/North/South/East/West"))
					{
						System.out.println("hello version");
						addressList1[0]	=addressList1[0].replaceAll("1751", "1805");
					}
					
					addressList1[i] = addressList1[i];	
					System.out.println("addtess list update   "+addressList1[i]);
				}
						// The start address is the geocoded current position, the destination is
						// the dispensary's geocoded address, and dirflg=d requests driving
						// directions. Both addresses are concatenated into the link without
						// encoding.
						strurl = "https://maps.google.com/maps?saddr= "+addressList[0]+"&daddr="+addressList1[0]+"&dirflg=d";	
						System.out.println("strurl"+strurl);
				
				Uri uriface = Uri.parse(strurl);
    			Intent intentface = new Intent(Intent.ACTION_VIEW,uriface);
    			startActivity(intentface);
	     }
		  //Catching ParseException
		catch(ParseException pe)
		{}
		// Catching Exception
		catch(Exception ex)
		{ 
			
		}
	                break;
	     }

        case R.id.d_btn_add:
		{
			// The extras use plain string keys, so their meaning is up to the activity that
			// handles the insert.
			Intent addIntent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
			addIntent.putExtra("name", name);
			addIntent.putExtra("phone", phone);
			addIntent.putExtra("email", email);
			startActivity(addIntent);
			break;
		}
                
        // Only finishes, so the activity below in the stack returns.
        case R.id.rl_btn_back:
		{
			System.gc();
			Strain_tb_Deal.this.finish();
			break;
		}
        case R.id.d_btn_dct_new: 
		{
        	DispensaryConstant.global_flag=6;
			Intent it_dispanary_list = new Intent(Strain_tb_Deal.this, Doctors_Clinic_List.class);	
			it_dispanary_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it_dispanary_list);
			System.gc();
			Strain_tb_Deal.this.finish();
			break;
		}
        case R.id.d_btn_deals:
        {
        	
        	DispensaryConstant.global_flag=5;
        	Intent it_deals = new Intent(Strain_tb_Deal.this, Dispensary_Deal.class);
			it_deals.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(it_deals);
    		System.gc();
    		Strain_tb_Deal.this.finish();
			break;
        }
        case R.id.d_btn_strains:
		{

			DispensaryConstant.global_flag=4;
			Intent it_strain_list = new Intent(Strain_tb_Deal.this, Dispensary_Strains.class);	
			it_strain_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it_strain_list);
			System.gc();
			Strain_tb_Deal.this.finish();
			break;
		}

        case R.id.d_btn_info: 
		{
			Bundle bundle = new Bundle();
			// The info screen receives a smaller set of extras. Here "addnewupdate" carries
			// addupdatemark, whereas the other screens get addressnew under that key.
			bundle.putString("Dispensary_id", dis_id);
			bundle.putString("distance",distanceupdate);
			bundle.putString("marker",marker);
			bundle.putString("addnewupdate", addupdatemark);
			bundle.putString("reviewupdate", reviewupdate);
			Intent rt_info = new Intent(Strain_tb_Deal.this, Starin_Deal_Detail.class);
			rt_info.putExtras(bundle);
			startActivity(rt_info);
			break;
		}
       
        // Same extras and target as d_btn_info.
        case R.id.d_btn_info123: 
		{
			Bundle bundle = new Bundle();
			bundle.putString("Dispensary_id", dis_id);
			bundle.putString("distance",distanceupdate);
			bundle.putString("marker", marker);
			bundle.putString("addnewupdate", addupdatemark);
			bundle.putString("reviewupdate", reviewupdate);
			Intent rt_info = new Intent(Strain_tb_Deal.this, Starin_Deal_Detail.class);
			rt_info.putExtras(bundle);
			startActivity(rt_info);
			break;
		}
        // Same as the d_btn_menu case. Keep the two bundles in step.
        case R.id.d_btn_menu123: 
		{
			Bundle bundle = new Bundle();
			try{
		    Intent rt_menu = new Intent(Strain_tb_Deal.this, Strain_Menu_screen.class);
			bundle.putInt("review_count", review_count);
			bundle.putString("id", dis_id);
			bundle.putString("Dispensary_id", dis_id);
			bundle.putString("distance", distanceupdate);
			bundle.putString("marker", marker);
			bundle.putString("clinic_name", Client_name);
			bundle.putString("clinic_id", Client_id);	
			bundle.putString("name", name);
			bundle.putString("phone", phone);
			bundle.putString("zipcode", zipcode);
			bundle.putString("reviewupdate", reviewupdate);
			bundle.putString("email", email);
			bundle.putString("addnewupdate", addressnew);
			bundle.putString("addnewupdate1", addupdatemark);
			bundle.putString("review", reviewnew);
			bundle.putString("average_rating", ratingnew);
			bundle.putString("dlong", dlong);
			bundle.putString("dlat", dlat);
			rt_menu.putExtras(bundle);
			rt_menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(rt_menu);
			}
			catch(Exception ex)
			{}
			System.gc();
			Strain_tb_Deal.this.finish();
			break;
		}
        // Unlike the menu and tab cases, this screen stays open under the review screen.
        case R.id.d_btn_reviews:
        {
        	
        	System.out.println("new update123");
		
 			Bundle bundle = new Bundle();
 			bundle.putInt("review_count", review_count);
 			bundle.putString("Dispensary_id", dis_id);
 			bundle.putString("reviewupdate", reviewupdate);
 			bundle.putString("distance", distanceupdate);
			bundle.putString("marker", marker);
			bundle.putString("clinic_name", Client_name);
 			bundle.putString("clinic_id", Client_id);
 			bundle.putString("name", name);
 			bundle.putString("zipcode", zipcode);
 			bundle.putString("phone", phone);
 			bundle.putString("email", email);
 			bundle.putString("addnewupdate", addressnew);
			bundle.putString("addnewupdate1", addupdatemark);
 			bundle.putString("review", reviewnew);
 			bundle.putString("average_rating", ratingnew);
 			bundle.putString("dlong", dlong);
 			bundle.putString("dlat", dlat);
 			Intent review_screen = new Intent(Strain_tb_Deal.this, Strain_Review_detail.class);
			review_screen.putExtras(bundle);
 			startActivity(review_screen);
			break;	
        }
        // Same extras and target as d_btn_reviews.
        case R.id.d_btn_reviews123:
        {
        	
        	System.out.println("new update123");
		
 			Bundle bundle = new Bundle();
 			bundle.putInt("review_count", review_count);
 			bundle.putString("reviewupdate", reviewupdate);
 			bundle.putString("Dispensary_id", dis_id);
 			bundle.putString("distance",distanceupdate);
 			bundle.putString("marker", marker);
 			bundle.putString("clinic_name", Client_name);
 			bundle.putString("zipcode", zipcode);
 			bundle.putString("clinic_id", Client_id);
 			bundle.putString("name", name);
 			bundle.putString("phone", phone);
 			bundle.putString("email", email);
 			bundle.putString("addnewupdate", addressnew);
			bundle.putString("addnewupdate1", addupdatemark);
 			bundle.putString("review", reviewnew);
 			bundle.putString("average_rating", ratingnew);
 			bundle.putString("dlong", dlong);
 			bundle.putString("dlat", dlat);
 			Intent review_screen = new Intent(Strain_tb_Deal.this, Strain_Review_detail.class);
			review_screen.putExtras(bundle);
 			startActivity(review_screen);
			break;	
        }
        
        // Any exception while building or starting the intent is swallowed, and the user stays on
        // this screen.
        case R.id.d_btn_gallary: 
		{
        	try{
		Bundle bund44 = new Bundle();
		bund44.putString("Dispensary_id", dis_id);
		bund44.putString("distance",distanceupdate);
		bund44.putString("marker", marker);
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
		Intent intent_gallary = new Intent(Strain_tb_Deal.this, Strain_photo_Detail.class);
		intent_gallary.putExtras(bund44);
		System.out.println("in the id section ");
		startActivity(intent_gallary);
        	}
     catch(Exception ex)
		{ 
     }
			break; 
		}
        // Same extras and target as d_btn_gallary.
        case R.id.d_btn_gallary123: 
		{
        	try{
		Bundle bund44 = new Bundle();
		bund44.putString("Dispensary_id", dis_id);
		bund44.putString("distance",distanceupdate);
		bund44.putString("marker", marker);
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
		Intent intent_gallary = new Intent(Strain_tb_Deal.this, Strain_photo_Detail.class);
		intent_gallary.putExtras(bund44);
		System.out.println("in the id section ");
		startActivity(intent_gallary);
        	}
        catch(Exception ex)
		{ 
        }
			break; 
		}
		}
	}

	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo returns null in
	 * that case.
	 */
	private boolean IsOnline(Context context)
	{
		Log.i(TAG, "IsOnline");

		// Reference to the Connectivity Manager Object
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Get the active Network Object
		NetworkInfo networkInfo =  cm.getActiveNetworkInfo();
		// Check if the active network is available and Connected
		return (networkInfo != null && networkInfo.isConnected());
	}
	
	/**
	 * Runs on the worker thread started in onCreate. All view changes are posted back with
	 * runOnUiThread.
	 */
	private Runnable MenuPage = new Runnable()
	{	
		public void run()
		{
			if (IsOnline(getApplicationContext()))
			{
				try
				{	

					// MenuPageRequest returns null on any failure. ParseResponse does not use that
					// value for its data, so the JSON fetch still runs.
					if (ParseResponse(MenuPageRequest(dealLink)))
						runOnUiThread(OnSuccess);
					else
						runOnUiThread(OnFailure);
				}
				// Catching JSONException
				catch(JSONException jso_ex) {}
				// Catching IOException
				catch(IOException io_ex) {} 
				catch(org.json.JSONException jso_ex) {}
				// Catching NullPinterException
				catch(NullPointerException npe){}
				// Catching ParseException
				catch(org.apache.http.ParseException pe){}
				catch(ParseException e) {}
			}
			else // if there is no network connection
			{
				// Checked once before any request, so an offline start shows the toast and never
				// calls MenuPageRequest.
				runOnUiThread(OnNoInternet);
			}
		}
	};

	/**
	 * Blocking GET that returns the body as a string. It returns null when there is no entity or
	 * when anything throws, so callers must accept null. A new client is created for every call.
	 */
	private String MenuPageRequest(String link)
	{
		String response = null;
		Log.i(TAG," : " + link);

		System.out.println("menu url in tab deal"+link);

		HttpClient httpClient = new DefaultHttpClient();
		try
		{ // Getting the HttpClient
			// Creating an HttpGet Object of the URL
			HttpGet httpRequest = new HttpGet(link);
			// Getting the response in an HTTP Response Object
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Getting the Entity of the response
			HttpEntity responseEntity = httpResponse.getEntity();
			// Not null Check
			if(responseEntity != null)
			{
				// Setting the response string from the Response Entity
				response = EntityUtils.toString(responseEntity);
				Log.i(TAG, "Request response: " + response);
			}
		}
		// Catching NullPinterException
		catch(NullPointerException npe){}
		// Catching ParseException
		catch(ParseException pe){}
		catch(org.apache.http.ParseException pe){}
		// Catching Exception
		catch(Exception ex)
		{
			Log.i(TAG, "Request: Exception with Message: " );
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		// returning the response
		return response;
	}
	private Runnable OnSuccess = new Runnable() 
	{	
		public void run() 
		{
			// Every result runnable dismisses the dialog opened in onCreate. The null and
			// isShowing checks let it run even if the dialog never appeared.
			if (progressDialog != null) 
            	 if (progressDialog.isShowing())
                 	progressDialog.dismiss();

			try{
				System.out.println("helllo hsjdh"+dItems.size());
				// With no deals, the directions and add-to-contact buttons already in the layout
				// are shown instead of building the footer.
				if(dlistitemdetail.size()==0)
				{
					((TextView)(findViewById(R.id.d_btn_add_titleup))).setVisibility(View.VISIBLE);
					btn_addtocontact.setVisibility(View.VISIBLE);
					btn_getDir.setVisibility(View.VISIBLE);
				}
				else
				{
					// Footer with the directions and add-to-contact buttons
					LinearLayout newlineee=new LinearLayout(Strain_tb_Deal.this);
					ImageButton btnLoadMore = new ImageButton(Strain_tb_Deal.this);
					btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
					btnLoadMore.setImageResource(R.drawable.btn_getdirect1);
					Display disp = getWindowManager().getDefaultDisplay(); 
					LinearLayout.LayoutParams layoutParams;
					// Screens exactly 720 pixels wide get larger footer buttons (220x65 with 10px
					// padding). All others get 200x54 with 2px margins. Both footer image buttons
					// share the same layoutParams.
					if(disp.getWidth()== 720) 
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
					// A transparent, empty Button placed between the two image buttons as a
					// spacer.
					Button btt=new Button(Strain_tb_Deal.this);
					btt.setBackgroundColor(Color.TRANSPARENT);
					newlineee.addView(btt);
					
					ImageButton btnLoadMore1 = new ImageButton(Strain_tb_Deal.this);
					btnLoadMore1.setBackgroundColor(Color.TRANSPARENT);
					btnLoadMore1.setImageResource(R.drawable.btn_add1);
					if(disp.getWidth()== 720) 
					   btnLoadMore1.setPadding(10, 10, 10, 10); 
					newlineee.setGravity(Gravity.CENTER_VERTICAL);
					newlineee.setGravity(Gravity.CENTER_HORIZONTAL);
					newlineee.addView(btnLoadMore1,layoutParams);
					
					deal_list.addFooterView(newlineee);
					
					
					System.out.println("in lazy adpter services yooooo");
					LazyAdapterDailyDeals localListMenuAdapter = new LazyAdapterDailyDeals(Strain_tb_Deal.this, dlistitemdetail);
					deal_list.setAdapter(localListMenuAdapter);
					// Same flow as the d_btn_direction case in onClick. A change to one should be
					// made to both.
					btnLoadMore.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							try{	
								String strurl = null;
								final int maxResults =1;
						    	String[] addressList=null; 
						    	String[] addressList1 = null; 
						    	addressList = new String[maxResults];
								String provider = Settings.Secure.getString(Strain_tb_Deal.this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
								if ((!provider.contains("gps")))
								{
								   //if gps is disabled, toggle it through the settings widget
								System.out.println("gps known");
								final Intent poke = new Intent();
								poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
								poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
								poke.setData(Uri.parse("3"));
								sendBroadcast(poke);
								}	
								
								// Get the location manager
						             double lat;
						             double longgg;
						             double lat1;
						             double longgg1;

									LocationManager locationManager =(LocationManager) getSystemService(LOCATION_SERVICE);
									// Define the criteria how to select the locatioin provider
							        Criteria criteria = new Criteria();
							        criteria.setAccuracy(Criteria.ACCURACY_FINE);
									// get the best provider (GPS or Network)
						            String provider12 = locationManager.getBestProvider(criteria, true);
						            // Get Location
						            Location location = locationManager.getLastKnownLocation(provider12);
									
									getCurrentLocation();
									System.out.println("helllooo");
									locationValue.getCurrentLocation(location);
									
										 // check if location is null, else use a default location
								        if ((location==null)) {
								        	System.out.println("latitute12123");
								        		DispensaryConstant.latitude="34.067876";
								        		DispensaryConstant.longitude="-118.243961";
								        	}
								        else{
								        	System.out.println("latitute12");	
								        		DispensaryConstant.latitude=String.valueOf(location.getLatitude());
								        		DispensaryConstant.longitude=String.valueOf(location.getLongitude());
								        	   lat = location.getLatitude();
								    		   longgg = location.getLongitude();
								      }
								    		
								    		 lat=Double.parseDouble(DispensaryConstant.latitude);
											 longgg=Double.parseDouble(DispensaryConstant.longitude);
											 Geocoder geocoder = new Geocoder(Strain_tb_Deal.this, Locale.ENGLISH);
											 List<Address> addresses = geocoder.getFromLocation(lat, longgg, maxResults);
													for (int i = 0; i < maxResults ; i++) {
														Address returnedAddress = addresses.get(i);
														StringBuilder strReturnedAddress = new StringBuilder();
														for(int j=0; j<=returnedAddress.getMaxAddressLineIndex(); j++) {
															strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
														}
														addressList[i] = strReturnedAddress.toString();
														System.out.println("addtess list   "+addressList[i]);
													}
										
										 addressList1 = new String[maxResults];
										 lat1=Double.parseDouble(dlat);
										 longgg1=Double.parseDouble(dlong);
										 System.out.println("lat long corresponding"+ lat1+longgg1);
										 Geocoder geocoder1 = new Geocoder(Strain_tb_Deal.this, Locale.ENGLISH);
										List<Address> addresses1 = geocoder1.getFromLocation(lat1, longgg1, maxResults);
										for (int i = 0; i < maxResults ; i++) {
											Address returnedAddress = addresses1.get(i);
											StringBuilder strReturnedAddress = new StringBuilder();
											for(int j=0; j<=returnedAddress.getMaxAddressLineIndex(); j++) {
												strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
											}
											addressList1[i] = strReturnedAddress.toString();
											if(name.equals("Example Wellness Group/North/South/East/West"))
											{
												System.out.println("hello version");
												addressList1[0]	=addressList1[0].replaceAll("1751", "1805");
											}
											
											addressList1[i] = addressList1[i];	
											System.out.println("addtess list update   "+addressList1[i]);
										}
										strurl = "https://maps.google.com/maps?saddr= "+addressList[0]+"&daddr="+addressList1[0]+"&dirflg=d";	
										System.out.println("strurl"+strurl);
								
								Uri uriface = Uri.parse(strurl);
					 			Intent intentface = new Intent(Intent.ACTION_VIEW,uriface);
					 			startActivity(intentface);
							}
							//Catching ParseException
							catch(ParseException pe)
							{}
							// Catching Exception
							catch(Exception ex)
							{ 
								
							}
						}
					});
					
					
					// Same extras as the d_btn_add case in onClick.
					btnLoadMore1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent addIntent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
							addIntent.putExtra("name", name);
							addIntent.putExtra("phone", phone);
							addIntent.putExtra("email", email);
							startActivity(addIntent);
						}
					});
				}
			}
			catch(Exception es)
			{
				
			}	
		  }
	};	
		
	private Runnable OnFailure = new Runnable() 
	{	
		public void run() 
		{
			if (progressDialog != null) 
            	 if (progressDialog.isShowing())
                 	progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "Unable to load deals", Toast.LENGTH_SHORT).show();		
		}
	};
		
	private Runnable OnNoInternet = new Runnable() 
	{	
		public void run()	
		{
			if (progressDialog != null) 
            	 if (progressDialog.isShowing())
                 	progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();		
		}
	};
	 
	/**
	 * Builds the deal list from a second request to the JSON endpoint for dis_id. The response
	 * argument is only printed. Every exception and error is caught inside, so this method never
	 * throws in practice and a failure just returns false. That makes MenuPage run OnFailure.
	 */
	private boolean ParseResponse(String response) throws JSONException, IOException, org.json.JSONException
	{
		
		System.out.println("description is = "+ response);
		
		boolean isParsedSuccessfully = false;
		
		try
		{
			// Fresh lists are assigned on the worker thread before parsing. OnSuccess reads them
			// later on the UI thread, after runOnUiThread. A parse that fails partway leaves only
			// the entries added so far.
			ditemDetail = new ArrayList<DealDeatail>();
			dlistitemdetail = new ArrayList<dailydeals>();
			dealdetailitem=null;
			dailylistItem=null;
			String link2="http://www.dispensary-deals.example/menu_new_json.php?deal-detail=3&dispid="+dis_id;
			 StringBuilder builder = new StringBuilder();
			 
			 URL url = new URL(link2);

			 URLConnection urlc = url.openConnection();

			 BufferedReader br = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			 try {

			String line;
			mdeal = new ArrayList<DealDeatail>();
			dealitem=null;
			
			// Each line of the body is parsed as a complete JSON object, so the server must send
			// one object per line. A line whose "deal_detail.dailydeals" reads as an empty string
			// is skipped.
			while ((line = br.readLine()) != null) {
				JSONObject obj = new JSONObject(line);
				JSONObject obj1 = obj.getJSONObject ("deal_detail");
				if(obj1.getString("dailydeals").length()==0)
				{
					
				}
				else
				{
				dealitem=new DealDeatail();
							// data1 is a field that is never cleared. Each parsed line appends
							// eleven strings in this fixed order (lat, lon, name, email, phone,
							// address, city, state, zip, reviews, overall). Code that reads it by
							// index depends on that order.
							data1.addElement(obj1.getString("lat"));
							data1.addElement(obj1.getString("lon"));
							data1.addElement(obj1.getString("dispensaryName"));
							data1.addElement(obj1.getString("email"));
							data1.addElement(obj1.getString("phone"));
							data1.addElement(obj1.getString("address"));
							data1.addElement(obj1.getString("city"));
							data1.addElement(obj1.getString("state"));
							data1.addElement(obj1.getString("zip"));
							data1.addElement(obj1.getString("reviews"));
							data1.addElement(obj1.getString("overall"));
						// The DealDeatail added here has no fields set from the JSON.
						mdeal.add(dealitem);
							JSONArray t1 = obj1.getJSONArray("dailydeals");
							  // looping through all daily deals
						for (int i = 0; i < t1.length(); i++) 
						{
		                // Each deal object must have all four keys. getString throws on a missing
		                // key, and the outer catch then returns false.
		                dailylistItem = new dailydeals();
							JSONObject c = (JSONObject) t1.get(i);
							dailylistItem.dealheading = c.getString("dealheading");
							dailylistItem.image = c.getString("image");
							dailylistItem.body = c.getString("body");
							dailylistItem.exp = c.getString("exp");
							dlistitemdetail.add(dailylistItem);
							
						}
						// Only the first line that has deals is used. The loop stops here, so any
						// later lines are never read.
						break;
				}
				
			}
			 } finally {
			 	br.close();
			 }
			System.out.println("mblog itme size1233update"+dlistitemdetail.size());
				
				
				// This is set even when no line had deals. In that case OnSuccess runs with an
				// empty list and shows the static buttons instead of the list.
				isParsedSuccessfully = true;
	
		}
		// Catching ParseException
		catch(ParseException pe)
		{}
		// Catching Exception
		catch(Exception ex)
		{ 
			
		}
		// Catching Throwable
		catch(Throwable t)
		{
		}
		return isParsedSuccessfully;
	}
}
