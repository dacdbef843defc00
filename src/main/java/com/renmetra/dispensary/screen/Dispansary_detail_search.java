/*
 * Shows one dispensary's detail page and links it to the app's other screens. onCreate wires a
 * WebView and image buttons, shows a progress dialog and starts run() on a worker thread. run()
 * fetches the details JSON for the id in the intent extras, rewrites the matching record's HTML
 * and posts to handler, which loads that HTML into the WebView on the main thread. The shared
 * Vector data holds the record in fixed slots (0 id, 1 distance, 2 name, 3 address, 4 phone, 5
 * website, 6 email, 7 latitude, 8 longitude, 9 description, 10 average rating, 11 review count),
 * and the touch listener and most button handlers read those slots, so they only work once run()
 * has filled them. Without a network, run() instead queues a dialog through handler1 that closes
 * the screen when acknowledged.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.Utils;
import com.valberen.dispensary.screen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class for Dispensary Details Information.
 */

public class Dispansary_detail_search extends Activity implements View.OnClickListener,Runnable {

	private WebView webview;
	/**
	 * Folder where getBitmap keeps downloaded images under hash-based names; onCreate picks it
	 * before any download can happen.
	 */
	private File cacheDir;
	/**
	 * Several buttons come in pairs (for example d_btn_menu and d_btn_menu123) that onClick serves
	 * with the same kind of bundle; onCreate hides btn_info and shows btn_infoupdtae.
	 */
	private ImageButton btn_back_mainscreen, btn_menu, btn_getDir,
			btn_review, btn_addtocontact, btn_location, btn_search, btn_doctors, btn_strain, btn_deal, btn_dct_newup, btn_info, btn_map,btn_deallling,btn_dealnew_update,btn_dealupdate,btn_infoupdtae,btn_photogallaryyyy,btn_menuupdate,btn_reviewupdate;
	private ImageView btn_photo_gallary;

	private static final String	TAG	= "DD";
	
	private TextView txt_review_count;

	/**
	 * hitExtra is the extra of the last WebView hit test, compared against the ~LinkAction~
	 * strings in the touch listener; html_data stays null until run() finds a record whose id
	 * matches.
	 */
	private String html_data, phone_no, hitExtra;

	/**
	 * Parsed from slot 11 in run(); a value of 0 makes the review buttons show "No Review
	 * Available".
	 */
	private int review_count;

	TextView txt1, txt2, txt3, txt4, txt5, txt6, tittl_txt;
	private ProgressDialog pd;
	String dispensary_name,reviewupdate;
	String dis_id;
	/**
	 * Copied from the launch extras and passed unchanged to the screens opened from here.
	 */
	private String marker,addnewupdate;

	/**
	 * A new empty Dispensary is made for every JSON object, but only matching ones are added to
	 * dispan.
	 */
	Dispensary disItem;
	/**
	 * ipint comes from the extras; any value other than 0 stops handler from loading the page into
	 * the WebView.
	 */
	int index,ipint=0;
	String strain_id;
	private String strurl = "http://www.listings.example/disp/";
	/**
	 * Receives large_image_url of the matching record; stays empty when that key is missing.
	 */
	private String temp="";

