/*
 * Shows a paged list of strains fetched as XML, unless DispensaryConstant.global_flag names
 * another tab, in which case it forwards to that tab's screen and finishes. A load runs MenuPage
 * on a new thread: it builds the URL from pageno and the stored coordinates, checks connectivity,
 * downloads with MenuPageRequest and parses into loadedStrains with ParseResponse. The outcome is
 * posted to the UI thread. OnSuccess publishes the list to mstrains and rebuilds the adapter.
 * OnFailure and OnNoInternet roll pageno back to loadedPageno and show a toast.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterStrains;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.Strains;
import com.valberen.dispensary.screen.R;

import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Dispensary_Strain_new extends Activity implements View.OnClickListener {
	private ImageButton btn_dispansary_list, btn_search, btn_doctors;
	private ImageButton btn_strains, btn_refresh, btn_map;
	private ImageView imm;
	private final String TAG = "DLS";
	private ListView list;
	private ProgressDialog pd = null;
	private ImageButton btn_new_dct, btn_more_strain, btn_deals; // Button for
																	// header
																	// purpose.
	private AlertDialog.Builder builder;
	private boolean flag = false, isMenuTypeNull = false;
	final String welcomeScreenShownPref = "welcomeScreenShown";
	private ImageButton imgback;
	SharedPreferences mPrefs;
	/**
	 * Counts footer additions and footer taps. The footer is added only while this is 0, so it is
	 * added once per activity instance.
	 */
	int accountMore = 0;
	/**
	 * Stays null until the first successful load. It is assigned only in OnSuccess on the UI
	 * thread, and the adapter and go_To_Details both read it.
	 */
	public static ArrayList<Strains> mstrains=null;
	/**
	 * Written by ParseResponse on the worker thread and read by OnSuccess. runOnUiThread queues
	 * that read after the write has finished.
	 */
	private ArrayList<Strains> loadedStrains;
	/**
	 * The page being requested. It is raised before a forward load and lowered by the back button,
	 * and a failed load resets it to loadedPageno.
	 */
	public int pageno = 1;
	/**
	 * The page currently on screen. Only OnSuccess changes it, so it stays valid after any failed
	 * load.
	 */
	private int loadedPageno = 1;
	private LazyAdapterStrains localListMenuAdapter;
	/**
	 * The last URL MenuPage built, rebuilt on every load.
	 */
	private static String strainlink = null;
	static int upMark = 0;
	private LazyAdapterStrains lzm;
	public LazyAdapterStrains listStrain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensary_strains);

		// A global_flag of 2, 3, 0, 5 or 6 forwards to that tab's screen and finishes without
		// filling in the layout set above. Only other values build the strain list.
		if (DispensaryConstant.global_flag == 2) {
			Intent intent = new Intent(Dispensary_Strain_new.this,
					SearchScreen.class);
			startActivity(intent);
			finish();
		}

		else if (DispensaryConstant.global_flag == 3) {
			Intent intent = new Intent(Dispensary_Strain_new.this,
					Dispensary_Blog.class);
			startActivity(intent);
			finish();
		} else if (DispensaryConstant.global_flag == 0) {
			Intent intent = new Intent(Dispensary_Strain_new.this,
					DispensaryListScreen.class);
			startActivity(intent);
			finish();
		} else if (DispensaryConstant.global_flag == 5) {
			Intent intent = new Intent(Dispensary_Strain_new.this,
					Dispensary_Deal.class);
			startActivity(intent);
			finish();
		}

		else if (DispensaryConstant.global_flag == 6) {
			Intent intent = new Intent(Dispensary_Strain_new.this,
					Doctors_Clinic_List.class);
			startActivity(intent);
			finish();
		} else {
			try {
				btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
				btn_search = (ImageButton) findViewById(R.id.d_btn_search);
				btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
				btn_deals = (ImageButton) findViewById(R.id.d_btn_deals);
				btn_deals.setOnClickListener(this);
				btn_new_dct = (ImageButton) findViewById(R.id.d_btn_dct_new);
				btn_new_dct.setOnClickListener(this);
				btn_more_strain = (ImageButton) findViewById(R.id.d_btn_morestrain);
				btn_more_strain.setOnClickListener(this);
				btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
				list = (ListView) findViewById(R.id.d_list_view);

				imgback = (ImageButton) findViewById(R.id.rl_btn_back);
				imgback.setOnClickListener(this);
				imgback.setVisibility(View.INVISIBLE);
				btn_dispansary_list.setOnClickListener(this);
				btn_search.setOnClickListener(this);
				btn_doctors.setOnClickListener(this);

				Display display = getWindowManager().getDefaultDisplay();
				// The width is in pixels, and only it gates the resizing below.
				int s_width = display.getWidth(); // deprecated
				int s_height = display.getHeight(); // deprecated

				// Resize the header buttons by screen size, except on 720 px wide screens
				if (s_width != 720) {

					// LayoutParams sizes are raw pixels. Large and normal size classes get 72 px
					// tall buttons with the dispensary button 125 wide and the rest 105. Small
					// gets 56 tall, 105 and 80 wide. Any other class gets 56 tall, 80 and 75 wide.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						ViewGroup.LayoutParams params = btn_deals
								.getLayoutParams();
						params.height = 72;
						params.width = 105;
						btn_deals.setLayoutParams(params);

						params = btn_dispansary_list.getLayoutParams();
						params.height = 72;
						params.width = 125;
						btn_dispansary_list.setLayoutParams(params);

						params = btn_strains.getLayoutParams();
						params.height = 72;
						params.width = 105;
						btn_strains.setLayoutParams(params);

						params = btn_search.getLayoutParams();
						params.height = 72;
						params.width = 105;
						btn_search.setLayoutParams(params);

						params = btn_doctors.getLayoutParams();
						params.height = 72;
						params.width = 105;
						btn_doctors.setLayoutParams(params);
					} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						ViewGroup.LayoutParams params = btn_deals
								.getLayoutParams();
						params.height = 72;
						params.width = 105;
						btn_deals.setLayoutParams(params);

						params = btn_dispansary_list.getLayoutParams();
						params.height = 72;
						params.width = 125;
						btn_dispansary_list.setLayoutParams(params);

						params = btn_strains.getLayoutParams();
						params.height = 72;
						params.width = 105;
						btn_strains.setLayoutParams(params);

						params = btn_search.getLayoutParams();
						params.height = 72;
						params.width = 105;
						btn_search.setLayoutParams(params);

						params = btn_doctors.getLayoutParams();
						params.height = 72;
						params.width = 105;
						btn_doctors.setLayoutParams(params);
					}

					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
						ViewGroup.LayoutParams params = btn_deals
								.getLayoutParams();
						params.height = 56;
						params.width = 80;
						btn_deals.setLayoutParams(params);

						params = btn_dispansary_list.getLayoutParams();
						params.height = 56;
						params.width = 105;
						btn_dispansary_list.setLayoutParams(params);

						params = btn_strains.getLayoutParams();
						params.height = 56;
						params.width = 80;
						btn_strains.setLayoutParams(params);

						params = btn_search.getLayoutParams();
						params.height = 56;
						params.width = 80;
						btn_search.setLayoutParams(params);

						params = btn_doctors.getLayoutParams();
						params.height = 56;
						params.width = 80;
						btn_doctors.setLayoutParams(params);
					} else {
						ViewGroup.LayoutParams params = btn_deals
								.getLayoutParams();
						params.height = 56;
						params.width = 75;
						btn_deals.setLayoutParams(params);

						params = btn_dispansary_list.getLayoutParams();
						params.height = 56;
						params.width = 80;
						btn_dispansary_list.setLayoutParams(params);

						params = btn_strains.getLayoutParams();
						params.height = 56;
						params.width = 75;
						btn_strains.setLayoutParams(params);

						params = btn_search.getLayoutParams();
						params.height = 56;
						params.width = 75;
						btn_search.setLayoutParams(params);

						params = btn_doctors.getLayoutParams();
						params.height = 56;
						params.width = 75;
						btn_doctors.setLayoutParams(params);

					}
				}

			}

			catch(android.net.ParseException  ex)
			{
				// A failure while wiring the views returns before any load starts, so no dialog is
				// shown and the list stays empty.
				return;
			}catch (Exception e) {
				return;
			}
			try {
				// Whichever of OnSuccess, OnFailure or OnNoInternet runs for this load dismisses
				// this dialog.
				pd = ProgressDialog.show(this, "Please wait", "Loading...",
						true, false);
				// The network request and parsing run off the UI thread. Only the posted runnables
				// touch views.
				Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
				callHomePage.start();
			}
            catch(android.net.ParseException  ex)
			{
				
			}

			catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.d_btn_search:
			// Each tab button stores its tab in global_flag before switching. onCreate reads the
			// same flag to forward straight to that tab when this screen is opened again.
			DispensaryConstant.global_flag = 2;
			Intent intent1 = new Intent(Dispensary_Strain_new.this,
					SearchScreen.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			 System.gc();
			finish();
			break;
		case R.id.d_btn_doctors:
			DispensaryConstant.global_flag = 3;
			Intent intent2 = new Intent(Dispensary_Strain_new.this,
					Dispensary_Blog.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			 System.gc();
			finish();
			break;
		case R.id.d_btn_dispansary:
			DispensaryConstant.global_flag = 0;
			Intent intent = new Intent(Dispensary_Strain_new.this,
					DispensaryListScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			 System.gc();
			finish();
			break;
		case R.id.d_btn_morestrain:
			// This header button raises pageno and loads without a progress dialog. A failure
			// brings pageno back through OnFailure or OnNoInternet.
			pageno++;
			Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
			callHomePage.start();
			break;
		case R.id.rl_btn_back:
			System.gc();
			
			// Paging back works only from page 2 or higher. For example, on page 3 it sets pageno
			// to 2 and reloads, while on page 1 nothing happens.
			if (pageno != 0 && pageno != 1) {
				pd = ProgressDialog.show(this, "Please wait", "Loading...",
						true, false);
				pageno--;

				Thread callFirstPage = new Thread(null, MenuPage, "Menu Page");
				callFirstPage.start();
			}
			break;
		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
					Intent intentupp = new Intent(Dispensary_Strain_new.this,
					Doctors_Clinic_List.class);
					intentupp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentupp);
					 System.gc();
					finish();
			break;
		case R.id.d_btn_deals:
			DispensaryConstant.global_flag = 5;
					Intent intent4 = new Intent(Dispensary_Strain_new.this,
					Dispensary_Deal.class);
					intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent4);
					System.gc();
					finish();
			break;
		}
	}

	// Check connectivity...
	private boolean IsOnline(Context pContext) {
		// Returns true only when there is an active network and it reports a connection. No
		// network gives a null NetworkInfo and false.
		Log.i(TAG, "IsOnline");
		ConnectivityManager cm = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * pos indexes mstrains directly. The chosen strain's id and name go to Strain_detail as the
	 * "strain_id" and "name" extras. Any exception, such as a null mstrains or a position past its
	 * end, is caught, and no screen opens.
	 */
	public void go_To_Details(int pos) {
		try {
			String dis_id = mstrains.get(pos).getid();
			String nameretrn = mstrains.get(pos).getname();
			System.out.println("mark me starin" + dis_id);
			Bundle bundle = new Bundle();
			bundle.putString("strain_id", dis_id);
			bundle.putString("name", nameretrn);

			Intent intent = new Intent(Dispensary_Strain_new.this,
					Strain_detail.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		catch (Exception e) {
		}
	}

	// ################################################################################
	// ##################### MENU PAGE
	// ################################################################################
	private Runnable MenuPage = new Runnable() {
		public void run() {

			// The URL carries the requested page and the latitude and longitude from
			// DispensaryConstant, all read on this worker thread.
			strainlink = "https://www.dispensary-listing.example/menu_new.php?strains=3"
					+ "&page=" + pageno + "&lat="
					+ DispensaryConstant.latitude + "&lon="
					+ DispensaryConstant.longitude;
			if (IsOnline(getApplicationContext())) {
				// MenuPageRequest returns null on any download error, and ParseResponse then
				// returns false. Network and parse errors therefore both end in OnFailure, while a
				// missing connection ends in OnNoInternet.
				if (ParseResponse(MenuPageRequest(strainlink)))
					runOnUiThread(OnSuccess);
				else
					runOnUiThread(OnFailure);
			} else {
				runOnUiThread(OnNoInternet);
			}
		}
	};
	private Runnable OnSuccess = new Runnable() {
		public void run() {
			// The page is committed only here, so loadedPageno names the page whose items are
			// shown.
			loadedPageno = pageno;
			mstrains = loadedStrains;
			// The back button is shown only from page 2 onward, matching the check in onClick.
			if (pageno == 1 || pageno == 0) {
				imgback.setVisibility(View.INVISIBLE);
			} else {
				imgback.setVisibility(View.VISIBLE);
			}
			// Footer button that loads the next page
			ImageButton b_more = new ImageButton(Dispensary_Strain_new.this);
			// accountMore is 0 only on the first success, because footer taps also raise it. Later
			// loads create b_more without adding it to the list.
			if (accountMore == 0) {
				b_more.setBackgroundColor(Color.TRANSPARENT);
				b_more.setImageResource(R.drawable.btn_strains_copy);
				list.addFooterView(b_more);
				accountMore++;
			}
			// Each load builds a new adapter over the new page alone, so page 2 replaces page 1
			// rather than being appended to it.
			localListMenuAdapter = new LazyAdapterStrains(
					Dispensary_Strain_new.this, mstrains);
			list.setVisibility(View.INVISIBLE);
			localListMenuAdapter.notifyDataSetChanged();
			list.setAdapter(localListMenuAdapter);
			if (pd != null && pd.isShowing())
				pd.dismiss();
			list.setVisibility(View.VISIBLE);
			localListMenuAdapter.notifyDataSetChanged();

			// The listener is set on every new b_more, but only the first one is in the list. The
			// footer on screen keeps the listener from the first load, which shows a dialog,
			// raises pageno and accountMore, and starts MenuPage.
			b_more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					pd = ProgressDialog.show(Dispensary_Strain_new.this,
							"Please wait", "Loading...", true, false);
					pageno++;
					accountMore++;
					Thread callHomePage = new Thread(null, MenuPage,
							"Menu Page");
					callHomePage.start();
				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// The tapped position is resolved against mstrains, which OnSuccess set to
					// this page's list.
					go_To_Details(pos);
					localListMenuAdapter.notifyDataSetChanged();
				}
			});

		}
	};

	private Runnable OnFailure = new Runnable() {
		public void run() {
			// For example, with page 2 shown, a footer tap sets pageno to 3. If that load fails,
			// pageno returns to 2, so the next tap asks for page 3 again.
			pageno = loadedPageno;
			if (pd != null && pd.isShowing())
				pd.dismiss();
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(),
					"Unable to load strains", 0).show();
		}
	};
	
	private Runnable OnNoInternet = new Runnable() {
		public void run() {
			// This uses the same rollback as OnFailure, so the page number never drifts ahead of
			// what is shown.
			pageno = loadedPageno;
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Toast.makeText(getApplicationContext(),
					"No Network Connection!", 0).show();
		}
	};

	// ################################################################################
	// ##################### MENU PAGE
	// ################################################################################

	private String MenuPageRequest(String menuLink) {
		// Returns the response body as a string. It returns null when there is no entity or any
		// exception is thrown.
		String temp = null;
		Log.i(TAG, " : " + menuLink);
		String MenuURL = menuLink;
		// A new client is made per call, and the finally block shuts its connection manager down
		// on both the success and the error path.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpRequest = new HttpGet(MenuURL);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity responseEntity = httpResponse.getEntity();

			if (responseEntity != null) {
				temp = EntityUtils.toString(responseEntity);

			}
		} catch (NullPointerException e) {
		} catch (android.net.ParseException e) {
		} catch (org.apache.http.ParseException e) {
		} catch (Exception e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return temp;
	}

	private boolean ParseResponse(String response) {

		// isParsedSuccessfully is never set to true. The success path returns true directly, and
		// every caught exception falls through to return false.
		boolean isParsedSuccessfully = false;
		isMenuTypeNull = false;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			// Every '&' becomes "&amp;" so bare ampersands parse. Text that was already escaped is
			// escaped twice, e.g. "&amp;" becomes "&amp;amp;" and reads back as "&amp;".
			xpp.setInput(new StringReader(response.replaceAll("&", "&amp;")));
			int eventType = xpp.getEventType();
			String tagName = null;
			String text = null;
			// A fresh list is made on each parse and handed to mstrains on the UI thread, so
			// mstrains holds only the current page. It is static and shared with go_To_Details,
			// which indexes it by position.
			ArrayList<Strains> parsed = new ArrayList<Strains>();
			Strains dish = null;
			// next merges text and entity references into single TEXT events. Only TEXT events
			// are stored.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					tagName = "";
				} else if (eventType == XmlPullParser.START_TAG) {
					tagName = xpp.getName();
					// Each Strain start tag creates a fresh object. Child fields fill it in until
					// its end tag adds it to the list.
					if (tagName.equals("Strain")) {
						dish = new Strains();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xpp.getName().equals("Strain")) {
						parsed.add(dish);
					}
					// Resetting tagName means whitespace after a closing tag, such as a newline
					// after a name element, is not stored into that field.
					tagName = "";
				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText();
					// A field tag that appears before any Strain leaves dish null. The setter then
					// throws, the whole parse fails, and loadedStrains keeps its previous list.
					if (tagName.equals("id")) {

						System.out.println("id of starin me" + text);
						dish.setid(text);
					} else if (tagName.equals("name")) {

						// The longer patterns run first so their trailing letter goes too. For
						// example, "Kush#039;s" becomes "Kush", whereas removing "#039" first
						// would leave "Kush;s".
						String text2 = text.replaceAll("#039;s", "").replaceAll(
								"#039;t", "").replaceAll("#039", "");
						dish.setname(text2);
					} else if (tagName.equals("type")) {
						dish.settype(text);
					} else if (tagName.equals("reviews")) {
						dish.setreviews(text);
					} else if (tagName.equals("photos")) {
						dish.setphotos(text);
					} else if (tagName.equals("image")) {
						dish.setimage(text);
					} else if (tagName.equals("dispensariesNearby")) {
						dish.setdispensariesNearby(text);
					} else if (tagName.equals("rating")) {
						dish.setrating(text);
					}
				}
				eventType = xpp.next();
			}
			// The result is published only after the whole document parses, so a failure partway
			// through leaves the previous page's list in place.
			loadedStrains = parsed;
			return true;
		} catch (NullPointerException e) {
		} catch (android.net.ParseException e) {
		} catch (org.apache.http.ParseException e) {
		} catch (Exception e) {
		}
		return isParsedSuccessfully;
	}
}
