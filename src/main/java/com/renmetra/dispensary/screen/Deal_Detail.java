/*
 * Shows one dispensary's deal details. onCreate reads the dispensary id from the launching intent,
 * shows a blocking progress dialog and starts a background thread running MenuPage. That thread
 * checks connectivity, fetches XML with MenuPageRequest and fills the shared lists and
 * dealdetailitem through ParseResponse. It then posts OnSuccess, OnFailure or OnNoInternet to the
 * UI thread, and each of them dismisses the dialog. The bottom-bar buttons set
 * DispensaryConstant.global_flag, open another screen and finish this one.
 */
package com.renmetra.dispensary.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterDailyDeals;
import com.renmetra.dispensary.MapRoute.KMLHandler;
import com.renmetra.dispensary.MapRoute.Road;
import com.renmetra.dispensary.common.DealDeatail;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.MenuItem;
import com.renmetra.dispensary.common.dailydeals;
import com.renmetra.dispensary.menurow.ROW_CONCENTRATES;
import com.renmetra.dispensary.menurow.ROW_VIEW_ITEMS;
import com.renmetra.dispensary.menurow.ROW_VIEW_ONE_ITEM;
import com.renmetra.dispensary.menurow.Row;
import com.renmetra.dispensary.menurow.RowType;
import com.valberen.dispensary.screen.R;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Deal_Detail extends MapActivity implements View.OnClickListener {
	/**
	 * Map that mHandler draws the route overlay onto; handleMessage dereferences it, so it must be
	 * set before a message arrives.
	 */
	MapView wer;
	/**
	 * SAX handler that function() feeds the downloaded KML to; its mRoad becomes this screen's
	 * route, so it must be non-null before function() runs.
	 */
	KMLHandler handler;
	private Road mRoad;

	private final String TAG = "DLS";
	private boolean flag = false;
	String dealLink = null;
	/**
	 * Reset at the start of each parse, and set when a closing type tag ends while the current
	 * MenuItem's type is null or empty.
	 */
	boolean isMenuTypeNull = false;
	public int pageno = 1;
	/**
	 * Appended to at each closing MenuItem tag; ParseResponse does not recreate it, unlike the two
	 * deal lists.
	 */
	private List<MenuItem> mItems = new ArrayList<MenuItem>();
	boolean function_flag = true;
	/*** Button ***/

	private ImageButton btn_dispansary_list;
	private ImageButton btn_deal_list;
	private ImageButton btn_search;
	private ImageButton btn_doctors;
	private ImageButton btn_strains;
	private ImageButton back_btnn;
	/**
	 * iddss is appended to the request URL; url is the KML address that function() downloads.
	 */
	public String iddss, url;
	private ArrayList<DealDeatail> ditemDetail = new ArrayList<DealDeatail>();
	/**
	 * Replaced by a new list on every parse and handed to the daily-deal adapter in OnSuccess.
	 */
	private ArrayList<dailydeals> dlistitemdetail = new ArrayList<dailydeals>();
	/**
	 * Last DealDetails element parsed; it stays null when the response has none, and OnSuccess
	 * then leaves MapRoute's coordinates untouched.
	 */
	DealDeatail dealdetailitem;
	dailydeals dailylistItem;
	/**
	 * Shown in onCreate and dismissed by whichever result runnable runs.
	 */
	private ProgressDialog pd;
	ListView dailydealList, menuDealList;
	TextView title_txt, visitor_txt, category_txt, revie_txt, overrating_txt,
			phon_txt, addresstxt, city_txt, state_txt, short_txt, zip_txt,tit_top;
	MapView mapView;
	LinearLayout linearLayout;
	String nametit;
	/**
	 * Bundle.getInt returns 0 when the mstainid extra is absent, so 0 means no strain was passed.
	 */
	int idstrain = 0;
	public int citys;
	public ImageView titlimg;
	private AlertDialog.Builder builder;
	public int totalcountmax;
	Button click;
	static double fromLat = 18.092828;
	static double fromLon = 83.552141;
	static double toLat = 22.608306;
	static double toLon = 88.258667;
	private ImageButton btn_more_deal, btn_refresh, btn_map;

	/***
	 * Handle request for Menu Page
	 *****/
	private Runnable MenuPage = new Runnable() {
		// Runs on the background thread, so every view change goes through runOnUiThread.
		public void run() {
			// Plain string concatenation: a null iddss puts the text "null" into the query.
			dealLink = "http://www.deals-directory.example/menu_new.php?deal-detail=3&dispid=" + iddss;
			if (IsOnline(getApplicationContext())) {
				// Call UI thread based on the parse result
				if (ParseResponse(MenuPageRequest(dealLink))) {
					runOnUiThread(OnSuccess);
				} else {
					runOnUiThread(OnFailure);
				}
			} else {
				runOnUiThread(OnNoInternet);
			}
		}
	};

	/***
	 * UI Thread to update the components and dismiss progress dialog if it is
	 * success on call to server
	 ***/
	private Runnable OnSuccess = new Runnable() {
		public void run() {
			// The isShowing check avoids dismissing a dialog that is already gone.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// ParseResponse assigns a new list object rather than clearing the old one, so a new
			// adapter is built around the latest result.
			LazyAdapterDailyDeals localListMenuAdapter = new LazyAdapterDailyDeals(
					Deal_Detail.this, dlistitemdetail);
			menuDealList.setAdapter(localListMenuAdapter);

			// ############### World Map ################//
			if (dealdetailitem != null) {
				// Latitude and longitude strings are copied as-is into MapRoute's static fields.
				MapRoute.dlat = dealdetailitem.getlat();
				MapRoute.dlong = dealdetailitem.getlon();
			}

		}
	};

	/** Called when the activity is first created. **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensarydeal_listing);
		btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
		btn_search = (ImageButton) findViewById(R.id.d_btn_search);
		btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
		dailydealList = (ListView) findViewById(R.id.d_list_view);
		btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
		back_btnn = (ImageButton) findViewById(R.id.rl_btn_back);
		back_btnn.setOnClickListener(this);

		btn_dispansary_list.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_doctors.setOnClickListener(this);

		titlimg = (ImageView) findViewById(R.id.dl_image_main);
		btn_deal_list = (ImageButton) findViewById(R.id.d_btn_dct_new);
		btn_deal_list.setOnClickListener(this);
		// getExtras returns null when the intent carries no extras, and the next line would then
		// throw, so callers must pass at least one extra.
		Bundle bundle = getIntent().getExtras();
		iddss = bundle.getString("Dispensary_id");
		// the strain page names the dispensary "strain_id" only
		if (iddss == null)
			iddss = bundle.getString("strain_id");
		idstrain = bundle.getInt("mstainid");
		nametit = bundle.getString("stainName");
		title_txt = (TextView) findViewById(R.id.dl_title);
		visitor_txt = (TextView) findViewById(R.id.dl_category_data12);
		category_txt = (TextView) findViewById(R.id.dl_category_data);
		revie_txt = (TextView) findViewById(R.id.expires);
		overrating_txt = (TextView) findViewById(R.id.dl_overallrating_data);
		phon_txt = (TextView) findViewById(R.id.dl_phone_data);
		addresstxt = (TextView) findViewById(R.id.dl_address_data);
		city_txt = (TextView) findViewById(R.id.dl_city_data);
		state_txt = (TextView) findViewById(R.id.dl_state_data);
		short_txt = (TextView) findViewById(R.id.dl_stateshort_data);
		zip_txt = (TextView) findViewById(R.id.dl_zip_data);
		tit_top  = (TextView) findViewById(R.id.title);
		// The top title changes only when a strain id came with the intent; otherwise the layout's
		// text stays.
		if (idstrain!=0) {
			tit_top.setText(nametit);
		}
		
		menuDealList = (ListView) findViewById(R.id.d_list_view_menu);
		btn_strains.setOnClickListener(this);
		/** Progress Dialog Start ***/
		try {
			// The dialog is shown before the thread starts, so each result runnable finds it and
			// can dismiss it.
			pd = ProgressDialog.show(this, "Please wait", "Loading...", true,
					false);
			/** Create a Thread Object for call to Http server in background **/
			Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
			/** Start the above Thread **/
			callHomePage.start();
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// System.gc is only a request; the runtime may ignore it.
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		// Each navigation case stores a distinct global_flag value (0, 2, 6, 3 or 4) before
		// starting its screen, then finishes this activity so it does not stay on the back stack.
		switch (v.getId()) {
		case R.id.d_btn_dispansary:
			DispensaryConstant.global_flag = 0;
			Intent intent = new Intent(this, DispensaryListScreen.class);
			startActivity(intent);
			Deal_Detail.this.finish();
			break;
		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			Intent intent1 = new Intent(this, SearchScreen.class);
			startActivity(intent1);
			Deal_Detail.this.finish();
			break;
		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			Intent intent2 = new Intent(this, Doctors_Clinic_List.class);
			startActivity(intent2);
			Deal_Detail.this.finish();
			break;
		case R.id.d_btn_doctors:
			DispensaryConstant.global_flag = 3;
			Intent intent3 = new Intent(this, Dispensary_Blog.class);
			startActivity(intent3);
			Deal_Detail.this.finish();
			break;
		case R.id.d_btn_strains:
			DispensaryConstant.global_flag = 4;
			Intent str = new Intent(this, Dispensary_Strains.class);
			startActivity(str);
			Deal_Detail.this.finish();
			break;
		case R.id.rl_btn_back:
			// Back only finishes; global_flag is left as it was.
			Deal_Detail.this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Method Check Whether any internet connection found or not
	 * 
	 * @param mContext
	 * 
	 * @return true if a network connection is available
	 */
	private boolean IsOnline(Context mContext) {
		Log.i(TAG, "IsOnline");
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	
	/** Method to get the Inpustream for KML file **/
	/** KML file downloading here and parsing it into the road **/
	void function() {
		// Blocking download and parse, so it must run off the UI thread. A failed download or
		// parse is swallowed, and mRoad then takes whatever handler.mRoad holds.
		InputStream is = getConnection(url);

		try {    
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			sp.parse(is, handler);

		} catch (Exception e) {
		}
		mRoad = handler.mRoad;
		// The message only triggers drawing; handleMessage ignores its what value.
		mHandler.sendEmptyMessage(0);
	}

	/*** Method for fetching KML file as InputStream ***/
	private InputStream getConnection(String url) {
		// Returns null on any failure, so callers must expect null.
		InputStream is = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			is = conn.getInputStream();
		} catch (Exception e) {
		}

		return is;
	}

	/** Handler for UI update calling Map Route method **/
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MapOverlay mapOverlay = new MapOverlay(mRoad, wer);
			List<Overlay> listOfOverlays = wer.getOverlays();
			listOfOverlays.add(mapOverlay);

			// Forces the map to redraw with the new overlay.
			wer.invalidate();
		}
	};

	/*** Method for sending Get Commad to server for HTTP Connection ***/
	private String MenuPageRequest(String menuLink) {
		// Returns the body as a string, or null when there is no entity or any exception occurs.
		String response = null;
		Log.i(TAG, " : " + menuLink);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpRequest = new HttpGet(menuLink);
			HttpResponse httpResponse = (HttpResponse) httpClient
					.execute(httpRequest);
			HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity != null) {
				response = EntityUtils.toString(responseEntity);
			}
		} catch (ParseException e) {
			Log.i(TAG, "Request: Exception with Message: ");
		} catch (Exception e) {
			Log.i(TAG, "Request: Exception with Message: ");
		} finally {
			// A new client is made per call, and shutting its connection manager down in finally
			// releases it on success and failure alike.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/*** Method to parse the received values; returns whether parsing succeeded ***/
	private boolean ParseResponse(String response) {

		// Pull parser that remembers the name of the open tag; each text event is routed by that
		// name to whichever object is open. It returns false on any exception, so a malformed
		// document fails as a whole.
		isMenuTypeNull = false;
		boolean isParsedSuccessfully = false;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			// Every & becomes &amp; so that bare ampersands in the text do not stop the parser. An
			// already escaped "&amp;" turns into "&amp;amp;" and reads back as "&amp;".
			response = response.replaceAll("&", "&amp;");

			xpp.setInput(new StringReader(response));
			int eventType = xpp.getEventType();
			String currentTag = null, tagData = "";
			// Fresh lists drop the results of any earlier parse.
			ditemDetail = new ArrayList<DealDeatail>();
			dlistitemdetail = new ArrayList<dailydeals>();
			dealdetailitem = null;
			dailylistItem = null;

			MenuItem item = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					// An empty name matches no field, so text before the first tag is ignored.
					currentTag = "";
				} else if (eventType == XmlPullParser.END_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {
					currentTag = xpp.getName();
					if (currentTag.equals("DealDetails")) {
						dealdetailitem = new DealDeatail();
					} else if (currentTag.equals("dailydeal")) {
						dailylistItem = new dailydeals();
					} else if (currentTag.equals("MenuItem")) {
						item = new MenuItem();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					currentTag = xpp.getName();

					if (currentTag.equals("DealDetails")) {
						ditemDetail.add(dealdetailitem);
					} else if (currentTag.equals("dailydeal")) {
						dlistitemdetail.add(dailylistItem);
					} else if (currentTag.equals("MenuItem")) {
						mItems.add(item);
					} else if (currentTag.equals("type")) {
						// Checked at the closing tag, after the text event has set the type. An
						// empty <type/> produces no text, so the type stays null and the flag is
						// set. A type tag before any MenuItem leaves item null, and the resulting
						// exception makes the whole parse fail.
						if (item.getType() == null || item.getType().equals("")) {
							isMenuTypeNull = true;
						}
					}
					// Clearing the name at every end tag keeps whitespace between elements out of
					// the field that just closed. For example, the newline in
					// "<lat>1</lat>\n<lon>" arrives with an empty name.
					currentTag = "";
				} else if (eventType == XmlPullParser.TEXT) {
					tagData = xpp.getText();

					// These setters need their object opened by an earlier DealDetails or
					// dailydeal start tag. If it is not open, the NullPointerException aborts the
					// parse as a failure.
					if (currentTag.equals("lat")) {
						dealdetailitem.setlat(tagData);
					} else if (currentTag.equals("lon")) {
						dealdetailitem.setlon(tagData);
					} else if (currentTag.equals("dispensary_geo_id")) {
						dealdetailitem.setdispensary_geo_id(tagData);
					} else if (currentTag.equals("thumbnail")) {
						dealdetailitem.setthumbnail(tagData);
					} else if (currentTag.equals("city")) {
						dealdetailitem.setcity(tagData);
					} else if (currentTag.equals("state")) {
						dealdetailitem.setstate(tagData);
					} else if (currentTag.equals("stateshort")) {
						dealdetailitem.setstateshort(tagData);
					} else if (currentTag.equals("zip")) {
						dealdetailitem.setzip(tagData);
					} else if (currentTag.equals("phone")) {
						dealdetailitem.setphone(tagData);
					} else if (currentTag.equals("address")) {
						dealdetailitem.setaddress(tagData);
					} else if (currentTag.equals("dispensaryName")) {
						dealdetailitem.setdispensaryName(tagData);
					} else if (currentTag.equals("profileVisits")) {
						dealdetailitem.setprofileVisits(tagData);
					} else if (currentTag.equals("category")) {
						dealdetailitem.setcategory(tagData);
					} else if (currentTag.equals("reviews")) {
						dealdetailitem.setreviews(tagData);
					} else if (currentTag.equals("overall")) {
						dealdetailitem.setoverall(tagData);
					} else if (currentTag.equals("dealheading")) {
						dailylistItem.setdealheading(tagData);
					} else if (currentTag.equals("image")) {
						dailylistItem.setimage(tagData);
					} else if (currentTag.equals("body")) {
						dailylistItem.setbody(tagData);
					} else if (currentTag.equals("exp")) {
						dailylistItem.setexp(tagData);
					}

					// A separate chain for MenuItem fields; it shares no tag names with the chain
					// above, so each text reaches at most one setter.
					if (currentTag.equals("menuid")) {
						item.setID(tagData);
					} else if (currentTag.equals("dispid")) {
						item.setDispID(tagData);
					} else if (currentTag.equals("type")) {
						item.setType(tagData);
					} else if (currentTag.equals("name")) {
						item.setName(tagData);
					} else if (currentTag.equals("strain_id")) {
						item.setStrainID(tagData);
					} else if (currentTag.equals("desc")) {
						item.setDesc(tagData);
					} else if (currentTag.equals("price_g")) {
						item.setPriceG(tagData);
					} else if (currentTag.equals("price_8")) {
						item.setPrice8(tagData);
					} else if (currentTag.equals("price_4")) {
						item.setPrice4(tagData);
					} else if (currentTag.equals("price_2")) {
						item.setPrice2(tagData);
					} else if (currentTag.equals("price_oz")) {
						item.setPriceOZ(tagData);
					} else if (currentTag.equals("price_2g")) {
						item.setPrice2G(tagData);
					} else if (currentTag.equals("active")) {
						// Integer.valueOf throws on non-numeric text such as "yes" or "1 ", and
						// that fails the whole parse.
						item.setActive(Integer.valueOf(tagData));
					} else if (currentTag.equals("position")) {
						item.setPosition(Integer.valueOf(tagData));
					} else if (currentTag.equals("thc_percent")) {
						item.setTHCPercent(tagData);
					} else if (currentTag.equals("cbd_percent")) {
						item.setCBDPercent(tagData);
					} else if (currentTag.equals("creation_time")) {
						item.setCreationTime(tagData);
					} else if (currentTag.equals("last_updated")) {
						item.setLastUpdated(tagData);
					} else if (currentTag.equals("in_stock")) {
						item.setInStock(tagData);
					} else if (currentTag.equals("cbn_percent")) {
						item.setCBNPercent(tagData);
					} else if (currentTag.equals("mjf_last_update")) {
						item.setMJFLastUpdate(tagData);
					} else if (currentTag.equals("mjf_images")) {
						item.setMJFImage(tagData);
					}
				}
				eventType = xpp.next();
			}
			// Success only means END_DOCUMENT was reached without an exception; a valid document
			// with none of the expected tags still returns true with empty lists.
			isParsedSuccessfully = true;
		} catch (ParseException e) {
			isParsedSuccessfully = false;
		} catch (Exception e) {
			isParsedSuccessfully = false;
		}
		return isParsedSuccessfully;
	}

	/*** UI Thread to update the components and dismiss progress dialog **/
	private Runnable OnFailure = new Runnable() {
		public void run() {
			// Same dismissal as OnSuccess, followed by a short toast.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					(CharSequence) "", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/*** UI Thread to update the components and dismiss progress dialog ***/
	private Runnable OnNoInternet = new Runnable() {
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					(CharSequence) "No Network Connection!", Toast.LENGTH_SHORT)
					.show();

		}
	};

	/*** ListView adapter for list item ***/
	public class ListMenuAdapter extends BaseAdapter {
		/**
		 * Rows are built once, in the constructor; the adapter then only indexes them.
		 */
		private List<Row> rows = null;

		/**
		 * Row class is chosen by type: Edibles, Merchandise, Clones and Seeds get
		 * ROW_VIEW_ONE_ITEM, Concentrates gets ROW_CONCENTRATES, and anything else (null included)
		 * gets ROW_VIEW_ITEMS. The match here is case-sensitive, while isSameMenuType ignores
		 * case.
		 */
		public ListMenuAdapter(Context ctx, List<MenuItem> items) {
			rows = new ArrayList<Row>();
			MenuItem pItem = null, cItem = null;
			String type;
			for (int j = 0; j < items.size(); j++) {
				// pItem stays null for the first item; isSameMenuType does not read it when the
				// position is 0.
				if (j > 0) {
					pItem = items.get(j - 1);
				}
				cItem = items.get(j);
				type = cItem.getType();
				if (type != null
						&& (type.equals("Edibles") || type
								.equals("Merchandise")
								|| type.equals("Clones") || type
									.equals("Seeds"))) {
					rows.add(new ROW_VIEW_ONE_ITEM(LayoutInflater.from(ctx),
							cItem, isSameMenuType(pItem, cItem, j)));
				} else if (type != null && type.equals("Concentrates")) {
					rows.add(new ROW_CONCENTRATES(LayoutInflater.from(ctx),
							cItem, isSameMenuType(pItem, cItem, j)));
				} else {
					rows.add(new ROW_VIEW_ITEMS(LayoutInflater.from(ctx),
							cItem, isSameMenuType(pItem, cItem, j)));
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
			// Each row builds or reuses its own view from convertView.
			return ((Row) rows.get(position)).getView(convertView);
		}

		@Override
		public int getViewTypeCount() {
			// One view type per RowType constant. ListView needs getItemViewType to stay within 0
			// to this count minus one to recycle views correctly.
			return RowType.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			return ((Row) rows.get(position)).getViewType();
		}

		/**
		 * True when the previous item has the same type, ignoring case. Examples: "Edibles" then
		 * "edibles" gives true, null then null gives true, null then "Seeds" gives false, and
		 * position 0 always gives false.
		 */
		private boolean isSameMenuType(MenuItem pItem, MenuItem cItem, int pos) {
			boolean flag = false;
			String pIT = null, cIT = null;
			if (pos > 0) {
				pIT = pItem.getType();
				cIT = cItem.getType();
				if (pIT == null && cIT == null) {
					flag = true;
				} else if (pIT != null && cIT != null
						&& pIT.equalsIgnoreCase(cIT)) {
					flag = true;
				}
			}
			return flag;
		}
	}

}
