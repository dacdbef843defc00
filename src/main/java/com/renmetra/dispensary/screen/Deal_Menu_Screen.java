package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.MenuItem;
import com.renmetra.dispensary.menurow.ROW_CONCENTRATES;
import com.renmetra.dispensary.menurow.ROW_VIEW_ITEMS;
import com.renmetra.dispensary.menurow.ROW_VIEW_ONE_ITEM;
import com.renmetra.dispensary.menurow.Row;
import com.renmetra.dispensary.menurow.RowType;
import com.renmetra.dispensary.service.CustomLocationManager;
import com.renmetra.dispensary.service.LocationValue;
import com.valberen.dispensary.screen.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Deal_Menu_Screen extends Activity implements OnClickListener {
	String dlat,dlong;
	 private int review_count;
		
	private AlertDialog.Builder  builder;
	String id, addupdatemark, name, email, phone;
	private String dis_id, marker, ratng_avg,ratingnew,reviewnew, addressnew, distanceupdate,
			Client_id,Client_name,reviewupdate;
	private TextView name_txt, email_txt, address_txt,add_uptxt,txt_review_count,rview_txt,phone_txt;
private ImageButton btn_addtocontact;
	private ImageButton btn_menuupdate,btn_photogallaryyyy,btn_dealnew_update,btn_doctors,btn_deal,btn_strain, btn_dct_newupdate,btn_reviewupdate,btn_infoupdtae,btn_getDir, btn_back_mainscreen, btn_info, btn_map,btn_menu,btn_review,btn_dealupdate,btn_deallling;
	private ImageView btn_photo_gallary;
	private ImageButton btn_search,btn_location;
   String strain_id;
	
	/*
	 * Define menu-screen parameters
	 */
	private ImageView imagerating; 
	private final String TAG = "MenuScreen";
	private String menuLink = null, phone_no, html_data, tag;
	private List<MenuItem> mItems = new ArrayList<MenuItem>();
	private ListView mListMenu = null;
	private WebView webview;
	boolean isMenuTypeNull = false;
	int view_flag = 0;
	int index;
	ImageButton btnLoadMore1;

	private ProgressDialog pd = null;
	/**
	 * Runs on the worker thread started in onCreate. Network and parsing happen here, and every UI
	 * change is posted back with runOnUiThread.
	 */
	private Runnable MenuPage = new Runnable() {
		public void run() {
			if (IsOnline(getApplicationContext())) {
				if (ParseResponse(MenuPageRequest(menuLink))) {
					runOnUiThread(OnSuccess);
					// view_flag is reset after OnSuccess is posted, so it may change before or
					// after OnSuccess actually runs.
					view_flag = 0;
				} else
					runOnUiThread(OnFailure);
			} else {
				runOnUiThread(OnNoInternet);
			}
		}
	};

	private Runnable OnSuccess = new Runnable() {

		public void run() {
			try {
				
				// With no menu items, no list headers are built. Instead the static title, the
				// directions button and the add-contact button are made visible.
				if (mItems.size() == 0) {
					((TextView) findViewById(R.id.dl_title_menuup))
							.setVisibility(View.VISIBLE);
					btn_getDir.setVisibility(View.VISIBLE);
					btn_addtocontact.setVisibility(View.VISIBLE);
				} else {
			    TextView titltextupdate = new TextView(Deal_Menu_Screen.this);
				titltextupdate.setText(name);
				titltextupdate.setTextColor(Color.RED);
				
				titltextupdate.setTextSize(15);
				LinearLayout newmarkupdate = new LinearLayout(
						Deal_Menu_Screen.this);
				
				TextView rating12 = new TextView(Deal_Menu_Screen.this);
			     rating12.setText("Rating:");
			     rating12.setTextColor(Color.DKGRAY);
			     ImageView ratngimg = new ImageView(Deal_Menu_Screen.this);
			     // Rating image files map in reverse: "rating-n.png" selects drawable
			     // rating_(5-n)new1. For example, "rating-2.png" shows rating_3new1.
			     if(ratng_avg.equals("rating-0.png"))
								{
									ratngimg.setImageResource(R.drawable.rating_5new1);

								}
								else if(ratng_avg.equals("rating-1.png"))
								{
									ratngimg.setImageResource(R.drawable.rating_4new1);

								}

								else if(ratng_avg.equals("rating-2.png"))
								{
									ratngimg.setImageResource(R.drawable.rating_3new1);

								}
								else if(ratng_avg.equals("rating-3.png"))
								{
									ratngimg.setImageResource(R.drawable.rating_2new1);

								}
								else if(ratng_avg.equals("rating-4.png"))
								{
									ratngimg.setImageResource(R.drawable.rating_1new1);
									

								}
								else if(ratng_avg.equals("rating-5.png"))
								{
									ratngimg.setImageResource(R.drawable.rating_0new1);

								}
						
						else
								{
						// A numeric rating is matched against exact strings in bands: 0–0.5 gives
						// rating_5new1, 0.6–1.5 gives 4, 1.6–2.5 gives 3, 2.6–3.5 gives 2, 3.6–4.5
						// gives 1, and 4.6–5.5 gives 0. Any other form, such as "2.55" or "1.50",
						// falls to rating_5new1.
						if(ratingnew.equals("0")||ratingnew.equals("0.0")||ratingnew.equals("0.1")||ratingnew.equals("0.2")||ratingnew.equals("0.3")||ratingnew.equals("0.4")||ratingnew.equals("0.5"))
				    		  {
				    			  ratngimg.setImageResource(R.drawable.rating_5new1);
				    		  }
				    		  else if(ratingnew.equals("0.6")||ratingnew.equals("0.7")||ratingnew.equals("0.8")||ratingnew.equals("0.9")||ratingnew.equals("1.0")||ratingnew.equals("1.1")||ratingnew.equals("1")||ratingnew.equals("1.2")||ratingnew.equals("1.3")||ratingnew.equals("1.4")||ratingnew.equals("1.5"))
				    		  {
				    			  ratngimg.setImageResource(R.drawable.rating_4new1);
				    		  }
				    		  else if(ratingnew.equals("1.6")||ratingnew.equals("1.7")||ratingnew.equals("1.8")||ratingnew.equals("1.9")||ratingnew.equals("2.0")||ratingnew.equals("2.1")||ratingnew.equals("2")||ratingnew.equals("2.2")||ratingnew.equals("2.3")||ratingnew.equals("2.4")||ratingnew.equals("2.5"))
				    		  {
				    			  ratngimg.setImageResource(R.drawable.rating_3new1);
				    		  }
				    		  else if(ratingnew.equals("2.6")||ratingnew.equals("2.7")||ratingnew.equals("2.8")||ratingnew.equals("2.9")||ratingnew.equals("3.0")||ratingnew.equals("3.1")||ratingnew.equals("3")||ratingnew.equals("3.2")||ratingnew.equals("3.3")||ratingnew.equals("3.4")||ratingnew.equals("3.5"))
				    		  {
				    			  ratngimg.setImageResource(R.drawable.rating_2new1);
				    		  }
				    		  else if(ratingnew.equals("3.6")||ratingnew.equals("3.7")||ratingnew.equals("3.8")||ratingnew.equals("3.9")||ratingnew.equals("4.0")||ratingnew.equals("4.1")||ratingnew.equals("4")||ratingnew.equals("4.2")||ratingnew.equals("4.3")||ratingnew.equals("4.4")||ratingnew.equals("4.5"))
				    		  {
				    			  ratngimg.setImageResource(R.drawable.rating_1new1);
				    		  }
				    		  else if(ratingnew.equals("4.6")||ratingnew.equals("4.7")||ratingnew.equals("4.8")||ratingnew.equals("4.9")||ratingnew.equals("5.0")||ratingnew.equals("5.1")||ratingnew.equals("5")||ratingnew.equals("5.2")||ratingnew.equals("5.3")||ratingnew.equals("5.4")||ratingnew.equals("5.5"))
				    		  {
				    			  ratngimg.setImageResource(R.drawable.rating_0new1);
				    		  }
				    		  else
				    		  {
				    			  ratngimg.setImageResource(R.drawable.rating_5new1);
				    		  }
								}
			     System.out.println(" menu screen up mark "+ratingnew);
			     TextView review12 = new TextView(Deal_Menu_Screen.this);
			     review12.setText("    "+reviewupdate+" Reviews");
			     review12.setTextColor(Color.BLUE);
			     newmarkupdate.addView(rating12);
			     newmarkupdate.addView(ratngimg);
				newmarkupdate.addView(review12);
				// Header and footer views are added before setAdapter. Older ListView versions
				// throw IllegalStateException if a header is added after an adapter is set.
				// Headers show in insertion order: title, rating row, address, phone, email.
				mListMenu.addHeaderView(titltextupdate);
				mListMenu.addHeaderView(newmarkupdate);
		
				TextView address12 = new TextView(Deal_Menu_Screen.this);
				// addupdatemark is appended directly after addressnew with no separator.
				address12.setText("Address:  "+addressnew+addupdatemark);
				address12.setTextColor(Color.DKGRAY);
				TextView email12 = new TextView(Deal_Menu_Screen.this);
				email12.setText("Email:" + "   " + email);
				try {
					email12.setTextColor(Color.BLUE);
					email12.setOnClickListener(new OnClickListener() {
               
                                              
           @Override
           public void onClick(View v) {
                  String emailAddress= email;
                         Log.d("DS", tag + " Checking! : " + emailAddress);
                  Intent i = new Intent(Intent.ACTION_SEND);
                  i.setType("text/plain");
                 
                  // EXTRA_EMAIL must be a String array, even for a single address.
                  i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] 
                                     { emailAddress });
                  i.putExtra(android.content.Intent.EXTRA_SUBJECT, 
                                     "subject of email");
		    i.putExtra(android.content.Intent.EXTRA_TEXT, 
                                     "body of email");
        startActivity(Intent.createChooser(i, "Send mail..."));
           
           
        }
		});
				} catch (Exception e) {

				}
				
				LinearLayout lttmax = new LinearLayout(Deal_Menu_Screen.this);
				TextView phoneText = new TextView(Deal_Menu_Screen.this);
				phoneText.setText("Phone:");
				phoneText.setTextColor(Color.DKGRAY);
				TextView phone12 = new TextView(Deal_Menu_Screen.this);
				phone12.setText("  "+ phone);
				phone12.setTextColor(Color.BLUE);
				lttmax.addView(phoneText);
				lttmax.addView(phone12);
				phone12.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {

						String uri = "tel:" + phone;
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						try {
							callIntent.setData(Uri.parse(uri));
						}
						catch (Exception e) {
							System.out.println("Exception");
						}
						startActivity(callIntent);
					};

				});
				mListMenu.addHeaderView(address12);
				mListMenu.addHeaderView(lttmax);
				mListMenu.addHeaderView(email12);
				LinearLayout newlineee = new LinearLayout(
						Deal_Menu_Screen.this);
				FrameLayout framlineae = new FrameLayout(
						Deal_Menu_Screen.this);
				ImageButton btnLoadMore = new ImageButton(
						Deal_Menu_Screen.this);
				btnLoadMore.setBackgroundColor(0);
				btnLoadMore.setImageResource(R.drawable.btn_getdirect1);
				Display disp = getWindowManager().getDefaultDisplay();
				LinearLayout.LayoutParams layoutParams;
				// Only a display exactly 720 pixels wide gets padding and the larger 220x65
				// buttons. Every other width gets 200x54 with a 2-pixel margin.
				if (disp.getWidth() == 720) {
					btnLoadMore.setPadding(10, 10, 10, 10);
					layoutParams = new LinearLayout.LayoutParams(220, 65);
				} else {
					layoutParams = new LinearLayout.LayoutParams(200, 54);
					layoutParams.setMargins(2, 2, 2, 2);
				}
				newlineee.addView(btnLoadMore, layoutParams);
				Button btt = new Button(Deal_Menu_Screen.this);
				btt.setBackgroundColor(0);
				newlineee.addView(btt);
				newlineee.setGravity(Gravity.CENTER_VERTICAL);
				// setGravity replaces the gravity set just before it, so only CENTER_HORIZONTAL
				// remains in effect.
				newlineee.setGravity(Gravity.CENTER_HORIZONTAL);
				FrameLayout framee = new FrameLayout(Deal_Menu_Screen.this);
				btnLoadMore1 = new ImageButton(Deal_Menu_Screen.this);
				btnLoadMore1.setBackgroundColor(0);
				btnLoadMore1.setImageResource(R.drawable.btn_add1);
				if (disp.getWidth() == 720) {
					btnLoadMore1.setPadding(10, 10, 10, 10);
				} 
				// Both footer image buttons share one LayoutParams instance, so changing it
				// resizes both.
				newlineee.addView(btnLoadMore1, layoutParams);

				// The footer holds, left to right, the directions button, a transparent spacer
				// button and the add-contact button.
				mListMenu.addFooterView(newlineee);
				ListMenuAdapter localListMenuAdapter = new ListMenuAdapter(
						Deal_Menu_Screen.this, mItems);
				mListMenu.setAdapter(localListMenuAdapter);
				
				/*
				 * Set onclick for get-directions button: opens Google Maps
				 * from the user's address to the dispensary's address
				 */
				
				btnLoadMore.setOnClickListener(new OnClickListener() {

					public void onClick(View arg0) {
						try {
							List<Address> addresses;
							List<Address> addresses1;
							Geocoder geocoder1;
							int maxResult = 1;
							String[] addressList1 = new String[maxResult];
							String[] addressList = new String[maxResult];
							/*
							 * Reading the status of GPS Mobile Service
							 */

							String provider = Settings.Secure.getString(
									getContentResolver(),
									Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

							// If gps is not contain then it's printing gps is
							// not
							// known and open broadcast receiver

							if (!provider.contains("gps")) { // if gps is
								// disabled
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
							String provider12 = locationManager
									.getBestProvider(criteria, true);
							// getBestProvider can return null when no enabled provider meets fine
							// accuracy, and getLastKnownLocation then fails. The outer catch ends
							// the click silently.
							Location location = locationManager
									.getLastKnownLocation(provider12);
							/*
							 * Getting current location user's against the
							 * respective dispensary click
							 */

							getCurrentLocation();
							System.out.println("helllooo");
							locationValue.getCurrentLocation(location);
							// With no last-known fix, fixed fallback coordinates are written into
							// the shared DispensaryConstant fields. Other screens reading those
							// fields see the fallback too.
							if (location == null) {
								System.out.println("latitute12123");
								DispensaryConstant.latitude = "34.067876";
								DispensaryConstant.longitude = "-118.243961";
							}

							else {
								System.out.println("latitute12");
								DispensaryConstant.latitude = String
										.valueOf(location.getLatitude());
								DispensaryConstant.longitude = String
										.valueOf(location.getLongitude());
								double lat = location.getLatitude();
								double longgg = location.getLongitude();
							}
							double lat, longgg;

							lat = Double.parseDouble(DispensaryConstant.latitude);
							longgg = Double
									.parseDouble(DispensaryConstant.longitude);
							Geocoder geocoder = new Geocoder(
									Deal_Menu_Screen.this, Locale.ENGLISH);
							addresses = geocoder
									.getFromLocation(lat, longgg, maxResult);
							// maxResult is 1, and the geocoder may return fewer results. An empty
							// list throws IndexOutOfBoundsException here, which the outer catch
							// swallows, so no directions open and no message is shown.
							for (int j = 0; j < maxResult; j++) {
								Address returnedAddress = addresses.get(j);
								StringBuilder strReturnedAddress = new StringBuilder();
								for (int i = 0; i <= returnedAddress
										.getMaxAddressLineIndex(); i++) {
									strReturnedAddress.append(
											returnedAddress.getAddressLine(i))
											.append("\n");
								}
								addressList[j] = strReturnedAddress.toString();
								System.out.println("addtess list   "
										+ addressList[j]);
							}
							// dlat and dlong come from the launching intent. If either is missing
							// or not numeric, parseDouble throws and the click does nothing.
							double lat1, longgg1;
							/*
							 * Dispensary's location
							 */
							lat1 = Double.parseDouble(dlat);
							longgg1 = Double.parseDouble(dlong);

							System.out.println("lat long corresponding" + lat1
									+ longgg1);

							geocoder1 = new Geocoder(Deal_Menu_Screen.this,
									Locale.ENGLISH);
							addresses1 = geocoder1.getFromLocation(lat1,
									longgg1, maxResult);
							for (int j = 0; j < maxResult; j++) {
								Address returnedAddress = addresses1.get(j);
								StringBuilder strReturnedAddress = new StringBuilder();
								for (int i = 0; i <= returnedAddress
										.getMaxAddressLineIndex(); i++) {
									strReturnedAddress.append(
											returnedAddress.getAddressLine(i))
											.append("\n");
								}
								addressList1[j] = strReturnedAddress
										.toString();
								// For one exact dispensary name, the street number text "1751" is
								// replaced with "1805" in the destination address. The replacement
								// runs twice in this loop; the second run finds nothing left to
								// replace.
								if(name.equals("The Clinic Patient Association/Santa Ana/Irvine/Tustin/Costa Mesa"))
								{
									System.out.println("hello version");
								    addressList1[0] = addressList1[0].replaceAll("1751","1805");
									
								    }
								
								addressList1[0]=addressList1[0];
							 if(name.equals("The Clinic Patient Association/Santa Ana/Irvine/Tustin/Costa Mesa"))
							
								{
								System.out.println("hello version");
							    addressList1[0] = addressList1[0].replaceAll("1751","1805");
								
							    }
							addressList1[0]=addressList1[0];
								System.out.println("addtess list update   "
										+ addressList1[0]);
							}

							// The maps URL joins both geocoded addresses, newlines included,
							// without URL encoding.
							String strurl = "https://maps.google.com/maps?saddr= "
									+ addressList[0] + "&daddr="
									+ addressList1[0] + "&dirflg=d";

							System.out.println("strurl" + strurl);
							Uri uriface = Uri.parse(strurl);
							Intent intentface = new Intent(
									Intent.ACTION_VIEW, uriface);
							startActivity(intentface);
						} catch (Exception e) {
						}
					}
				});
				// Same contact insert as the d_btn_add case in onClick.
				btnLoadMore1.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						Intent addContactIntent = new Intent(
								Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
						addContactIntent.putExtra(Contacts.Intents.Insert.NAME,
								name);
						addContactIntent.putExtra(
								Contacts.Intents.Insert.PHONE, phone);
						addContactIntent.putExtra(
								Contacts.Intents.Insert.EMAIL, email);

						startActivity(addContactIntent);
					}

				});
				}

				// The progress dialog is dismissed only if every step above completed. Unlike
				// OnFailure and OnNoInternet, mDialog is not set to null here.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (ParseException e) {
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
	};

	private ProgressDialog mDialog;

	
     /**
      * Callback for CustomLocationManager. It only logs, so the coordinates it receives never
      * reach the directions URL.
      */
     public LocationValue locationValue = new LocationValue() {
  
           @Override
           public void getCurrentLocation(Location location) {
                         if (location != null) {
                                Log.d("LOCATION",location.getLatitude()+ ", "+ location.getLongitude());
                               
                         }
           }
          
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_screen);
		Log.i(TAG, "onCreate!");

		view_flag = 1;
           mListMenu = (ListView) findViewById(R.id.list_menu);

		try {
			btn_back_mainscreen = (ImageButton) findViewById(R.id.rl_btn_back);
			btn_back_mainscreen.setOnClickListener(this);
			
			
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
			
			
		} catch (Exception e) {
			

		} catch (Throwable e) {

		}
		btn_review = (ImageButton) findViewById(R.id.d_btn_reviews);
		btn_addtocontact = (ImageButton) findViewById(R.id.d_btn_add);

		btn_review.setOnClickListener(this);

		btn_reviewupdate = (ImageButton) findViewById(R.id.d_btn_reviews123);
		btn_reviewupdate.setOnClickListener(this);
		
	
		btn_addtocontact.setOnClickListener(this);
		
		btn_location=(ImageButton) findViewById(R.id.d_btn_dispansary);
		btn_search=(ImageButton) findViewById(R.id.d_btn_search);
		btn_doctors=(ImageButton) findViewById(R.id.d_btn_doctors);
		
		btn_dct_newupdate = (ImageButton) findViewById(R.id.d_btn_dct_new);
		btn_dct_newupdate.setOnClickListener(this);
		
		btn_strain=(ImageButton) findViewById(R.id.d_btn_strains);
		btn_deal=(ImageButton) findViewById(R.id.d_btn_deals);
		
		btn_strain.setOnClickListener(this);
		btn_deal.setOnClickListener(this);
		
		btn_doctors.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		
		
		btn_getDir = (ImageButton) findViewById(R.id.d_btn_direction);
		btn_getDir.setOnClickListener(this);
		
		
		// Only the "123" variant of the menu button is shown. Both variants of info, deals,
		// gallery and reviews are wired to this listener.
		btn_menu.setVisibility(View.GONE);
		btn_menuupdate.setVisibility(View.VISIBLE);
		// getExtras returns null when the intent carries no extras, and every read below would
		// then throw. This screen must be started with its bundle.
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		marker = bundle.getString("marker");
		dis_id = bundle.getString("Dispensary_id");
		distanceupdate = bundle.getString("distance");
		Client_name = bundle.getString("clinic_name");
		Client_id = bundle.getString("clinic_id");
		// review_count and index are read with getInt, so a missing key yields 0 rather than null.
		review_count=bundle.getInt("review_count");
		
		name = bundle.getString("name");
		phone = bundle.getString("phone");
		email = bundle.getString("email");
		addressnew = bundle.getString("addnewupdate");
		reviewupdate = bundle.getString("reviewupdate");
		addupdatemark=bundle.getString("addnewupdate1");
		
		System.out.println("address" + addressnew);

		reviewnew = bundle.getString("review");
		ratingnew = bundle.getString("average_rating");
		dlong=bundle.getString("dlong");
		dlat=bundle.getString("dlat");
		index = bundle.getInt("index");
		strain_id = bundle.getString("strain_id");
		
		name_txt = (TextView) findViewById(R.id.dl_title334);
		name_txt.setText(name);
		address_txt = (TextView) findViewById(R.id.dl_address_data11);
		address_txt.setText(addressnew);
		

		
		email_txt = (TextView) findViewById(R.id.dl_email_data11);
		email_txt.setText(email);
		
		rview_txt = (TextView) findViewById(R.id.dl_reviews_data223);
		rview_txt.setText(reviewupdate);
		
		phone_txt = (TextView) findViewById(R.id.dl_aphone);
		phone_txt.setText(phone);
		phone_txt.setOnClickListener(this);
		
		
		 imagerating = (ImageView) findViewById(R.id.dl_image_rating233);
	     // average_rating must be present. A null ratingnew makes the equals call below throw and
	     // stops onCreate.
	     ratng_avg=ratingnew;
			
			add_uptxt = (TextView) findViewById(R.id.dl_address_data11update);
			add_uptxt.setText(addupdatemark);
		
		// Uses the same reversed file-name mapping as the list header, with the rating_Xnew
		// drawables instead of rating_Xnew1. Numeric ratings are not mapped here and all show
		// rating_5new.
		if(ratng_avg.equals("rating-0.png"))
		{
			imagerating.setImageResource(R.drawable.rating_5new);

		}
		else if(ratng_avg.equals("rating-1.png"))
		{
			imagerating.setImageResource(R.drawable.rating_4new);

	}
		else if(ratng_avg.equals("rating-2.png"))
		{
			imagerating.setImageResource(R.drawable.rating_3new);

	}


		else if(ratng_avg.equals("rating-3.png"))
		{
			imagerating.setImageResource(R.drawable.rating_2new);

	}

		else if(ratng_avg.equals("rating-4.png"))
		{
			imagerating.setImageResource(R.drawable.rating_1new);

	}
		else if(ratng_avg.equals("rating-5.png"))
		{
			imagerating.setImageResource(R.drawable.rating_0new);

		}
		else
		{

			imagerating.setImageResource(R.drawable.rating_5new);


			}
	    
	    System.out.println("we are in menu link welcome"+menuLink);
		Display disp = getWindowManager().getDefaultDisplay();
		int widthd = disp.getWidth();
		int height = disp.getHeight();
		// Bottom-bar buttons are resized only when the width is not 720. The screenLayout size
		// values are 3 (large), 2 (normal) and 1 (small).
		if(widthd!=720)
		{
			int screen = (this.getResources().getConfiguration()).screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (screen == 3)
			{
				
				
				
				
				
				ViewGroup.LayoutParams params=btn_deal.getLayoutParams();
			    params.height=72;
			    params.width=105;
			    btn_deal.setLayoutParams(params);
			    
			    // For Location button
			    ViewGroup.LayoutParams params1=btn_location.getLayoutParams();
			    params1.height=72;
			    params1.width=125;
			    btn_location.setLayoutParams(params1);
			    
			    //For Strain Button
			    ViewGroup.LayoutParams params2=btn_strain.getLayoutParams();
			    params2.height=72;
			    params2.width=105;
			    btn_strain.setLayoutParams(params2);
			    
			    // For Search button
			    ViewGroup.LayoutParams params3=btn_search.getLayoutParams();
			    params3.height=72;
			    params3.width=105;
			    btn_search.setLayoutParams(params3);
			    
			    //For Doctors Buttons 
			    ViewGroup.LayoutParams params4=btn_doctors.getLayoutParams();
			    params4.height=72;
			    params4.width=105;
			    btn_doctors.setLayoutParams(params4);
				
			}
			else  if (screen==2)
			{
				
				
				
				// Normal screens get the same 72-pixel-high sizes as large ones, with the location
				// button 20 pixels wider than the others.
				ViewGroup.LayoutParams params=btn_deal.getLayoutParams();
			    params.height=72;
			    params.width=105;
			    btn_deal.setLayoutParams(params);
			    
			    // For Location button
			    ViewGroup.LayoutParams params1=btn_location.getLayoutParams();
			    params1.height=72;
			    params1.width=125;
			    btn_location.setLayoutParams(params1);
			    
			    //For Strain Button
			    ViewGroup.LayoutParams params2=btn_strain.getLayoutParams();
			    params2.height=72;
			    params2.width=105;
			    btn_strain.setLayoutParams(params2);
			    
			    // For Search button
			    ViewGroup.LayoutParams params3=btn_search.getLayoutParams();
			    params3.height=72;
			    params3.width=105;
			    btn_search.setLayoutParams(params3);
			    
			    //For Doctors Buttons 
			    ViewGroup.LayoutParams params4=btn_doctors.getLayoutParams();
			    params4.height=72;
			    params4.width=105;
			    btn_doctors.setLayoutParams(params4);
			}
			else if (screen==1)
			{
				
				
				
				
				
				// Small screens use 56-pixel-high buttons, 80 wide and 105 for location.
				ViewGroup.LayoutParams params=btn_deal.getLayoutParams();
			    params.height=56;
			    params.width=80;
			    btn_deal.setLayoutParams(params);
			    
			    // For Location button
			    ViewGroup.LayoutParams params1=btn_location.getLayoutParams();
			    params1.height=56;
			    params1.width=105;
			    btn_location.setLayoutParams(params1);
			    
			    //For Strain Button
			    ViewGroup.LayoutParams params2=btn_strain.getLayoutParams();
			    params2.height=56;
			    params2.width=80;
			    btn_strain.setLayoutParams(params2);
			    
			    // For Search button
			    ViewGroup.LayoutParams params3=btn_search.getLayoutParams();
			    params3.height=56;
			    params3.width=80;
			    btn_search.setLayoutParams(params3);
			    
			    //For Doctors Buttons 
			    ViewGroup.LayoutParams params4=btn_doctors.getLayoutParams();
			    params4.height=56;
			    params4.width=80;
			    btn_doctors.setLayoutParams(params4);
				
			}
			else
			{
				
				
				
				
				//For Deal Button
			    ViewGroup.LayoutParams params=btn_deal.getLayoutParams();
			    // Any other size, including xlarge and undefined, gets the narrowest layout: 75
			    // wide and 80 for location.
			    params.height=56;
			    params.width=75;
			    btn_deal.setLayoutParams(params);
			    
			    // For Location button
			    ViewGroup.LayoutParams params1=btn_location.getLayoutParams();
			    params1.height=56;
			    params1.width=80;
			    btn_location.setLayoutParams(params1);
			    
			    //For Strain Button
			    ViewGroup.LayoutParams params2=btn_strain.getLayoutParams();
			    params2.height=56;
			    params2.width=75;
			    btn_strain.setLayoutParams(params2);
			    
			    // For Search button
			    ViewGroup.LayoutParams params3=btn_search.getLayoutParams();
			    params3.height=56;
			    params3.width=75;
			    btn_search.setLayoutParams(params3);
			    
			    //For Doctors Buttons 
			    ViewGroup.LayoutParams params4=btn_doctors.getLayoutParams();
			    params4.height=56;
			    params4.width=75;
			    btn_doctors.setLayoutParams(params4);
				
			}
		}
		try {

			// The dialog must exist before the worker starts, because the result runnables dismiss
			// mDialog.
			mDialog = ProgressDialog.show(this, "Dispensary", "Please wait...", true);
			Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
			callHomePage.start();
		} catch (Exception e) {
			
		} catch (Throwable e) {

		}
	}

	

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
	}
  
	/**
	 * Handles every button registered in onCreate plus the phone text. Cases that leave the
	 * top-level section finish this screen, while the review, gallery and deal cases keep it on
	 * the back stack.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Each top-bar case stores its own value in DispensaryConstant.global_flag (search 2,
		// doctors blog 3, dispensary list 0, clinics 6, deals 5, strains 4), starts the target
		// with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
		case R.id.d_btn_search:
			DispensaryConstant.global_flag=2 ;
			Intent intent2=new Intent(Deal_Menu_Screen.this,SearchScreen.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			System.gc();
			Deal_Menu_Screen.this.finish();
			
			
			break;
		
		
			
		case R.id.d_btn_doctors:
			DispensaryConstant.global_flag=3 ;
			Intent intent7=new Intent(Deal_Menu_Screen.this,Dispensary_Blog.class);
			intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent7);
			System.gc();
			Deal_Menu_Screen.this.finish();
			break;	
			
			case R.id.d_btn_dispansary:
				DispensaryConstant.global_flag=0;
				Intent intent1=new Intent(Deal_Menu_Screen.this,DispensaryListScreen.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				System.gc();
				Deal_Menu_Screen.this.finish();
				break;
			case R.id.d_btn_direction:
				
				
				// Same directions flow as the footer button in OnSuccess, except that an
				// android.net.ParseException here shows an alert instead of failing silently. If
				// LOCATION_PROVIDERS_ALLOWED does not contain "gps", a broadcast is sent to the
				// system settings widget provider first.
				try {
					List<Address> addresses;
					List<Address> addresses1;
					Geocoder geocoder1;
					int maxResult = 1;
					String[] addressList1 = new String[maxResult];
					String[] addressList = new String[maxResult];
					/*
					 * Reading the status of GPS Mobile Service
					 */

					String provider = Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

					// If gps is not contain then it's printing gps is
					// not
					// known and open broadcast receiver

					if (!provider.contains("gps")) { // if gps is disabled
						System.out.println("gps known");
						final Intent poke = new Intent();
						poke.setClassName(
								"com.android.settings",
								"com.android.settings.widget.SettingsAppWidgetProvider");
						poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
						poke.setData(Uri.parse("3"));
						sendBroadcast(poke);
					}

					// The location value read below decides the start address. The
					// CustomLocationManager request made afterwards only reports to locationValue,
					// which logs it.
					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					String provider12 = locationManager
							.getBestProvider(criteria, true);
					Location location = locationManager
							.getLastKnownLocation(provider12);
					/*
					 * Getting current location user's against the
					 * respective dispensary click
					 */

					getCurrentLocation();
					System.out.println("helllooo");
					locationValue.getCurrentLocation(location);

					if (location == null) {
						System.out.println("latitute12123");
						DispensaryConstant.latitude = "34.067876";
						DispensaryConstant.longitude = "-118.243961";
					}

					else {
						System.out.println("latitute12");
						DispensaryConstant.latitude = String
								.valueOf(location.getLatitude());
						DispensaryConstant.longitude = String
								.valueOf(location.getLongitude());

						double lat = location.getLatitude();
						double longgg = location.getLongitude();
					}
					double lat, longgg;

					lat = Double.parseDouble(DispensaryConstant.latitude);
					longgg = Double
							.parseDouble(DispensaryConstant.longitude);
					Geocoder geocoder = new Geocoder(
							Deal_Menu_Screen.this, Locale.ENGLISH);
					addresses = geocoder.getFromLocation(lat, longgg,
							maxResult);
					for (int j = 0; j < maxResult; j++) {
						Address returnedAddress = addresses.get(j);
						StringBuilder strReturnedAddress = new StringBuilder();
						for (int i = 0; i <= returnedAddress
								.getMaxAddressLineIndex(); i++) {
							strReturnedAddress.append(
									returnedAddress.getAddressLine(i))
									.append("\n");
						}
						addressList[j] = strReturnedAddress
								.toString();
						System.out.println("addtess list   "
								+ addressList[j]);
					}
					double lat1, longgg1;
					/*
					 * Dispensary's location
					 */
					lat1 = Double.parseDouble(dlat);
					longgg1 = Double.parseDouble(dlong);

					System.out.println("lat long corresponding" + lat1
							+ longgg1);

					geocoder1 = new Geocoder(Deal_Menu_Screen.this, Locale.ENGLISH);
					addresses1 = geocoder1.getFromLocation(lat1, longgg1, maxResult);
					for (int j = 0; j < maxResult; j++) {
						Address returnedAddress = addresses1.get(j);
						StringBuilder strReturnedAddress = new StringBuilder();
						for (int i = 0; i <= returnedAddress
								.getMaxAddressLineIndex(); i++) {
							strReturnedAddress.append(
									returnedAddress.getAddressLine(i))
									.append("\n");
						}
						addressList1[j] = strReturnedAddress
								.toString();
						if(name.equals("The Clinic Patient Association/Santa Ana/Irvine/Tustin/Costa Mesa"))
						{
							System.out.println("hello version");
						    addressList1[0] = addressList1[0].replaceAll("1751","1805");
							
						    }
						
						addressList1[0]=addressList1[0];
						System.out.println("addtess list update   "
								+ addressList1[0]);
					}

					String strurl = "https://maps.google.com/maps?saddr= "
							+ addressList[0] + "&daddr="
							+ addressList1[0] + "&dirflg=d";

					System.out.println("strurl" + strurl);
					Uri uriface = Uri.parse(strurl);
					Intent intentface = new Intent(
							Intent.ACTION_VIEW, uriface);
					startActivity(intentface);
				} catch (ParseException e) {
					// Only android.net.ParseException reaches this alert. Every other exception in
					// the directions flow is swallowed with no feedback.
					builder = new AlertDialog.Builder(Deal_Menu_Screen.this);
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
				} catch (Throwable e) {

				}
			

			break;
			
		case R.id.d_btn_add:
			
			// Uses the legacy Contacts.People insert URI, filling name, phone and email from this
			// screen's extras.
			Intent addContactIntent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
			addContactIntent.putExtra(Contacts.Intents.Insert.NAME, name);
			addContactIntent.putExtra(Contacts.Intents.Insert.PHONE, phone);
			addContactIntent.putExtra(Contacts.Intents.Insert.EMAIL, email);
			
			startActivity(addContactIntent);
			break;
			
			
		case R.id.rl_btn_back:
			System.gc();
			Deal_Menu_Screen.this.finish();
			break;
			case R.id.d_btn_dct_new:
				DispensaryConstant.global_flag=6;
				Intent intent6=new Intent(Deal_Menu_Screen.this,Doctors_Clinic_List.class);
				intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent6);
				System.gc();
				Deal_Menu_Screen.this.finish();
				break;
				
			
			case R.id.d_btn_deals:
				DispensaryConstant.global_flag=5;
				Intent intent4=new Intent(Deal_Menu_Screen.this,Dispensary_Deal.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4);
				System.gc();
				Deal_Menu_Screen.this.finish();
				break;
			
			case R.id.d_btn_strains:
				DispensaryConstant.global_flag=4 ;
				Intent intent3=new Intent(Deal_Menu_Screen.this,Dispensary_Strains.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
				System.gc();
				Deal_Menu_Screen.this.finish();
				break;
			
		case R.id.d_btn_info:
			
	        Bundle bundle = new Bundle();
	        bundle.putString("Dispensary_id", dis_id);
			// strain_id is filled with the dispensary id, as in every case that forwards extras.
			bundle.putString("strain_id", dis_id);
	        bundle.putString("distance",distanceupdate);
			bundle.putString("marker", marker);
			// In both info cases, "addnewupdate" carries addupdatemark. The review, gallery and
			// deal cases put addressnew under that key and addupdatemark under "addnewupdate1",
			// matching what onCreate reads.
			bundle.putString("addnewupdate", addupdatemark);
			bundle.putString("reviewupdate", reviewupdate);
			bundle.putInt("ipint", 1);
			Intent intentinfo = new Intent(Deal_Menu_Screen.this,
					Deal_Dispensary_detail.class);
			intentinfo.putExtras(bundle);
			startActivity(intentinfo);
			System.gc();
     		 Deal_Menu_Screen.this.finish();
     		 break;
     		 
			case R.id.d_btn_info123:
	        Bundle bundleupdate1 = new Bundle();
	        bundleupdate1.putString("Dispensary_id", dis_id);
			bundleupdate1.putString("distance",distanceupdate);
	        bundleupdate1.putString("strain_id", dis_id);
			bundleupdate1.putString("marker", marker);
			bundleupdate1.putString("reviewupdate", reviewupdate);
			bundleupdate1.putString("addnewupdate", addupdatemark);
			bundleupdate1.putInt("ipint", 1);
			Intent intentinfoup = new Intent(Deal_Menu_Screen.this,
					Deal_Dispensary_detail.class);
			intentinfoup.putExtras(bundleupdate1);
			startActivity(intentinfoup);
			System.gc();
     		Deal_Menu_Screen.this.finish();
     		 break;	
			
			
		case R.id.d_btn_reviews:
			System.out.println("new update123");
			// Forwards every value this screen received, under the same keys, so the target screen
			// can return here or rebuild this screen's extras.
			Bundle bundle1=new Bundle();
			bundle1.putString("Dispensary_id",dis_id );
			bundle1.putString("distance",distanceupdate);
			bundle1.putString("marker", marker);
			bundle1.putString("clinic_name", Client_name);
	        bundle1.putString("strain_id", dis_id);
			bundle1.putString("clinic_id", Client_id);
			bundle1.putString("name", name);
			bundle1.putString("phone", phone);
			bundle1.putString("email", email);
			bundle1.putString("addnewupdate", addressnew);
			bundle1.putString("reviewupdate", reviewupdate);
			bundle1.putString("addnewupdate1", addupdatemark);
			bundle1.putString("review", reviewnew);
			bundle1.putString("average_rating", ratingnew);
			bundle1.putString("dlat", dlat);
		    bundle1.putString("dlong", dlong);
			bundle1.putInt("review_count",review_count);
			
			Intent intent21 = new Intent(Deal_Menu_Screen.this,
					Deal_Review_Screen.class);
			intent21.putExtras(bundle1);
			startActivity(intent21);

			break;
						
			case R.id.d_btn_reviews123:
			System.out.println("new update");
			Bundle bundleupdate=new Bundle();
			bundleupdate.putString("Dispensary_id",dis_id );
			bundleupdate.putString("distance",distanceupdate);
			bundleupdate.putString("marker", marker);
			bundleupdate.putString("clinic_name", Client_name);
			bundleupdate.putString("clinic_id", Client_id);
	        bundleupdate.putString("strain_id", dis_id);
			bundleupdate.putString("name", name);
			bundleupdate.putString("phone", phone);
			bundleupdate.putString("email", email);
			bundleupdate.putString("addnewupdate", addressnew);
			bundleupdate.putString("addnewupdate1", addupdatemark);

			bundleupdate.putString("review", reviewnew);
			bundleupdate.putString("average_rating", ratingnew);
			bundleupdate.putString("dlat", dlat);
		    bundleupdate.putString("dlong", dlong);
			bundleupdate.putString("reviewupdate", reviewupdate);
			bundleupdate.putInt("review_count", review_count);
			Intent intentupadte= new Intent(Deal_Menu_Screen.this,
					Deal_Review_Screen.class);
			intentupadte.putExtras(bundleupdate);
			startActivity(intentupadte);

			break;

			
	
			case R.id.d_btn_gallary:
				
				try {
					Bundle bund44= new Bundle();
					bund44.putString("Dispensary_id", dis_id);
					bund44.putString("distance", distanceupdate);
					bund44.putString("marker", marker);
					bund44.putString("clinic_name", Client_name);
					bund44.putString("clinic_id", Client_id);
					bund44.putString("strain_id", dis_id);
					bund44.putString("name", name);
					bund44.putString("phone", phone);
					bund44.putString("email", email);
					bund44.putString("reviewupdate", reviewupdate);
					bund44.putString("addnewupdate", addressnew);
					bund44.putString("addnewupdate1", addupdatemark);

					bund44.putString("review", reviewnew);
					bund44.putString("average_rating", ratingnew);
					bund44.putString("dlat", dlat);
					bund44.putString("dlong", dlong);
					bund44.putInt("review_count", review_count);
					
					Intent intent_gallary = new Intent(Deal_Menu_Screen.this,
							Deal_Photo_Gallary.class);
					intent_gallary.putExtras(bund44);
					 System.out.println("in the id section ");
					startActivity(intent_gallary);

				} catch (Exception e) {
				}

				break;
			
			case R.id.d_btn_gallary123:
				
				try {
					Bundle bund44= new Bundle();
					bund44.putString("Dispensary_id", dis_id);
					bund44.putString("distance", distanceupdate);
					bund44.putString("marker", marker);
					bund44.putString("clinic_name", Client_name);
					bund44.putString("clinic_id", Client_id);
					bund44.putString("name", name);
					bund44.putString("phone", phone);
					bund44.putString("strain_id", dis_id);
					bund44.putString("reviewupdate", reviewupdate);
					bund44.putString("email", email);
					bund44.putString("addnewupdate", addressnew);
					bund44.putString("addnewupdate1", addupdatemark);

					bund44.putString("review", reviewnew);
					bund44.putString("average_rating", ratingnew);
					bund44.putString("dlat", dlat);
					bund44.putString("dlong", dlong);
					bund44.putInt("review_count", review_count);
					
					Intent intent_gallary = new Intent(Deal_Menu_Screen.this,
							Deal_Photo_Gallary.class);
					intent_gallary.putExtras(bund44);
					 System.out.println("in the id section ");
					startActivity(intent_gallary);

				} catch (Exception e) {
				}

				break;
				
				case R.id.d_btn_dealsss:
					
					try {
						Bundle bund44= new Bundle();
						bund44.putString("Dispensary_id", dis_id);
						bund44.putString("distance", distanceupdate);
						bund44.putString("marker", marker);
						bund44.putString("clinic_name", Client_name);
						bund44.putString("clinic_id", Client_id);
						bund44.putString("name", name);
						bund44.putString("strain_id", dis_id);
						bund44.putString("phone", phone);
						bund44.putString("email", email);
						bund44.putString("reviewupdate", reviewupdate);
						bund44.putString("addnewupdate", addressnew);
						bund44.putString("addnewupdate1", addupdatemark);

						bund44.putString("review", reviewnew);
						bund44.putString("average_rating", ratingnew);
						bund44.putString("dlat", dlat);
						bund44.putString("dlong", dlong);
						bund44.putInt("review_count", review_count);
						
						Intent intent_gallary = new Intent(Deal_Menu_Screen.this,
								Deal_tb_Dailydeal.class);
						intent_gallary.putExtras(bund44);
						 System.out.println("in the id section ");
						startActivity(intent_gallary);

					} catch (Exception e) {
					}

					break;
					
					case R.id.d_btn_dealsss123:
						
						try {
							Bundle bund44= new Bundle();
							bund44.putString("Dispensary_id", dis_id);
							bund44.putString("distance", distanceupdate);
							bund44.putString("marker", marker);
							bund44.putString("clinic_name", Client_name);
							bund44.putString("clinic_id", Client_id);
							bund44.putString("name", name);
							bund44.putString("phone", phone);
							bund44.putString("strain_id", dis_id);
							bund44.putString("reviewupdate", reviewupdate);
							bund44.putString("email", email);
							bund44.putString("addnewupdate", addressnew);
							bund44.putString("addnewupdate1", addupdatemark);

							bund44.putString("review", reviewnew);
							bund44.putString("average_rating", ratingnew);
							bund44.putString("dlat", dlat);
							bund44.putString("dlong", dlong);
							bund44.putInt("review_count", review_count);
							
							Intent intent_gallary = new Intent(Deal_Menu_Screen.this,
									Deal_tb_Dailydeal.class);
							intent_gallary.putExtras(bund44);
							 System.out.println("in the id section ");
							startActivity(intent_gallary);

						} catch (Exception e) {
						}

						break;
				
				case R.id.dl_aphone:
					
					String uri = "tel:" + phone;
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
					// phone is used exactly as passed in the extras.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					try 
					{
						callIntent.setData(Uri.parse(uri));

					} catch (Exception e) {
						System.out.println("Update");
					}
					startActivity(callIntent);
					break;
				
		}

	}

	

	/**
	 * Returns true only when an active network exists and reports itself connected. A network that
	 * is still connecting counts as offline.
	 */
	private boolean IsOnline(Context context) {
		Log.i(TAG, "IsOnline");
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Runs on the UI thread after a failed request or parse. It dismisses the progress dialog and
	 * drops the reference, then says that the menu could not be loaded.
	 */
	private Runnable OnFailure = new Runnable() {
		public void run() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			Toast.makeText(getApplicationContext(), "Unable to load the menu", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Runs on the UI thread when IsOnline reports no connected network before any request is made.
	 */
	private Runnable OnNoInternet = new Runnable() {

		public void run() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			Toast.makeText(getApplicationContext(),
					"No Network Connection!", Toast.LENGTH_SHORT).show();
		}
	};

	

	// Get the location of current User

	private double[] getGPS() {
		// Walks enabled providers from last to first and keeps the first non-null last-known fix.
		// With no fix, it returns {0.0, 0.0}.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		/*
		 * Loop over the array backwards, and if you get an accurate location,
		 * then break out the loop
		 */
		Location l = null;

		for (int i = providers.size() - 1; i >= 0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null)
				break;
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
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			String text = "Lat:" + lat + "\nLong:" + lng;
		}
	}

	/*
	 * Get the current location of user's against the respective dispensary
	 */
	private void getCurrentLocation() {
		// The result arrives through locationValue, whose only action is to log non-null
		// coordinates.
		CustomLocationManager.getCustomLocationManager().getCurrentLocation(
				Deal_Menu_Screen.this, locationValue);
	}

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};

	// Get the menu link details

	private String MenuPageRequest(String menuLink) {
		// Fetches the menu XML for dis_id. It returns null if the request throws or the response
		// has no entity, and ParseResponse turns that null into a failure.
		HttpClient httpClient = null;
		HttpGet httpRequest;
		HttpResponse httpResponse;
		HttpEntity responseEntity;
		String menudata = null;

		String url = "http://www.menu-service.example/menu.php?dispid=" + dis_id;
		Log.i("MenuScreen", " : " + url);
		try {
			// Http Client intialized
			httpClient = new DefaultHttpClient();

			// URL define by which you are picking the content....
			httpRequest = new HttpGet(url);

			// Execute the above http request url....
			httpResponse = httpClient.execute(httpRequest);
			responseEntity = httpResponse.getEntity();
			// EntityUtils.toString decodes with the charset from the response's Content-Type. If
			// none is given, it falls back to ISO-8859-1.
			if (null != responseEntity) {
				// If responseEntity is null means nothing in url then no any
				// operation
				menudata = EntityUtils.toString(responseEntity);
				Log.i("MenuScreen", "Request response: " + menudata);
			}

		} catch (NullPointerException e) {
		} catch (org.apache.http.ParseException e) {
		} catch (ParseException e) {
		} catch (Exception e) {
			Log.i("MenuScreen", "Request: Exception with Message: ");
		} catch (Throwable e) {

		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return menudata;

	}

	// Parsing the data Which is coming from server

	private boolean ParseResponse(String response) {
		// Parses the XML menu into a fresh mItems list and returns false on any exception. A null
		// response (failed request) fails at the first replaceAll.
		isMenuTypeNull = false;
		boolean isParsedSuccessfully;

		XmlPullParserFactory factory;
		XmlPullParser xpp;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
			// Every "<1" becomes "1" before parsing, so a '<' directly followed by the digit 1 in
			// text is not read as the start of a tag.
			String str = response.replaceAll("<1", "1");
			// Every '&' is rewritten to "&amp;" so that bare ampersands in names and descriptions
			// parse. This includes ampersands that already begin an entity, so "&amp;" arrives as
			// the literal text "&amp;".
			str = str.replaceAll("&", "&amp;");
			xpp.setInput(new StringReader(str));// setting the response to
			// xpp
			// response
			Double eventType = (double) xpp.getEventType();

			// eventType is a boxed Double. Each comparison with the int parser constants unboxes
			// and widens, so equality still holds.
			String tagName = "";

			// Create an ArrayList to store the menu items
			mItems = new ArrayList<MenuItem>();

			MenuItem menuItem = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_DOCUMENT) {
					Log.i(TAG, "xmlpullparser:start document");
					tagName = "";

				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					Log.i(TAG, "xmlpullparser:end document");

				} else if (eventType == XmlPullParser.START_TAG) {

					tagName = xpp.getName();

					if (tagName.equals("menuitem")) {
						menuItem = new MenuItem();
					}
					Log.i(TAG, "xmlpullparser:start tag:" + tagName);

				} else if (eventType == XmlPullParser.END_TAG) {

					tagName = xpp.getName();
					if (tagName.equals("menuitem")) {
						mItems.add(menuItem);

					} else if (tagName.equals("type")) {

						// An empty <type></type> produces no TEXT event, so the type stays null
						// and isMenuTypeNull is set.
						if (menuItem.getType() == null
								|| menuItem.getType().equals("")) {
							isMenuTypeNull = true;
						}
					}

					Log.i(TAG, "xmlpullparser:end tag:" + tagName);
					// The tag name is reset at each end tag. Text between a closing tag and the
					// next opening tag, such as whitespace or newlines, then matches no field and
					// is not stored on the current item.
					tagName = "";

				} else if (eventType == XmlPullParser.TEXT) {

					// Text is stored on whatever menuItem is current. A field tag that appears
					// before the first <menuitem> hits a null item; the NullPointerException is
					// caught below and the whole parse reports failure.
					String tagData = xpp.getText();

					if (tagName.equals("menuid")) {

						menuItem.setID(tagData);
					} else if (tagName.equals("dispid")) {

						menuItem.setDispID(tagData);
					} else if (tagName.equals("type")) {

						menuItem.setType(tagData);
					} else if (tagName.equals("name")) {
						menuItem.setName(tagData);
					}

					else if (tagName.equals("strain_id")) {

						menuItem.setStrainID(tagData);
					} else if (tagName.equals("desc")) {
						menuItem.setDesc(tagData);
					}

					else if (tagName.equals("price_g")) {
						menuItem.setPriceG(tagData);
					}

					else if (tagName.equals("price_8")) {

						menuItem.setPrice8(tagData);
					} else if (tagName.equals("price_4")) {
						menuItem.setPrice4(tagData);
					}

					else if (tagName.equals("price_2")) {
						menuItem.setPrice2(tagData);
					} else if (tagName.equals("price_oz")) {
						menuItem.setPriceOZ(tagData);
					}

					else if (tagName.equals("price_2g")) {
						menuItem.setPrice2G(tagData);
					} else if (tagName.equals("active")) {
						// Integer.valueOf throws on non-numeric text, for example "yes" or "".
						// That ends the loop, and the whole response is treated as a failure, not
						// just this item.
						menuItem.setActive(Integer.valueOf(tagData));
					}

					else if (tagName.equals("position")) {
						menuItem.setPosition(Integer.valueOf(tagData));
					} else if (tagName.equals("thc_percent")) {
						menuItem.setTHCPercent(tagData);
					}

					else if (tagName.equals("cbd_percent")) {
						menuItem.setCBDPercent(tagData);
					} else if (tagName.equals("creation_time")) {
						menuItem.setCreationTime(tagData);
					}

					else if (tagName.equals("last_updated")) {
						menuItem.setLastUpdated(tagData);
					} else if (tagName.equals("in_stock")) {
						menuItem.setInStock(tagData);
					} else if (tagName.equals("cbn_percent")) {
						menuItem.setCBNPercent(tagData);
					} else if (tagName.equals("mjf_last_update")) {
						menuItem.setMJFLastUpdate(tagData);
					} else if (tagName.equals("mjf_images")) {
						menuItem.setMJFImage(tagData);
					}

				}

				// nextToken also reports comments, processing instructions and ignorable
				// whitespace. None of these match a branch above, so they are skipped.
				eventType = (double) xpp.nextToken();
			}

			// Success is reported even when no <menuitem> was found. An empty mItems then takes
			// the no-items branch in OnSuccess.
			isParsedSuccessfully = true;
			Log.i(TAG, "listOfCategories size: " + mItems.size());
		} catch (NullPointerException e) {
			isParsedSuccessfully = false;
		} catch (org.apache.http.ParseException e) {
			isParsedSuccessfully = false;
		} catch (ParseException e) {
			isParsedSuccessfully = false;
		} catch (Exception e) {
			isParsedSuccessfully = false;
		} catch (Throwable e) {
			isParsedSuccessfully = false;
		}
		return isParsedSuccessfully;
	}

	/**
	 * Builds one Row per menu item once, at construction. Later changes to mItems are not
	 * reflected until a new adapter is set.
	 */
	public class ListMenuAdapter extends BaseAdapter {

		private List<Row> rows = null;

		/**
		 * pItem stays null for index 0. isSameMenuType does not read it there because position is
		 * 0.
		 */
		public ListMenuAdapter(Context context, List<MenuItem> menuItems) {
			System.out.println("helloewewe");
			MenuItem pItem = null;
			rows = new ArrayList<Row>();
			for (int index = 0; index < menuItems.size(); index++) {

				if (index > 0) {
					pItem = menuItems.get(index - 1);
				}
				MenuItem cItem = menuItems.get(index);
				String type = cItem.getType();
				// Type matching is case-sensitive. Edibles, Merchandise, Clones and Seeds use the
				// one-item row, Concentrates uses its own row, and anything else, including a null
				// type, uses the multi-item row.
				if ((type != null)
						&& (type.equals("Edibles") || type.equals("Merchandise")
								|| type.equals("Clones") || type.equals("Seeds"))) {

					rows.add(new ROW_VIEW_ONE_ITEM(LayoutInflater.from(context),
							cItem, isSameMenuType(pItem, cItem, index)));
				} else if ((type != null) && (type.equals("Concentrates"))) {

					rows.add(new ROW_CONCENTRATES(LayoutInflater
							.from(context), cItem, isSameMenuType(pItem,
							cItem, index)));
				} else {

					rows.add(new ROW_VIEW_ITEMS(LayoutInflater.from(context),
							cItem, isSameMenuType(pItem, cItem, index)));
				}
			}
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Row getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return rows.get(position).getView(convertView);
		}

		@Override
		public int getViewTypeCount() {
			// The view type count follows RowType, so every Row's getViewType must return a value
			// from 0 to RowType.values().length - 1.
			return RowType.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position).getViewType();
		}

		private boolean isSameMenuType(MenuItem pItem, MenuItem cItem,
				int position) {
			// Returns false for the first row. Otherwise it returns true when both types are null,
			// or when both are non-null and equal ignoring case. For example, "edibles" after
			// "Edibles" counts as the same.
			boolean flag = false;
			if (position > 0) {
				String pIT = pItem.getType();
				String cIT = cItem.getType();
				Log.i(TAG, "pIT: " + pIT + ", cIT: " + cIT);
				if (pIT == null && cIT == null) {
					flag = true;
				} else if (pIT != null && cIT != null) {
					if (pIT.equalsIgnoreCase(cIT)) {
						flag = true;
					}
				}
			}
			Log.i(TAG, "flag: " + flag);
			return flag;
		}

	}

	

}
