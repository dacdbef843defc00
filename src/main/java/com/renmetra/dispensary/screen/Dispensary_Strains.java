/*
 * Shows a paged list of strains loaded as XML from a web service, and acts as one tab among
 * several screens. onCreate first checks the shared DispensaryConstant.global_flag and may forward
 * to another screen at once; otherwise it sizes the tab buttons, shows a progress dialog and
 * starts a thread running MenuPage. MenuPage builds the request URL from pageno and the stored
 * location, downloads with MenuPageRequest, parses with ParseResponse into parsedStrains, and
 * posts OnSuccess, OnFailure or OnNoInternet to the UI thread. OnSuccess publishes the page into
 * the static mstrains and binds a fresh adapter; the failure runnables roll pageno back to the
 * page on screen. Paging buttons change pageno and rerun MenuPage, and tapping a row hands that
 * strain to the detail screen.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterStrain_New;
import com.renmetra.dispensary.common.Constant;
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

/**
 * Activity whose list always holds exactly one page of strains; every load replaces the page
 * rather than appending to it.
 */
@SuppressWarnings("unused")
public class Dispensary_Strains extends Activity implements
		android.view.View.OnClickListener {

	private final String TAG = "DLS";

	private ImageButton btn_dispansary_list;
	private ImageButton btn_search;
	private ImageButton btn_strains;
	private ImageButton btn_refresh;
	private ImageButton btn_more_strain;
	private ImageButton imgback;
	private ImageButton btn_map;
	private ImageButton btn_deals;
	private ImageButton btn_new_dct;
	private ImageButton btn_doctors;
	/**
	 * Shared progress dialog; every result runnable dismisses it only if it is showing, so loads
	 * started without a dialog also end cleanly.
	 */
	private ProgressDialog pd = null;
	static int upMark = 0;
	/**
	 * Static, so go_To_Details and the adapter read the list from the most recent successful load.
	 */
	public static ArrayList<Strains> mstrains = null;
	private boolean flag = false;
	private ListView list;
	boolean isMenuTypeNull = false;
	private ImageView imm;
	public LazyAdapterStrain_New listStrain;
	private LazyAdapterStrain_New localListMenuAdapter;
	final String welcomeScreenShownPref = "welcomeScreenShown";
	SharedPreferences mPrefs;
	private static String strainlink = null;
	private LazyAdapterStrain_New lzm;
	/**
	 * Only its zero test matters: OnSuccess attaches the footer while it is 0 and then raises it,
	 * and footer clicks raise it further.
	 */
	int accountMore = 0;
	/**
	 * One-based page number put into the request URL; paging handlers change it before starting a
	 * load, so each request asks for the new page.
	 */
	public int pageno = 1;
	/**
	 * Page currently on screen, set only in OnSuccess; a failed load copies it back into pageno,
	 * e.g. page 3 shown, more tapped makes 4, failure resets it to 3.
	 */
	private int loadedPageno = 1;
	/**
	 * Written by ParseResponse on the background thread and read by OnSuccess after it is posted
	 * to the UI thread.
	 */
	private ArrayList<Strains> parsedStrains = null;
	private AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensary_strains);
		try {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			Boolean welcomeScreenShown = mPrefs.getBoolean(
					welcomeScreenShownPref, false);

			// Tab clicks set global_flag before launching a screen, so a later launch of this
			// class forwards to the tab last chosen, e.g. flag 2 goes straight to SearchScreen,
			// and this screen finishes without loading anything.
			if (DispensaryConstant.global_flag == 2) {
				Intent intent1 = new Intent(Dispensary_Strains.this,
						SearchScreen.class);
				startActivity(intent1);
				finish();
				return;
			} else if (DispensaryConstant.global_flag == 3) {
				Intent intent2 = new Intent(Dispensary_Strains.this,
						Dispensary_Blog.class);
				startActivity(intent2);
				finish();
				return;
			} else if (DispensaryConstant.global_flag == 0) {

				Intent intent3 = new Intent(Dispensary_Strains.this,
						DispensaryListScreen.class);
				startActivity(intent3);
				finish();
				return;
			} else if (DispensaryConstant.global_flag == 5) {
				Intent intent3 = new Intent(Dispensary_Strains.this,
						Dispensary_Deal.class);
				startActivity(intent3);
				finish();
				return;
			} else if (DispensaryConstant.global_flag == 6) {
				Intent intent3 = new Intent(Dispensary_Strains.this,
						Doctors_Clinic_List.class);
				startActivity(intent3);
				finish();
				return;
			}
			// Reached only when global_flag holds none of the five forwarded values.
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
			list.smoothScrollToPosition(0, 10);
			list.setScrollingCacheEnabled(true);

			imgback = (ImageButton) findViewById(R.id.rl_btn_back);
			imgback.setOnClickListener(this);
			// Hidden on the first page; OnSuccess shows it once pageno is above 1.
			imgback.setVisibility(View.INVISIBLE);

			btn_dispansary_list.setOnClickListener(this);
			btn_search.setOnClickListener(this);
			btn_doctors.setOnClickListener(this);
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Resizing is skipped when the display is exactly 720 pixels wide; otherwise the
			// screen size class picks the sizes, which LayoutParams take as raw pixels.
			if (width != 720) {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					ViewGroup.LayoutParams layoutParam = btn_deals.getLayoutParams();
					layoutParam.height = 72;
					layoutParam.width = 105;
					btn_deals.setLayoutParams(layoutParam);

					ViewGroup.LayoutParams layoutParam1 = btn_dispansary_list
							.getLayoutParams();
					layoutParam1.height = 72;
					layoutParam1.width = 125;
					btn_dispansary_list.setLayoutParams(layoutParam1);

					ViewGroup.LayoutParams layoutParam2 = btn_strains.getLayoutParams();
					layoutParam2.height = 72;
					layoutParam2.width = 105;
					btn_strains.setLayoutParams(layoutParam2);

					ViewGroup.LayoutParams layoutParam3 = btn_search.getLayoutParams();
					layoutParam3.height = 72;
					layoutParam3.width = 105;
					btn_search.setLayoutParams(layoutParam3);

					ViewGroup.LayoutParams layoutParam4 = btn_doctors.getLayoutParams();
					layoutParam4.height = 72;
					layoutParam4.width = 105;
					btn_doctors.setLayoutParams(layoutParam4);

				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					ViewGroup.LayoutParams layoutParam = btn_deals.getLayoutParams();
					layoutParam.height = 72;
					layoutParam.width = 105;
					btn_deals.setLayoutParams(layoutParam);

					ViewGroup.LayoutParams layoutParam1 = btn_dispansary_list
							.getLayoutParams();
					layoutParam1.height = 72;
					layoutParam1.width = 125;
					btn_dispansary_list.setLayoutParams(layoutParam1);

					ViewGroup.LayoutParams layoutParam2 = btn_strains.getLayoutParams();
					layoutParam2.height = 72;
					layoutParam2.width = 105;
					btn_strains.setLayoutParams(layoutParam2);

					ViewGroup.LayoutParams layoutParam3 = btn_search.getLayoutParams();
					layoutParam3.height = 72;
					layoutParam3.width = 105;
					btn_search.setLayoutParams(layoutParam3);

					ViewGroup.LayoutParams layoutParam4 = btn_doctors.getLayoutParams();
					layoutParam4.height = 72;
					layoutParam4.width = 105;
					btn_doctors.setLayoutParams(layoutParam4);

				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					ViewGroup.LayoutParams layoutParam = btn_deals.getLayoutParams();
					layoutParam.height = 56;
					layoutParam.width = 80;
					btn_deals.setLayoutParams(layoutParam);

					ViewGroup.LayoutParams layoutParam1 = btn_dispansary_list
							.getLayoutParams();
					layoutParam1.height = 56;
					layoutParam1.width = 105;
					btn_dispansary_list.setLayoutParams(layoutParam1);

					ViewGroup.LayoutParams layoutParam2 = btn_strains.getLayoutParams();
					layoutParam2.height = 56;
					layoutParam2.width = 80;
					btn_strains.setLayoutParams(layoutParam2);

					ViewGroup.LayoutParams layoutParam3 = btn_search.getLayoutParams();
					layoutParam3.height = 56;
					layoutParam3.width = 80;
					btn_search.setLayoutParams(layoutParam3);

					ViewGroup.LayoutParams layoutParam4 = btn_doctors.getLayoutParams();
					layoutParam4.height = 56;
					layoutParam4.width = 80;
					btn_doctors.setLayoutParams(layoutParam4);

				} else {

					ViewGroup.LayoutParams layoutParam = btn_deals.getLayoutParams();
					layoutParam.height = 56;
					layoutParam.width = 75;
					btn_deals.setLayoutParams(layoutParam);

					ViewGroup.LayoutParams layoutParam1 = btn_dispansary_list
							.getLayoutParams();
					layoutParam1.height = 56;
					layoutParam1.width = 80;
					btn_dispansary_list.setLayoutParams(layoutParam1);

					ViewGroup.LayoutParams layoutParam2 = btn_strains.getLayoutParams();
					layoutParam2.height = 56;
					layoutParam2.width = 75;
					btn_strains.setLayoutParams(layoutParam2);

					ViewGroup.LayoutParams layoutParam3 = btn_search.getLayoutParams();
					layoutParam3.height = 56;
					layoutParam3.width = 75;
					btn_search.setLayoutParams(layoutParam3);

					ViewGroup.LayoutParams layoutParam4 = btn_doctors.getLayoutParams();
					layoutParam4.height = 56;
					layoutParam4.width = 75;
					btn_doctors.setLayoutParams(layoutParam4);
				}

			}
			try {

				// Indeterminate and not cancelable, so it stays up until a result runnable
				// dismisses it.
				pd = ProgressDialog.show(this, "Please wait", "Loading...",
						true, false);
				// Network and parsing run off the UI thread; on this first load pageno is still 1.
				Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
				callHomePage.start();
			} catch (ParseException e) {
			} catch (Exception e) {

			} catch (Throwable e) {

			}
		} catch (ParseException e) {
		} catch (Exception e) {

		} catch (Throwable e) {

		}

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
		// Each tab case sets global_flag, launches with CLEAR_TOP and finishes this screen, so
		// only one tab screen stays in the stack.
		switch (v.getId()) {

		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			Intent intent2 = new Intent(Dispensary_Strains.this,
					SearchScreen.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			System.gc();
			finish();
			break;
		case R.id.d_btn_doctors:
			DispensaryConstant.global_flag = 3;
			Intent intent3 = new Intent(Dispensary_Strains.this,
					Dispensary_Blog.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			System.gc();
			finish();
			break;

		case R.id.d_btn_dispansary:
			DispensaryConstant.global_flag = 0;
			Intent intent1 = new Intent(Dispensary_Strains.this,
					DispensaryListScreen.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			System.gc();
			finish();

			break;
		case R.id.d_btn_morestrain:
			// Advances a page with no progress dialog; the result runnables then skip the dismiss.
			pageno = pageno + 1;
			Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
			callHomePage.start();
			break;
		case R.id.rl_btn_back:
			System.gc();
			// The page never drops below 1; on page 1 a tap only clears the image cache.
			if (pageno != 0 && pageno != 1) {

				pd = ProgressDialog.show(this, "Please wait", "Loading...",
						true, false);
				pageno = pageno - 1;
				Thread callHomePage112 = new Thread(null, MenuPage,
						"Menu Page");
				callHomePage112.start();
			}
			// localListMenuAdapter is set in OnSuccess, and the back button only becomes visible
			// there, so it exists by the time this runs.
			localListMenuAdapter.imgLoad.clearCache();
			localListMenuAdapter.notifyDataSetChanged();
			break;
		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			Intent intentupp = new Intent(Dispensary_Strains.this,
					Doctors_Clinic_List.class);
			intentupp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentupp);
			System.gc();
			finish();
			break;
		case R.id.d_btn_deals:
			DispensaryConstant.global_flag = 5;
			Intent intent4 = new Intent(Dispensary_Strains.this,
					Dispensary_Deal.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4);
			System.gc();
			finish();
			break;

		}

	}

	/**
	 * Counts as online only when an active network exists and reports itself connected; null
	 * network info means offline.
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

	private Runnable MenuPage = new Runnable() {
		public void run() {

			// Built on the worker thread when the load starts, so it carries the pageno and
			// coordinates current at that moment.
			strainlink = "https://www.strainlocator.example/menu_new.php?strains=3" + "&page="
					+ pageno + "&lat=" + DispensaryConstant.latitude + "&lon="
					+ DispensaryConstant.longitude;

			if (IsOnline(getApplicationContext()) == true) {
				try {
					// A null body from a failed request makes ParseResponse return false, so it
					// ends in OnFailure rather than OnNoInternet.
					boolean parseStatus = ParseResponse(MenuPageRequest(strainlink));

					if (parseStatus == true) {
						runOnUiThread(OnSuccess);
					} else {
						runOnUiThread(OnFailure);
					}
				} catch (ParseException e) {

				} catch (Exception e) {

				}
			} else {

				runOnUiThread(OnNoInternet);
			}

		}

	};

	/**
	 * pos is the list row position; the list has no header views, so it is also the index into
	 * mstrains, which OnSuccess keeps in step with the adapter.
	 */
	public void go_To_Details(int pos) {
		try {
			String dis_id = mstrains.get(pos).getid();
			String nameretrn = mstrains.get(pos).getname();
			Constant.setStrainImg(mstrains.get(pos).getimage());
			Constant.setStrainType(mstrains.get(pos).gettype());
			// Rating is stored as text, via String.valueOf.
			Constant.setStrainRat(String.valueOf(mstrains.get(pos).getrating()));
			System.out.println("mark me starin simalado" + dis_id
					+ mstrains.get(pos).getrating() + Constant.getStrainRat());
			Bundle bundle = new Bundle();
			bundle.putString("strain_id", dis_id);
			bundle.putString("name", nameretrn);
			Constant.setStrainName(nameretrn);
			// The detail screen receives the id and name twice, in the intent extras and through
			// Constant.
			Constant.setStrainId(dis_id);
			Intent intent = new Intent(Dispensary_Strains.this,
					Starin_detail_new.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (ParseException e) {
		} catch (Exception e) {

		} catch (Throwable e) {

		}
	}

	/**
	 * Returns the response body as a string, or null when there is no entity or any exception is
	 * thrown.
	 */
	private String MenuPageRequest(String menuLink) {

		HttpClient httpClient = null;
		HttpGet httpRequest = null;
		HttpResponse httpResponse = null;
		HttpEntity responseEntity = null;
		String response = null;

		Log.i(TAG, " : " + menuLink);

		try {

			httpClient = new DefaultHttpClient();
			httpRequest = new HttpGet(menuLink);
			httpResponse = httpClient.execute(httpRequest);
			responseEntity = httpResponse.getEntity();

			if (responseEntity != null) {
				response = EntityUtils.toString(responseEntity);
			}
		} catch (NullPointerException e) {
		} catch (ParseException e) {
		} catch (org.apache.http.ParseException e) {

		} catch (Exception e) {

			Log.i(TAG, "Request: Exception with Message: ");
		} finally {
			// The connection manager is shut down on every path, so each call uses a fresh client
			// and leaves no pooled connection.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	/**
	 * Returns true only when the whole document parsed without an exception; parsedStrains then
	 * holds every Strain element in document order.
	 */
	private boolean ParseResponse(String response) {

		XmlPullParserFactory factory;
		XmlPullParser xpp;
		String tagName = null;
		String tagData = null;
		Strains strainItem = null;
		isMenuTypeNull = false;
		boolean isParsedSuccessfully = false;

		try {

			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
			// Every ampersand is escaped before parsing so stray ones cannot abort it; a null
			// response throws here, which is caught and yields false.
			xpp.setInput(new StringReader(response.replaceAll("&", "&amp;")));

			int eventType = xpp.getEventType();
			// Each parse fills a new list rather than appending, and OnSuccess makes it the static
			// list, so only the current page is ever held. go_To_Details indexes into that list.
			parsedStrains = new ArrayList<Strains>();
			// nextToken reports every token, including comments and whitespace. Only start tags,
			// end tags, text and entity references change state.
			for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.nextToken()) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					tagName = "";
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					continue;
				} else if (eventType == XmlPullParser.START_TAG) {

					// tagName remembers the innermost open element, and the text handler uses it
					// to choose a field.
					tagName = xpp.getName();
					tagData = "";

					if (tagName.equals("Strain")) {
						strainItem = new Strains();
					}
				} else if (eventType == XmlPullParser.END_TAG) {

					// A Strain is added only at its closing tag, so a document cut short never
					// adds its last partial item.
					if (xpp.getName().equals("Strain")) {

						// store the finished strain
						parsedStrains.add(strainItem);
					}
					// Clearing both means whitespace between elements is tied to no tag and sets
					// no field.
					tagName = "";
					tagData = "";
				} else if (eventType == XmlPullParser.TEXT
						|| eventType == XmlPullParser.ENTITY_REF) {

					// Text gathers across the text and entity tokens of one element, and the
					// setter runs after each token, so the last call for an element holds its full
					// text.
					tagData = tagData + xpp.getText();

					// A field tag before the first Strain finds strainItem null; the exception is
					// caught and the whole page is reported as failed.
					if (tagName.equals("id")) {
						System.out.println("id of starin me" + tagData);
						strainItem.setid(tagData);
					} else if (tagName.equals("name")) {

						// Because of the escaping above, these sequences reach the name as plain
						// text; the longer ones are stripped first so the shorter one cannot break
						// them.
						tagData = tagData.replaceAll("#039;s", "");
						tagData = tagData.replaceAll("#039;t", "");
						tagData = tagData.replaceAll("#039", "");
						strainItem.setname(tagData);
					} else if (tagName.equals("type")) {
						strainItem.settype(tagData);
					} else if (tagName.equals("reviews")) {
						strainItem.setreviews(tagData);
					} else if (tagName.equals("photos")) {
						strainItem.setphotos(tagData);
					}
					else if (tagName.equals("image")) {
						strainItem.setimage(tagData);
					}  else if (tagName.equals("dispensariesNearby")) {
						strainItem.setdispensariesNearby(tagData);
					}
					else if (tagName.equals("rating")) {
						strainItem.setrating(tagData);
					} 
					
				}
			}
			// A document with no Strain elements still reaches this line, giving success with an
			// empty list.
			isParsedSuccessfully = true;

		} catch (NullPointerException e) {
		} catch (ParseException e) {
		} catch (org.apache.http.ParseException e) {
		} catch (Exception e) {
		}

		catch (Throwable e) {

		}

		return isParsedSuccessfully;

	}

	/**
	 * Runs on the UI thread after a successful parse and swaps the shown page for the new one.
	 */
	private Runnable OnSuccess = new Runnable() {
		public void run() {

			try {
				// Back is offered only above page 1, matching the lower bound in the back handler.
				if (pageno == 1 || pageno == 0) {
					imgback.setVisibility(View.INVISIBLE);
				} else {
					imgback.setVisibility(View.VISIBLE);
				}

				ImageButton btnLoadMore = new ImageButton(
						Dispensary_Strains.this);

				// The footer is attached only while accountMore is 0, and attaching it raises
				// accountMore, so it is added once whichever button paged. Buttons built on later
				// pages are never attached, so the first footer keeps its listener.
				if (accountMore == 0) {
					btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
					btnLoadMore.setImageResource(R.drawable.btn_strains_copy);
					list.addFooterView(btnLoadMore);
					accountMore++;
				}
				// Published only after a successful parse, so a failed load leaves the previous
				// page and its indexes intact.
				mstrains = parsedStrains;
				loadedPageno = pageno;
				localListMenuAdapter = new LazyAdapterStrain_New(
						Dispensary_Strains.this, mstrains);
				// Hidden while the new adapter and cleared image cache are swapped in, then shown
				// after the dialog closes.
				list.setVisibility(View.INVISIBLE);
				localListMenuAdapter.notifyDataSetChanged();
				localListMenuAdapter.imgLoad.clearCache();
				list.setAdapter(localListMenuAdapter);
				if (pd != null && pd.isShowing())
					pd.dismiss();
				list.setVisibility(View.VISIBLE);
				localListMenuAdapter.notifyDataSetChanged();

				// Only the footer attached on the first success keeps this listener; it shows a
				// dialog, advances the page and starts the same loader.
				btnLoadMore.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						pd = ProgressDialog.show(Dispensary_Strains.this,
								"Please wait", "Loading...", true, false);
						pageno = pageno + 1;
						accountMore++;
						Thread callHomePage = new Thread(null, MenuPage,
								"Menu Page");
						callHomePage.start();
						localListMenuAdapter.imgLoad.clearCache();
						localListMenuAdapter.notifyDataSetChanged();

					}
				});

				// Reset on every success; the row index goes straight to go_To_Details.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int i,
							long id) {
						go_To_Details(i);
						localListMenuAdapter.notifyDataSetChanged();
					}
				});

			} catch (ParseException e) {

			} catch (Exception e) {

			} catch (Throwable e) {

			}

		}
	};
	/**
	 * Runs when the device is online but the download or parse failed; restoring pageno keeps the
	 * next paging step relative to the page still shown.
	 */
	private Runnable OnFailure = new Runnable() {
		public void run() {

			pageno = loadedPageno;
			if (pd != null && pd.isShowing())
				pd.dismiss();
			CharSequence sequence = "Unable to load strains";
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(), sequence, 0).show();
			builder = new AlertDialog.Builder(Dispensary_Strains.this);
			builder.setTitle("Connection Support");
			builder.setCancelable(false);
			builder.setMessage("No internet connection,try later");
			builder.setPositiveButton("ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.show();
		}
	};
	private Runnable OnNoInternet = new Runnable() {
		public void run() {

			// Same rollback as OnFailure, so a tap that advanced pageno while offline does not
			// skip a page later.
			pageno = loadedPageno;
			if (pd != null && pd.isShowing())
				pd.dismiss();
			CharSequence sequence = "No Network Connection!";
			Toast.makeText(getApplicationContext(), sequence, 0).show();
		}
	};

}