	ArrayList<Dispensary> dispan = new ArrayList<Dispensary>();
	boolean flag = true;
	/**
	 * Set to 1 in onCreate so the load starts, and back to 0 after run() has posted its result.
	 */
	int view_flag = 0;
    private String distanceupdate;
    /**
     * Filled only by run(): slots 0 and 1 from the extras, then ten slots from the JSON record;
     * readers check size() < 12 or catch the index error.
     */
    Vector<String> data = new Vector<String>();
    /**
     *  Overried Method of Activity class.
     *  onCreate method creates the UI of the screen.
     */
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called with the launching intent before the layout is set and before run() reads the
		// extras.
		Deal_Dispensary_detail.fillDetailExtras(getIntent());
		setContentView(R.layout.dispensary_details);
		view_flag = 1;
		// accessing the application cache directory
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "LazyList");
		else
			cacheDir = getApplicationContext().getCacheDir();
		// mkdir creates only the last folder level, which is enough because both parents already
		// exist.
		if (!cacheDir.exists())
			cacheDir.mkdir();
		webview = (WebView) findViewById(R.id.webkitWebView1);
		webview.setFocusableInTouchMode(false);
		// JavaScript is enabled for the record's html_data.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setFocusable(true);
		// Turns taps on the page's ~LinkAction~ links into email, call or browser intents instead
		// of letting the WebView follow them.
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
				boolean handled = false;
				try {
					hitExtra = hr.getExtra();
					// These strings are built before the action check; until run() has filled
					// slots 4 and 5, elementAt throws, the outer catch returns true and every
					// touch is consumed.
					String s1 = "~LinkAction~sendemail~email", s2 = "~LinkAction~phone~" + data.elementAt(4).toString();
					String s3 = "~LinkAction~openbrowser~" + data.elementAt(5).toString();

					// Only ACTION_UP (value 1) acts; down and move events return false so the
					// WebView still scrolls and records its hit test.
					if (event.getAction() != 1) {
						return handled;
					}
					// The email link sends to slot 6 with fixed subject and body through a
					// chooser; if no app can take it, handled stays false and the WebView gets the
					// event.
					if (hitExtra.equals(s1)) {
						try {
							String eDst = data.elementAt(6).toString();
							Log.d("DS", hitExtra + " Checking! : " + eDst);
							final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
							emailIntent.setType("text/plain");
							emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { eDst });
							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject of email");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "body of email");
							startActivity(Intent.createChooser(emailIntent, "Send mail..."));
							handled = true;
							webview.invalidate();
							webview.clearFocus();
							webview.computeScroll();
							return handled;
						} catch (ActivityNotFoundException e) {
						}
						return handled;
					} else if (hitExtra.equals(s2) || hitExtra.equals(s3)) {
						// ACTION_CALL dials straight away rather than opening the dialer; if the
						// platform refuses, for example without the call permission, the toast is
						// shown instead.
						if (hitExtra.equals(s2)) {
							try {
								Intent dialIntent = new Intent(
										android.content.Intent.ACTION_CALL);
								String url = "tel:" + data.elementAt(4).toString();
								dialIntent.setData(Uri.parse(url));
								startActivity(dialIntent);
								Log.d("DS", hitExtra + " Checking : " + url);
								handled = true;
								webview.clearFocus();
								webview.invalidate();
								webview.computeScroll();
							} catch (Exception e) {
								Toast.makeText(Dispansary_detail_search.this, "Unable to place call", Toast.LENGTH_SHORT).show();
							}
						} else if (hitExtra.equals(s3)) {
							try {
								Intent dialIntent = new Intent(
										android.content.Intent.ACTION_VIEW);
								// Slot 5 is opened as-is; the local Uri named data hides the field
								// only inside this block.
								String str = ""
										+ data.elementAt(5).toString();
								Uri data = Uri.parse(str);
								dialIntent.setData(data);
								startActivity(dialIntent);
								handled = true;
								webview.clearFocus();
								webview.invalidate();
								webview.computeScroll();
							} catch (Exception e) {
							}
						}
						return handled;
					}
				} catch (Exception e) {
					// A null hitExtra (no link under the finger) also ends here, so the event is
					// consumed.
					return true;
				}

				// Any other link returns true, so the WebView never handles the up event and does
				// not navigate.
				return true;
			}
		});

		ScrollView sv = (ScrollView) findViewById(R.id.scroll);
		sv.setVerticalScrollBarEnabled(false);

		// If any lookup in this block fails, the later assignments in it are skipped and the
		// unguarded lines after the block may meet null buttons.
		try {
			btn_back_mainscreen = (ImageButton) findViewById(R.id.d_btn_back);
			btn_map = (ImageButton) findViewById(R.id.d_btn_map);
			btn_back_mainscreen.setOnClickListener(this);
			btn_info = (ImageButton) findViewById(R.id.d_btn_info);
			btn_info.setOnClickListener(this);
			btn_infoupdtae= (ImageButton) findViewById(R.id.d_btn_info123);
			btn_infoupdtae.setOnClickListener(this);
			btn_dealnew_update= (ImageButton) findViewById(R.id.d_btn_dealsss);
			btn_dealnew_update.setOnClickListener(this);
			btn_dealupdate= (ImageButton) findViewById(R.id.d_btn_dealsss123);
			btn_dealupdate.setOnClickListener(this);
			btn_menu = (ImageButton) findViewById(R.id.d_btn_menu);
			btn_menu.setOnClickListener(this);
			btn_menuupdate= (ImageButton) findViewById(R.id.d_btn_menu123);
			btn_menuupdate.setOnClickListener(this);
			btn_photo_gallary = (ImageButton) findViewById(R.id.d_btn_gallary);
			btn_photo_gallary.setOnClickListener(this);
			btn_photogallaryyyy= (ImageButton) findViewById(R.id.d_btn_gallary123);
			btn_photogallaryyyy.setOnClickListener(this);
			btn_getDir = (ImageButton) findViewById(R.id.d_btn_direction);
			btn_getDir.setOnClickListener(this);
			btn_dct_newup= (ImageButton) findViewById(R.id.d_btn_dct_new);
			btn_dct_newup.setOnClickListener(this);
			btn_map.setOnClickListener(this);
		} catch (Exception e) {

		}
		btn_review = (ImageButton) findViewById(R.id.d_btn_reviews);
		btn_addtocontact = (ImageButton) findViewById(R.id.d_btn_add);
		btn_review.setOnClickListener(this);
		btn_reviewupdate= (ImageButton) findViewById(R.id.d_btn_reviews123);
		btn_reviewupdate.setOnClickListener(this);
		btn_addtocontact.setOnClickListener(this);
		btn_location = (ImageButton) findViewById(R.id.d_btn_location);
		btn_search = (ImageButton) findViewById(R.id.d_btn_search);
		btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
		btn_strain = (ImageButton) findViewById(R.id.d_btn_strains);
		btn_deal = (ImageButton) findViewById(R.id.d_btn_deals);
		
		btn_strain.setOnClickListener(this);
		btn_deal.setOnClickListener(this);
		btn_doctors.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_dct_newup= (ImageButton) findViewById(R.id.d_btn_dct_new);
		btn_dct_newup.setOnClickListener(this);
		// The info pair shows only its alternate button on this screen.
		btn_info.setVisibility(View.GONE);
		btn_infoupdtae.setVisibility(View.VISIBLE);
		tittl_txt = (TextView) findViewById(R.id.title);
		tittl_txt.setText("Dispensary Details");
		// view_flag was set to 1 just above, so every creation shows the dialog and starts the
		// worker; pd is dismissed by handler or by run()'s offline branch.
		if (view_flag == 1) {
			pd = ProgressDialog.show(Dispansary_detail_search.this, "Please wait", "Loading...", true, false);
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	/**
     *  Overried The Back key Method of Activity class.
     */
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when it has none does the activity handle the
		// key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
     *  Overried The onResume method. free the memory 
     */
	
	@Override
	public void onResume() {
		super.onResume();
		// System.gc only asks the VM to collect; it guarantees nothing.
		System.gc();
	}

	/**
     *  Overried The onPause method. free the memory 
     */
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	
	/**
	 * Using the Run method  get the list of Dispensary detail information
	 */
	
	@Override
	public void run() {
		String  urlStr = null;
		btn_infoupdtae.setVisibility(View.VISIBLE);
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Offline means both the Wi-Fi radio is off and no network is active; with Wi-Fi on but
		// unconnected the fetch is still attempted.
		if (wm.isWifiEnabled() == false && isOline(Dispansary_detail_search.this) == false) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			
			try {
				// The builder is prepared on the worker thread, but handler1 creates and shows the
				// dialog on the main thread, so builder must be set before the message is sent.
				builder = new AlertDialog.Builder(Dispansary_detail_search.this);
				builder.setTitle("Connection Support");
				builder.setMessage("Connection not available");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Pressing OK closes the screen, since it has nothing to show offline.
						Dispansary_detail_search.this.finish();
					}
				});
				handler1.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		} else {
			try {
				// Missing extras throw here, the outer catch swallows it, data stays empty and
				// handler still posts.
				Bundle b = getIntent().getExtras();
				dis_id = b.getString("Dispensary_id");
				index = b.getInt("index");
				// Slot 0 (id) and, below, slot 1 (distance) are added before any response data,
				// which fixes the slot numbers used everywhere else.
				data.addElement(b.getString("Dispensary_id"));
				marker = b.getString("marker");
				ipint = b.getInt("ipint");
				strain_id = b.getString("strain_id");
				 distanceupdate = b.getString("distance");
				 addnewupdate = b.getString("addnewupdate");
				 reviewupdate= b.getString("reviewupdate");
				
				data.addElement(b.getString("distance"));
				// For id 12 this gives DISPENSARY_DETAILS +
				// "dispensary_id=12&latitude=<lat>&longitude=<long>", using the strings stored in
				// DispensaryConstant without encoding.
				urlStr = DispensaryConstant.DISPENSARY_DETAILS + "dispensary_id=" + dis_id
						+ "&latitude=" + DispensaryConstant.latitude + "&longitude=" + DispensaryConstant.longitude;
				System.out.println("menu item in the text is it" + urlStr);
			
				try {
					StringBuilder sb = new StringBuilder();
					URL url = null;
					Log.i(TAG, "url str: " + urlStr);
					url = new URL(urlStr);
					Log.i(TAG, "url str: " + url);
					URLConnection conn = url.openConnection();
					BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					try {
					String line;
					// Each response line must be a whole JSON array; a line that is not throws
					// JSONException, which ends the read and keeps whatever was found so far.
					while ((line = rd.readLine()) != null) {
						System.out.println("helllllo" + line);
						int lastimg = line.indexOf("<img id=\"image\"");
						JSONArray ja = new JSONArray(line);

						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							disItem = new Dispensary();

							// Only the object whose id equals dis_id, ignoring case, is used.
							if (jo.getString("dispensary_id").equalsIgnoreCase(dis_id)) {
								try {
									temp = jo.getString("large_image_url");
								} catch (Exception e) {
								}
								// Slots 2 to 11 are appended in this fixed order; a second
								// matching object appends ten more past slot 11, so the indexed
								// reads keep the first match while html_data takes the last.
								data.addElement(jo.getString("dispensary_name"));
								data.addElement(jo.getString("address"));
								data.addElement(jo.getString("phone"));
								data.addElement(jo.getString("website"));
								data.addElement(jo.getString("email"));
								data.addElement(jo.getString("latitude"));
								data.addElement(jo.getString("longitude"));
								data.addElement(jo.getString("description"));
								data.addElement(jo.getString("average_rating"));
								data.addElement(jo.getString("review"));
								System.out.println("inaddress field" + data.elementAt(3).toString());
								html_data = jo.getString("html_data");
								// Every name="image" attribute gets border, bordercolor and align
								// attributes appended, and width="260" becomes "300".
								String strReplace = "name=\"image\"" + "border=" + "\"1\" " + "bordercolor="
										+ "\"#000000\" " + "align=" + "\"center\" ";
								int ht = html_data.indexOf("name=\"image\"");
								html_data = html_data.replaceAll("name=\"image\"", strReplace);
								html_data = html_data.replaceAll("width=\"260\"", "width=\"300\"");
								System.out.println("htmlashdsad" + ht);
								try {
									System.out.print("test");
									// Parsed first, so a non-numeric review value throws
									// NumberFormatException and skips the Reviews cut and the
									// rating swaps, leaving review_count at 0.
									review_count = Integer.valueOf((String) data.elementAt(11));
									Log.i(TAG, "review_count: " + data.elementAt(11));
									Log.d("Bugs", html_data);
									// cut the ">Reviews" heading out of the page
									if (html_data.indexOf(">Reviews") >= 0) {
									String str1 = html_data.substring(0, html_data.indexOf(">Reviews"));
									System.out.print("test 222");
									String str2 = html_data.substring(html_data.indexOf(">Reviews") + 14);
									System.out.print("test 333");
									html_data =str1 + str2;
									}
									Log.d("Bugs", html_data);
									

									// rating-N.png maps to the app drawable rating_(5−N)new.png,
									// e.g. rating-2.png becomes rating_3new.png; the new names use
									// "_" rather than "-", so later patterns cannot rewrite them
									// again.
									html_data = html_data.replaceAll("rating-0.png","file:///android_res/drawable/" + "rating_5" + "new.png");
									html_data = html_data.replaceAll("rating-1.png","file:///android_res/drawable/" + "rating_4" + "new.png");
									html_data = html_data.replaceAll("rating-2.png","file:///android_res/drawable/" + "rating_3" + "new.png");
									html_data = html_data.replaceAll("rating-3.png","file:///android_res/drawable/" + "rating_2" + "new.png");
									html_data = html_data.replaceAll("rating-4.png","file:///android_res/drawable/" + "rating_1" + "new.png");
									html_data = html_data.replaceAll("rating-5.png","file:///android_res/drawable/" + "rating_0" + "new.png");
									System.out.println("html_Data 888888 = " + html_data);

								} catch (Exception e) {
								}
								dispan.add(disItem);
							}
						}
					}
					} finally {
						// The reader is closed even when parsing fails.
						rd.close();
					}

				} catch (MalformedURLException ex) {
				} catch (IOException ex) {
				} catch (JSONException ex) {
					ex.printStackTrace();
				} catch (NullPointerException ex) {
				} catch (ParseException e) {
				} catch (org.apache.http.ParseException e) {
				} catch (Exception e) {
					 
				}

			} catch (Exception ex) {
			}
			// Posted after every fetch attempt, successful or not, so the progress dialog is
			// always dismissed and a failed load gets its toast.
			handler.sendEmptyMessage(0);
			view_flag = 0;
		}
	}

	
	/**
	 * Overried OnClickListener Method Of Activity Class. 
	 */
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.d_btn_location:
			// The top-level tabs set DispensaryConstant.global_flag (0 location, 2 search, 3
			// doctors, 6 doctor clinics, 5 deals, 4 strains) and finish this screen.
			DispensaryConstant.global_flag = 0;
			Intent I_location = new Intent(Dispansary_detail_search.this, DispensaryListScreen.class);
			startActivity(I_location);
			finish();

			break;
		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			Intent I_search = new Intent(Dispansary_detail_search.this, SearchScreen.class);
			startActivity(I_search);
			finish();
			break;
		case R.id.d_btn_doctors:
			DispensaryConstant.global_flag = 3;
			Intent I_doctor = new Intent(Dispansary_detail_search.this, Dispensary_Blog.class);
			startActivity(I_doctor);
			finish();
			break;

		case R.id.d_btn_map:

			// Needs all twelve slots, so taps before the details load do nothing.
			if (data.size() < 12)
				break;
			Bundle b = new Bundle();

			b.putString("id", data.elementAt(0).toString());
			b.putString("dist", data.elementAt(1).toString());
			// Latitude and longitude go to MapSub as the strings received from the server.
			b.putString("lat", data.elementAt(7).toString());
			b.putString("long", data.elementAt(8).toString());
			b.putString("title", data.elementAt(2).toString());
			b.putString("address", data.elementAt(3).toString());
			b.putString("marker", marker);
			Intent intent02 = new Intent(this, MapSub.class);
			intent02.putExtras(b);
			startActivity(intent02);
			break;

		case R.id.d_btn_back:
			finish();
			break;
		case R.id.d_btn_menu:
			Log.i(TAG, "menu clicked!");
			
			
			// The try catches the index error when data is not yet filled, so the tap then does
			// nothing.
			try{
		
			// The static MapRoute coordinates are set before the next screen starts; the gallery
			// and deal buttons do the same.
			MapRoute.dlat= (String)data.get(7);
			MapRoute.dlong=(String)data.get(8);
			Intent I_menu = new Intent(Dispansary_detail_search.this, MenuScreen.class);
			Bundle b1 = new Bundle();
			b1.putInt("review_count", review_count);
			b1.putString("id", dis_id);
			b1.putString("Dispensary_id", dis_id);
			b1.putString("distance",distanceupdate);
			b1.putString("marker", marker);
			b1.putString("clinic_name", data.elementAt(2).toString());
			b1.putString("clinic_id", data.elementAt(0).toString());
			b1.putString("strain_id", strain_id);
			b1.putInt("index", index);
			String ad1=data.elementAt(3).toString();
			b1.putString("addnewupdate", ad1);
			b1.putString("addnewupdate1",addnewupdate);
			b1.putString("dlat", (String)data.get(7));
			b1.putString("dlong", (String)data.get(8));
			b1.putString("reviewupdate",reviewupdate);
			b1.putString("review", data.elementAt(11).toString());
			b1.putString("average_rating", data.elementAt(10).toString());
			b1.putString("name", data.elementAt(2).toString());
			b1.putString("phone", data.elementAt(4));
			b1.putString("email", data.elementAt(6));
			I_menu.putExtras(b1);
			startActivity(I_menu);
			}catch (Exception e) {

		}
			break;
			

		// Reverse-geocodes the stored current position and the dispensary's position into address
		// text, then opens a driving-directions URL between them.
		case R.id.d_btn_direction:
			try {
			
			String destination = DispensaryConstant.latitude + DispensaryConstant.longitude;

			String strDest = (String) data.get(7) + data.get(8);
			// One result is asked for and exactly one is read; an empty list makes get(0) throw,
			// the catch swallows it and nothing opens.
			int maxResult = 1;
			String[] source = new String[maxResult];

			double latitude = Double.parseDouble(DispensaryConstant.latitude);
			double longitude = Double.parseDouble(DispensaryConstant.longitude);

			Geocoder geocoder = new Geocoder(Dispansary_detail_search.this, Locale.ENGLISH);
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, maxResult);
			for (int y = 0; y < maxResult; y++) {

				Address returnedAddress = addresses.get(y);
				StringBuilder strReturnedAddress = new StringBuilder();
				// All address lines are joined, each followed by a newline.
				for (int x = 0; x <= returnedAddress.getMaxAddressLineIndex(); x++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(x)).append("\n");
				}
				String strAdd = strReturnedAddress.toString();
				source[y] = strAdd;
				System.out.println("addtess list   " + source[y]);
			}

			String[] destination1 = new String[maxResult];

			double latitude1 = Double.parseDouble((String) data.get(7));
			double longitude1 = Double.parseDouble((String) data.get(8));
			System.out.println("lat long corresponding" + latitude1 + longitude1);

			Geocoder geocoder1 = new Geocoder(Dispansary_detail_search.this, Locale.ENGLISH);
			List<Address> addresses1 = geocoder1.getFromLocation(latitude1, longitude1, maxResult);
			for (int y = 0; y < maxResult; y++) {
				Address returnedAddress = addresses1.get(y);
				StringBuilder strReturnedAddress = new StringBuilder();
				for (int x = 0; x <= returnedAddress.getMaxAddressLineIndex(); x++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(x)).append("\n");
				}
				String strAdd = strReturnedAddress.toString();
				destination1[y] = strAdd;
				System.out.println("addtess list update   " + destination1[0]);
			}

			// Source and destination are the joined address texts, with "dirflg=d" asking for
			// driving directions.
			String strurl = "https://maps.google.com/maps?saddr= " + source[0] + "&daddr=" + destination1[0] + "&dirflg=d";
			System.out.println("strurl" + strurl);
			Uri uri = Uri.parse(strurl);

			Intent intentGetDir = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intentGetDir);
			} catch (Exception e) {

			}
			break;

		case R.id.d_btn_add:
		{
			if (data.size() < 12)
				break;
			// Opens the contacts insert screen prefilled with the name, phone and email slots.
			Intent intent = new Intent(android.content.Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);

			intent.putExtra("name", data.elementAt(2).toString());
			intent.putExtra("phone", data.elementAt(4));
			intent.putExtra("email", data.elementAt(6));
			startActivity(intent);
			break;
		}
		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			Intent I_doct = new Intent(Dispansary_detail_search.this, Doctors_Clinic_List.class);
			startActivity(I_doct);
			finish();
			break;

		case R.id.d_btn_deals:
			DispensaryConstant.global_flag = 5;
			Intent I_deal = new Intent(Dispansary_detail_search.this, Dispensary_Deal.class);
			startActivity(I_deal);
			finish();
			break;
		case R.id.d_btn_strains:
			DispensaryConstant.global_flag = 4;
			Intent I_strain = new Intent(Dispansary_detail_search.this, Dispensary_Strains.class);
			startActivity(I_strain);
			finish();
			break;
			
	// Builds the same bundle as d_btn_menu except strain_id and index.
	case R.id.d_btn_menu123:
		Log.i(TAG, "menu clicked!");
		try{
		MapRoute.dlat= (String)data.get(7);
		MapRoute.dlong=(String)data.get(8);
		Intent I_Home = new Intent(this, MenuScreen.class);
		
		Bundle b4 = new Bundle();
		
		b4.putString("dlat", (String)data.get(7));
		b4.putString("dlong", (String)data.get(8));
		b4.putInt("review_count", review_count);
		b4.putString("id", dis_id);
		b4.putString("Dispensary_id", dis_id);
		b4.putString("distance",distanceupdate);
		b4.putString("marker", marker);
		b4.putString("clinic_name", data.elementAt(2).toString());
		b4.putString("clinic_id", data.elementAt(0).toString());
		String ad=data.elementAt(3).toString();
		System.out.println("address update noew"+ad);
		b4.putString("reviewupdate", reviewupdate);
 		b4.putString("addnewupdate", ad);
		b4.putString("addnewupdate1",addnewupdate);
		b4.putString("review", data.elementAt(11).toString());
		b4.putString("average_rating", data.elementAt(10).toString());
		b4.putString("name", data.elementAt(2).toString());
		b4.putString("phone", data.elementAt(4));
		b4.putString("email", data.elementAt(6));
		I_Home.putExtras(b4);
		startActivity(I_Home);
		}catch (Exception e) {
			

		}
		break;
	case R.id.d_btn_reviews:
	{
		if (data.size() < 12)
			break;
		String asd4=(String) data.get(7);
		String asd6 = (String) data.get(8);
		
		// The dialog does not stop the flow: ReviewScreen is still started right after it.
		if(review_count==0){
			builder = new AlertDialog.Builder(Dispansary_detail_search.this);
			builder.setMessage("No Review Available");
			builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
				}		
			});	
			
			AlertDialog alert = builder.create();
			alert.show();
			
		}
		System.out.println("new update123");
		Bundle b3 = new Bundle();
		b3.putString("dlat", (String)data.get(7));
		b3.putString("dlong", (String)data.get(8));
		b3.putInt("review_count", review_count);
		b3.putString("Dispensary_id", dis_id);
		b3.putString("distance",distanceupdate);
		b3.putString("marker", marker);
 		b3.putString("reviewupdate", reviewupdate);
 		b3.putString("clinic_name", data.elementAt(2).toString());
		b3.putString("clinic_id", data.elementAt(0).toString());
		b3.putString("name", data.elementAt(2).toString());
		String ad2=data.elementAt(3).toString();
		b3.putString("addnewupdate", data.elementAt(3).toString());
		b3.putString("addnewupdate1",addnewupdate);
		b3.putString("review", data.elementAt(11).toString());
		b3.putString("average_rating", data.elementAt(10).toString());
		b3.putString("phone", data.elementAt(4));
		b3.putString("email", data.elementAt(6));
		Intent I_revie = new Intent(this, ReviewScreen.class);
		I_revie.putExtras(b3);
		startActivity(I_revie);
		break;
	}
		case R.id.d_btn_reviews123:
		{
			// Same guard and bundle as d_btn_reviews; a zero count likewise shows the dialog and
			// still opens ReviewScreen.
			if (data.size() < 12)
				break;
			String asd3=(String) data.get(7);
			String asd5 = (String) data.get(8);
			
		
			System.out.println("new update");
			if(review_count==0){
				builder = new AlertDialog.Builder(Dispansary_detail_search.this);
				builder.setMessage("No Review Available");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}		
				});	
				
				AlertDialog alert = builder.create();
				alert.show();
				
			}
			Bundle b2 = new Bundle();
			b2.putString("dlat", (String)data.get(7));
			b2.putString("dlong", (String)data.get(8));
			b2.putInt("review_count", review_count);
			b2.putString("Dispensary_id", dis_id);
			b2.putString("distance",distanceupdate);
			b2.putString("reviewupdate", reviewupdate);
			b2.putString("marker", marker);
			b2.putString("name", data.elementAt(2).toString());
			String add3=data.elementAt(3).toString();
			b2.putString("addnewupdate", add3);
			b2.putString("addnewupdate1",addnewupdate);
			b2.putString("review", data.elementAt(11).toString());
			b2.putString("average_rating", data.elementAt(10).toString());
			b2.putString("phone", data.elementAt(4));
			b2.putString("email", data.elementAt(6));
			b2.putString("clinic_name", data.elementAt(2).toString());
			b2.putString("clinic_id", data.elementAt(0).toString());
			Intent I_revie_update = new Intent(this, ReviewScreen.class);
			I_revie_update.putExtras(b2);
			startActivity(I_revie_update);
			break;
		}
		// Both gallery buttons send the same bundle shape as the menu buttons to the photo
		// gallery.
		case R.id.d_btn_gallary:
			try{
				MapRoute.dlat=(String)data.get(7);
				MapRoute.dlong=(String)data.get(8);
			Intent I_gallary = new Intent(Dispansary_detail_search.this, Dispansary_Photo_Gallary.class);
			Bundle b32 = new Bundle();
			b32.putInt("review_count", review_count);
			b32.putString("Dispensary_id", dis_id);
			b32.putString("distance",distanceupdate);
			b32.putString("marker", marker);
	 		b32.putString("reviewupdate", reviewupdate);
			b32.putString("clinic_name", data.elementAt(2).toString());
			b32.putString("clinic_id", data.elementAt(0).toString());
			b32.putString("name", data.elementAt(2).toString());
			String ad21=data.elementAt(3).toString();
			b32.putString("addnewupdate", ad21);
			b32.putString("addnewupdate1",addnewupdate);
			b32.putString("dlat", (String)data.get(7));
			b32.putString("dlong", (String)data.get(8));
			b32.putString("review", data.elementAt(11).toString());
			b32.putString("average_rating", data.elementAt(10).toString());
			b32.putString("phone", data.elementAt(4));
			b32.putString("email", data.elementAt(6));
			I_gallary.putExtras(b32);
			startActivity(I_gallary);
			}catch (Exception e) {
			}
			break;
			
		
		case R.id.d_btn_gallary123:
			try{
				MapRoute.dlat=(String)data.get(7);
				MapRoute.dlong=(String)data.get(8);
			Intent I_gallary123 = new Intent(Dispansary_detail_search.this, Dispansary_Photo_Gallary.class);
			Bundle b231 = new Bundle();
			b231.putInt("review_count", review_count);
			b231.putString("Dispensary_id", dis_id);
			b231.putString("distance",distanceupdate);
			b231.putString("marker", marker);
			b231.putString("clinic_name", data.elementAt(2).toString());
			b231.putString("clinic_id", data.elementAt(0).toString());
			b231.putString("name", data.elementAt(2).toString());
			String ad213=data.elementAt(3).toString();
	 		b231.putString("reviewupdate", reviewupdate);
			b231.putString("addnewupdate", ad213);
			b231.putString("addnewupdate1",addnewupdate);
			b231.putString("dlat", (String)data.get(7));
			b231.putString("dlong", (String)data.get(8));
			b231.putString("review", data.elementAt(11).toString());
			b231.putString("average_rating", data.elementAt(10).toString());
			b231.putString("phone", data.elementAt(4));
			b231.putString("email", data.elementAt(6));
			I_gallary123.putExtras(b231);
			startActivity(I_gallary123);
			}catch (Exception e) {
			
			}
			break;
			
		// Both deal buttons send the same bundle shape to Dispensary_tab_deal.
		case R.id.d_btn_dealsss:
			try{
				MapRoute.dlat=(String)data.get(7);
				MapRoute.dlong=(String)data.get(8);
			
			Intent I_deals= new Intent(Dispansary_detail_search.this, Dispensary_tab_deal.class);
			Bundle bdeal = new Bundle();
			bdeal.putInt("review_count", review_count);
			bdeal.putString("Dispensary_id", dis_id);
			bdeal.putString("distance",distanceupdate);
			bdeal.putString("marker", marker);
	 		bdeal.putString("reviewupdate", reviewupdate);
			bdeal.putString("clinic_name", data.elementAt(2).toString());
			bdeal.putString("clinic_id", data.elementAt(0).toString());
			bdeal.putString("name", data.elementAt(2).toString());
			String addr=data.elementAt(3).toString();
			bdeal.putString("addnewupdate", addr);
			bdeal.putString("addnewupdate1",addnewupdate);
			bdeal.putString("dlat", (String)data.get(7));
			bdeal.putString("dlong", (String)data.get(8));
			bdeal.putString("review", data.elementAt(11).toString());
			bdeal.putString("average_rating", data.elementAt(10).toString());
			bdeal.putString("phone", data.elementAt(4));
			bdeal.putString("email", data.elementAt(6));
			I_deals.putExtras(bdeal);
			startActivity(I_deals);
			}catch (Exception e) {
			
			}
			break;
			
		case R.id.d_btn_dealsss123:
			try{
				MapRoute.dlat=(String)data.get(7);
				MapRoute.dlong=(String)data.get(8);
			Intent I_deals1= new Intent(Dispansary_detail_search.this, Dispensary_tab_deal.class);
			Bundle bdeal1 = new Bundle();
			bdeal1.putInt("review_count", review_count);
			bdeal1.putString("Dispensary_id", dis_id);
			bdeal1.putString("distance",distanceupdate);
			bdeal1.putString("marker", marker);
			bdeal1.putString("clinic_name", data.elementAt(2).toString());
			bdeal1.putString("clinic_id", data.elementAt(0).toString());
			bdeal1.putString("name", data.elementAt(2).toString());
			bdeal1.putString("reviewupdate", reviewupdate);

			String addr1=data.elementAt(3).toString();
			bdeal1.putString("addnewupdate", addr1);
			bdeal1.putString("addnewupdate1",addnewupdate);
			bdeal1.putString("dlat", (String)data.get(7));
			bdeal1.putString("dlong", (String)data.get(8));
			bdeal1.putString("review", data.elementAt(11).toString());
			bdeal1.putString("average_rating", data.elementAt(10).toString());
			bdeal1.putString("phone", data.elementAt(4));
			bdeal1.putString("email", data.elementAt(6));
			I_deals1.putExtras(bdeal1);
			startActivity(I_deals1);
			}catch (Exception e) {
			

		}
		break;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so the dialog is created and shown
	 * there; it reads builder, which run() sets before sending.
	 */
	private Handler	handler1	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										AlertDialog alert = builder.create();
										alert.show();
									}
								};
	private AlertDialog.Builder builder;

	/**
	 * Returns the image for url, from the cache folder when present, otherwise downloading it
	 * there first; null on any failure.
	 */
	private Bitmap getBitmap(String url) {
		// Identify image uniquely on the file-system, based on URL
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);

		// Check the availability of the image in file-system
		Bitmap b = decodeFile(f);
		// A missing or undecodable cache file gives null, which falls through to the download.
		if (b != null)
			return b;
		Bitmap bm = null;
		try {

			// if it doesn't exist in file-system, request from URL
			URL imageUrl = new URL(url);
			InputStream is = imageUrl.openStream();
			OutputStream os = new FileOutputStream(f);

			Utils.CopyStream(is, os);

			os.close();

			// The fresh file is decoded through decodeFile, so downloaded and cached images get
			// the same downscaling.
			bm = decodeFile(f);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return bm;
	}

	/**
	 * Decodes the file at a reduced size; null when the file is missing or cannot be decoded.
	 */
	private Bitmap decodeFile(File f) {
		// Decode image size
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the width and height, without loading pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// The new size we want to scale to
			final int REQUIRED_SIZE = 70;

			// Find the scale value
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves both sides while both halves stay at least 70, adding 1 to scale per halving:
			// 400x300 goes to 200x150 (scale 2), then 100x75 (scale 3), then stops since 50 < 70.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale++;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// An image that could not be measured has size 0, leaves scale at 1, and the second
			// decode then returns null.
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	/**
	 * Runs on the main thread after run() finishes and is the only place the page reaches the
	 * WebView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When ipint is not 0 the page is not loaded, though the dialog is still dismissed.
			if (ipint == 0) {
				System.out.println("pinint " + ipint);
				webview.loadDataWithBaseURL(null, html_data, "text/html", "utf-8", null);
			}
			// html_data is null when no record matched or the fetch failed.
			if (html_data == null)
				Toast.makeText(Dispansary_detail_search.this, "Unable to load dispensary details", Toast.LENGTH_LONG).show();
			if (pd != null && pd.isShowing())
				pd.dismiss();
		}
	};

	/**
	 * True when the active network is connected or connecting; false when there is no manager, no
	 * active network, or the query throws.
	 */
	private boolean isOline(Context cntx) {
		boolean online = false;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr != null) {
				NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
				if (netInfo != null)
					online = netInfo.isConnectedOrConnecting();
			}
		} catch (Exception e) {

		}
		return online;
	}
}
