/*
 * Shows one strain's reviews, photo thumbnails and nearby dispensaries that carry it, loaded from
 * an XML web response. onCreate reads the strain name and id from the intent extras, sizes the
 * bottom navigation buttons by screen class, shows a progress dialog and starts a worker thread
 * running MenuPage. MenuPage checks connectivity, fetches the XML with MenuPageRequest and fills
 * the lists with ParseResponse, then posts OnSuccess, OnFailure or OnNoInternet to the UI thread.
 * OnSuccess builds the list's header and footer views from those lists. The lists are replaced on
 * each parse, and the static ones are shared with any other instance.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterForStrainNearBy;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterPhotoGallary;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterStrains;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterstrainDetail;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.NearDisp;
import com.renmetra.dispensary.common.StrainDetail;
import com.renmetra.dispensary.common.photoGallery;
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
 * Acts as its own click listener for the navigation buttons; the selection and view-factory
 * callbacks below do nothing or return null.
 */
public class Strain_detail extends Activity implements AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory, View.OnClickListener {

	/**
	 * Log tag used by IsOnline, MenuPageRequest and ParseResponse.
	 */
	private final String TAG = "DLS";

	private ImageSwitcher mSwitcher;

	/**
	 * Rebuilt by ParseResponse on the worker thread and read by OnSuccess only after runOnUiThread
	 * posts it, so the UI sees a completed list.
	 */
	public static ArrayList<StrainDetail> mstraindetail = null;

	/**
	 * One entry per NearDisp element; go_To_Details indexes it by list position.
	 */
	public static ArrayList<NearDisp> mNearDisp = null;

	/**
	 * Shown in onCreate before the worker starts; every dismiss checks isShowing, so the repeated
	 * dismissals in ParseResponse and the outcome runnables do no harm.
	 */
	private ProgressDialog pd = null;

	private ImageButton btn_search, btn_doctors, btn_dispansary_list,
			btn_new_dct, btn_deals, btn_strains, btn_map, btnback;

	private TextView titlename;

	private AlertDialog.Builder builder;

	public Gallery g;

	/**
	 * Thumbnail URLs taken from the text of each image element, in document order.
	 */
	public ArrayList<String> mgallary;

	/**
	 * Large image URLs from imageLarge elements, handed whole to the gallery scroll screen
	 * together with the tapped position.
	 */
	public ArrayList<String> mgallarylarge;

	public String name;

	public String review;

	/**
	 * Looks up the dispensary id at pos in mNearDisp and opens Deal_Detail with it as "strain_id",
	 * mstainid 1 and the strain name. Any exception, such as pos past the end or the list not yet
	 * parsed, ends the method without navigating.
	 */
	public void go_To_Details(int pos) {
		try {
			System.out.println("mNearDisp value");
			String dis_id = mNearDisp.get(pos).getdispid();

			Bundle bundle = new Bundle();
			bundle.putString("strain_id", dis_id);
			bundle.putInt("mstainid", 1);
			bundle.putString("stainName", name);
			System.out.println("Strain idd iiss" + dis_id);
			Intent intent = new Intent(Strain_detail.this, Deal_Detail.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {

		}

	}

	/**
	 * dis_id comes from the "strain_id" extra and is the id sent in the request URL.
	 */
	public String dis_id, dispensry;

	ListView listdetailNear;

	private ListView list;

	/**
	 * All four are assigned in the instance initializer at the end of the class, which runs before
	 * onCreate.
	 */
	private Runnable MenuPage, OnSuccess, OnFailure, OnNoInternet;

	public LazyAdapterStrains listStrain;

	String strtype = "";

	private boolean flag = false;

	/**
	 * Cleared at the start of every parse.
	 */
	boolean isMenuTypeNull = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.straindetail);

		/* For Grid Button */
		btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
		btn_search = (ImageButton) findViewById(R.id.d_btn_search);
		btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
		btn_deals = (ImageButton) findViewById(R.id.d_btn_deals);
		btn_deals.setOnClickListener(this);

		System.out.println("setfactory");

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		g = (Gallery) findViewById(R.id.gallery);
		// Moves the gallery left past the screen edge by half the screen width plus 120 px; on a
		// 480 px wide screen the left margin becomes -(240 + 120) = -360.
		MarginLayoutParams mlp = (MarginLayoutParams) g.getLayoutParams();
		mlp.setMargins(-(metrics.widthPixels / 2 + 120), mlp.topMargin,
				mlp.rightMargin, mlp.bottomMargin);

		System.out.println("setfactory1");

		btn_new_dct = (ImageButton) findViewById(R.id.d_btn_dct_new);
		btn_new_dct.setOnClickListener(this);
		btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
		btn_strains.setOnClickListener(this);
		list = (ListView) findViewById(R.id.d_list_view); // header
		listdetailNear = (ListView) findViewById(R.id.d_list_view_update);

		titlename = (TextView) findViewById(R.id.title);
		btn_dispansary_list.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_doctors.setOnClickListener(this);
		btnback = (ImageButton) findViewById(R.id.rl_btn_back);
		btnback.setOnClickListener(this);

		// The caller must supply extras; getExtras returns null when there are none, and the next
		// line would then throw.
		Bundle bund = getIntent().getExtras();
		name = bund.getString("name");
		review = bund.getString("review");
		dis_id = bund.getString("strain_id");
		dispensry = bund.getString("near");
		System.out.println("dis id is the vay" + dis_id);
		titlename.setText(name);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		display.getHeight(); // deprecated
		// Screens exactly 720 px wide keep the layout's button sizes. Other widths get pixel sizes
		// by screen-size class: large and normal get 63 px high and 105 px wide, with the
		// dispensary button 125 px wide.
		if (!(width == 720)) {

			if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
				LayoutParams params = btn_new_dct.getLayoutParams();
				params.height = 63;
				params.width = 105;	
				btn_new_dct
				.setLayoutParams(params);
				
				LayoutParams params1 = btn_deals.getLayoutParams();
				params1.height = 63;
				params1.width = 105;
				btn_deals
				.setLayoutParams(params1);
				
				LayoutParams params2 = btn_dispansary_list.getLayoutParams();
				params2.height = 63;
				params2.width = 125;
				btn_dispansary_list.setLayoutParams(params2);
				
				LayoutParams params3 = btn_strains.getLayoutParams();
				params3.height = 63;
				params3.width = 105;
				btn_strains
				.setLayoutParams(params3);
				
				LayoutParams params4 = btn_search.getLayoutParams();
				params4.height = 63;
				params4.width = 105;
				btn_search
				.setLayoutParams(params4);
				
				LayoutParams params5 = btn_doctors.getLayoutParams();
				params5.height = 63;
				params5.width = 105;
				btn_doctors
				.setLayoutParams(params5);
				
		}
		else if((getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			LayoutParams params = btn_new_dct.getLayoutParams();
			params.height = 63;
			params.width = 105;	
			btn_new_dct
			.setLayoutParams(params);
			
			LayoutParams params1 = btn_deals.getLayoutParams();
			params1.height = 63;
			params1.width = 105;
			btn_deals
			.setLayoutParams(params1);
			
			LayoutParams params2 = btn_dispansary_list.getLayoutParams();
			params2.height = 63;
			params2.width = 125;
			btn_dispansary_list.setLayoutParams(params2);
			
			LayoutParams params3 = btn_strains.getLayoutParams();
			params3.height = 63;
			params3.width = 105;
			btn_strains
			.setLayoutParams(params3);
			
			LayoutParams params4 = btn_search.getLayoutParams();
			params4.height = 63;
			params4.width = 105;
			btn_search
			.setLayoutParams(params4);
			
			LayoutParams params5 = btn_doctors.getLayoutParams();
			params5.height = 63;
			params5.width = 105;
			btn_doctors
			.setLayoutParams(params5);
		}
		else if((getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
			// Small screens get 56 px high buttons 80 px wide, with the dispensary button 105 px
			// wide.
			LayoutParams params = btn_new_dct.getLayoutParams();
			params.height = 56;
			params.width = 80;	
			btn_new_dct
			.setLayoutParams(params);
			
			LayoutParams params1 = btn_deals.getLayoutParams();
			params1.height = 56;
			params1.width = 80;
			btn_deals
			.setLayoutParams(params1);
			
			LayoutParams params2 = btn_dispansary_list.getLayoutParams();
			params2.height = 56;
			params2.width = 105;
			btn_dispansary_list.setLayoutParams(params2);
			
			LayoutParams params3 = btn_strains.getLayoutParams();
			params3.height = 56;
			params3.width = 80;
			btn_strains
			.setLayoutParams(params3);
			
			LayoutParams params4 = btn_search.getLayoutParams();
			params4.height = 56;
			params4.width = 80;
			btn_search
			.setLayoutParams(params4);
			
			LayoutParams params5 = btn_doctors.getLayoutParams();
			params5.height = 56;
			params5.width = 80;
			btn_doctors
			.setLayoutParams(params5);
		
	}else{
			// Any other size class, such as xlarge or undefined, gets 56 px high buttons 75 px
			// wide, with the dispensary button 80 px wide.
			LayoutParams params = btn_new_dct.getLayoutParams();
			params.height = 56;
			params.width = 75;	
			btn_new_dct
			.setLayoutParams(params);
			
			LayoutParams params1 = btn_deals.getLayoutParams();
			params1.height = 56;
			params1.width = 75;
			btn_deals
			.setLayoutParams(params1);
			
			LayoutParams params2 = btn_dispansary_list.getLayoutParams();
			params2.height = 56;
			params2.width = 80;
			btn_dispansary_list.setLayoutParams(params2);
			
			LayoutParams params3 = btn_strains.getLayoutParams();
			params3.height = 56;
			params3.width = 75;
			btn_strains
			.setLayoutParams(params3);
			
			LayoutParams params4 = btn_search.getLayoutParams();
			params4.height = 56;
			params4.width = 75;
			btn_search
			.setLayoutParams(params4);
			
			LayoutParams params5 = btn_doctors.getLayoutParams();
			params5.height = 56;
			params5.width = 75;
			btn_doctors
			.setLayoutParams(params5);
	}
	
	}
		try {

			// Indeterminate and not cancelable, so the user waits until one of the outcome
			// runnables dismisses it.
			pd = ProgressDialog.show(Strain_detail.this, "Please wait",
					"Loading...", true, false);

			// The strain id is URL-encoded and the coordinates from DispensaryConstant are
			// appended as they are. This must be assigned before the thread starts, because
			// MenuPage reads strainlink.
			strainlink = "https://www.strainreviews.example/menu_new.php?strain-reviews=3&strainId="
					+ Uri.encode(dis_id)
					+ "&lat="
					+ DispensaryConstant.latitude
					+ "&lon="
					+ DispensaryConstant.longitude;

			System.out.println("strainlink is here 11111111 : " + strainlink);
			Thread t = new Thread(null, MenuPage, "Menu Page");
			t.start();

			// Tapping a gallery item opens the full-size scroll screen at that position over
			// mgallarylarge.
			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					System.out.println("onItemclick");

					Intent intent_gallary = new Intent(Strain_detail.this,
							Dispensary_Gallary_Scroll.class);

					intent_gallary.putExtra("array", mgallarylarge);
					System.out.println("onItemclick 5555");

					intent_gallary.putExtra("id", position);

					startActivity(intent_gallary);
				}
			});

		} catch (Exception e) {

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

	@Override
	public void onClick(View v) {

		// Each navigation case sets DispensaryConstant.global_flag to its own code, opens its
		// screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this one. Back only finishes.
		Intent intent1 = null;
		Intent intent2 = null;
		Intent intent3 = null;
		Intent intent4 = null;
		Intent intent5 = null;
		Intent intent4new = null;
		switch (v.getId()) {

		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			intent2 = new Intent(this, SearchScreen.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			System.gc();
			finish();
			break;
		case R.id.d_btn_doctors:
			DispensaryConstant.global_flag = 3;
			intent3 = new Intent(this, Dispensary_Blog.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			System.gc();
			finish();
			break;

		case R.id.d_btn_dispansary:

			DispensaryConstant.global_flag = 0;
			intent1 = new Intent(Strain_detail.this, DispensaryListScreen.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			System.gc();
			finish();

			break;

		case R.id.rl_btn_back:

			System.gc();
			finish();

			break;
		// Opens the same Dispensary_Deal screen as d_btn_deals; only the flag value differs, 6
		// here and 5 there.
		case R.id.d_btn_dct_new:

			DispensaryConstant.global_flag = 6;
			intent4new = new Intent(this, Dispensary_Deal.class);
			intent4new.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4new);
			System.gc();
			finish();

			break;
		case R.id.d_btn_deals:
			DispensaryConstant.global_flag = 5;
			intent4 = new Intent(this, Dispensary_Deal.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4);
			System.gc();
			finish();
			break;

		case R.id.d_btn_strains:
			DispensaryConstant.global_flag = 4;
			intent5 = new Intent(this, Dispensary_Strains.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent5);
			System.gc();
			finish();
			break;
		}

	}

	/**
	 * Returns true only when there is an active network and it reports connected; no active
	 * network gives false.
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

	@Override
	public View makeView() {
		return null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private String strainlink = null;

	/**
	 * Sends a blocking GET and returns the whole body as a string. It returns null when the
	 * request throws or the response has no entity. The client is shut down in finally, so each
	 * call builds a new one.
	 */
	private String MenuPageRequest(String menuLink) {
		String responseBody = null;
		Log.i(TAG, " : " + menuLink);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpRequest = new HttpGet(menuLink);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity responseEntity = httpResponse.getEntity();
			System.out.println("entity" + responseEntity);

			if (responseEntity != null) {
				responseBody = EntityUtils.toString(responseEntity);
				Log.i(TAG, "Request response: " + responseBody);
			}
		} catch (Exception e) {
			Log.i(TAG, "Request: Exception with Message: ");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return responseBody;
	}

	/**
	 * Walks the XML with a pull parser and fills the four lists, returning false if anything is
	 * thrown. A null response fails at replaceAll, so a failed download reaches OnFailure.
	 */
	private boolean ParseResponse(String response) {
		boolean isParsedSuccessfully = true;
		isMenuTypeNull = false;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			// Every ampersand is escaped before parsing so that a bare & in the text does not stop
			// the parser.
			response = response.replaceAll("&", "&amp;");
			xpp.setInput(new StringReader(response));
			int eventType = xpp.getEventType();

			String tagName = null;
			String tagData = "";

			com.renmetra.dispensary.common.StrainDetail strainitemdetail = null;
			photoGallery gallaryList = null;
			NearDisp nearitem = null;

			// New lists are assigned before parsing starts, so a parse that throws partway leaves
			// these fields partly filled.
			mstraindetail = new ArrayList<StrainDetail>();
			mgallary = new ArrayList<String>();
			mNearDisp = new ArrayList<NearDisp>();
			mgallarylarge = new ArrayList<String>();

			int count = 0;
			ArrayList<String> tagReview = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					Log.i(TAG, "xmlpullparser:start document");
					tagName = "";
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					Log.i(TAG, "xmlpullparser:end document");
				} else if (eventType == XmlPullParser.START_TAG) {
					// A start tag creates a new holder for Review, image and NearDisp; fields read
					// afterwards are written into that current holder.
					tagName = xpp.getName();

					if (tagName.equals("Review")) {
						strainitemdetail = new com.renmetra.dispensary.common.StrainDetail();

					} else if (tagName.equals("image")) {

						gallaryList = new photoGallery();

					} else if (tagName.equals("imageLarge")) {

						new photoGallery();

					} else if (tagName.equals("NearDisp")) {

						nearitem = new NearDisp();

					}

					Log.i(TAG, "xmlpullparser:start tag:" + tagName);
				} else if (eventType == XmlPullParser.END_TAG) {
					// An end tag appends the finished holder, or the last text for image and
					// imageLarge. Both tag name and text are then reset to "", so whitespace
					// between elements matches no field.
					tagName = xpp.getName();
					if (tagName.equals("Review")) {
						mstraindetail.add(strainitemdetail);
					}
					if (tagName.equals("image")) {

						System.out.println("photogallary schema");
						mgallary.add(tagData);

					}
					if (tagName.equals("imageLarge")) {

						System.out.println("photogallary schema");
						mgallarylarge.add(tagData);

					}
					if (tagName.equals("NearDisp")) {
						System.out.println("photogallary schema");
						mNearDisp.add(nearitem);

					}

					Log.i(TAG, "xmlpullparser:end tag:" + tagName);
					tagName = "";
					tagData = "";

				} else if (eventType == XmlPullParser.TEXT) {
					// tagData keeps the latest text event, and the enclosing tag name picks the
					// setter to call.
					tagData = xpp.getText();

					 if (tagName.equals("userName")) {
						 // Each userName starts a new review buffer, so ratingText pieces are
						 // joined only within the current review.
						 tagReview = new ArrayList<String>();
						 count = 0;

						strainitemdetail.setuserName(tagData);
					} else if (tagName.equals("date")) {
						strainitemdetail.setdate(tagData);
					} else if (tagName.equals("ratingText")) {

						String markRes = tagData;

						markRes = Uri.encode(markRes, "UTF-8");
						String ForReview = "";

						// rating text may arrive in several text tokens; join all parts seen so far
						tagReview.add(count, tagData);
						count++;
						for (int i = 0; i < count; i++) {
							ForReview = ForReview.concat(tagReview.get(i));

						}

						strainitemdetail.setratingText(ForReview);

					}

					else if (tagName.equals("taste")) {
						strainitemdetail.settaste(tagData);
					} else if (tagName.equals("potency")) {
						strainitemdetail.setpotency(tagData);
					} else if (tagName.equals("aroma")) {
						strainitemdetail.setaroma(tagData);
					} else if (tagName.equals("appearance")) {
						strainitemdetail.setappearance(tagData);
					} else if (tagName.equals("userImage")) {
						strainitemdetail.setuserImage(tagData);
					}

					else if (tagName.equals("image")) {

						System.out.println("image hello");

						gallaryList.setImageurl(tagData);

					} else if (tagName.equals("imageLarge")) {

						System.out.println("image hello");

						gallaryList.setImageurllarge(tagData);

					} else if (tagName.equals("dispid")) {

						nearitem.setdispid(tagData);

					} else if (tagName.equals("link")) {

						nearitem.setlink(tagData);

					} else if (tagName.equals("distance")) {

						nearitem.setdistance(tagData);

					} else if (tagName.equals("name")) {

						nearitem.setname(tagData);

					} else if (tagName.equals("nearImage")) {

						nearitem.setnearImage(tagData);

					}

				}

				// next() moves to the following event; the loop ends at END_DOCUMENT.
				eventType = xpp.next();
			}

			Log.i(TAG, "listOfCategories size: " + mstraindetail.size());

			System.out.println("hello mlistttttgallary" + mgallary.size());
			System.out.println("near dispensary value of screen"
					+ mNearDisp.size());

		} catch (Exception e) {
			// Errors as well as exceptions are turned into a false result, so the worker always
			// posts an outcome.
			isParsedSuccessfully = false;
		} catch (Throwable e) {
			isParsedSuccessfully = false;
		}
		// The dialog is dismissed whatever the outcome, before the outcome runnable runs.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		return isParsedSuccessfully;
	}

	{

		// Instance initializer: it runs during construction, so the runnables exist before
		// onCreate starts the thread.
		MenuPage = new Runnable() {

			public void run() {
				// Runs on the worker thread: the network request and parsing stay off the UI
				// thread, and UI work is posted back with runOnUiThread.
				if (IsOnline(getApplicationContext())) {

					if (ParseResponse(MenuPageRequest(strainlink)))
						runOnUiThread(OnSuccess);
					else
						runOnUiThread(OnFailure);

				} else {
					runOnUiThread(OnNoInternet);
				}
			}
		};

		OnSuccess = new Runnable() {

			@Override
			public void run() {

				// Builds a second gallery in code inside a LinearLayout. It is added with sizes
				// first so that getLayoutParams returns margin-capable params for the cast, then
				// gets the same negative left margin as in onCreate.
				LinearLayout litgallary = new LinearLayout(Strain_detail.this);
				Gallery photoGalleryView = new Gallery(Strain_detail.this);

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				litgallary.addView(photoGalleryView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				MarginLayoutParams mlp = (MarginLayoutParams) photoGalleryView
						.getLayoutParams();
				mlp.setMargins(-(metrics.widthPixels / 2 + 120), mlp.topMargin,
						mlp.rightMargin, mlp.bottomMargin);

				// Thumbnails come from mgallary, while a tap passes mgallarylarge and the
				// position, so the two lists are expected to line up by index.
				LazyAdapterPhotoGallary photoAdapter = new LazyAdapterPhotoGallary(
						Strain_detail.this, mgallary);
				photoGalleryView.setAdapter(photoAdapter);
				photoGalleryView.setSpacing(3);

				photoGalleryView.setOnItemSelectedListener(Strain_detail.this);

				photoGalleryView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								System.out.println("onItemclick");

								Intent intent_gallary = new Intent(
										Strain_detail.this,
										Dispensary_Gallary_Scroll.class);

								intent_gallary.putExtra("array",
										mgallarylarge);
								System.out.println("onItemclick 5555");

								intent_gallary.putExtra("id", position);

								startActivity(intent_gallary);
							}
						});

				// Header views are added before setAdapter at the end of this method, which older
				// ListView versions require; the order is gallery first, then the "Reviews:"
				// label.
				list.addHeaderView(litgallary);

				final TextView ttmark = new TextView(Strain_detail.this);
				ttmark.setText("Reviews:");
				ttmark.setTextSize(24);
				ttmark.setTextColor(Color.DKGRAY);
				list.addHeaderView(ttmark);

				LinearLayout lilt = new LinearLayout(Strain_detail.this);

				// A nested list of nearby dispensaries, with a title row made of the label and the
				// strain name, placed in a footer of the review list.
				ListView newlist = new ListView(Strain_detail.this);

				Button btngo = new Button(Strain_detail.this);

				final LinearLayout listfortext = new LinearLayout(
						Strain_detail.this);

				final TextView titlnear = new TextView(Strain_detail.this);
				final TextView titlgetDis = new TextView(Strain_detail.this);
				titlnear.setText(" Dispensaries Near You Carrying    ");
				titlnear.setTextSize(15);
				titlnear.setTextColor(Color.BLUE);

				titlgetDis.setTextColor(Color.DKGRAY);
				titlgetDis.setText(name);

				listfortext.addView(titlnear);
				listfortext.addView(titlgetDis);

				newlist.addHeaderView(listfortext);

				if (mNearDisp.size() != 0) {
					LazyAdapterForStrainNearBy nearAdapter = new LazyAdapterForStrainNearBy(
							Strain_detail.this, mNearDisp);
					newlist.setAdapter(nearAdapter);

					newlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								final View v, final int position, long id) {

							System.out.println("adapter value");

						}

					});

					// Footer height in pixels by count n: a name over 30 characters with n from 3
					// to 6 uses wallpaper minimum height - 610 + n*160; n from 8 to 10 uses n*145;
					// n over 10 uses n*141; every other case, including n = 7, uses wallpaper
					// minimum height - 610 + n*120. For example, n = 9 gives 1305.
					if (name.length() > 30 && mNearDisp.size() > 2
							&& mNearDisp.size() < 7) {

						lilt.addView(newlist, LayoutParams.WRAP_CONTENT,
								getWallpaperDesiredMinimumHeight() - 610
										+ mNearDisp.size() * 160);
					} else if (mNearDisp.size() > 7 && mNearDisp.size() < 11) {
						lilt.addView(newlist, LayoutParams.WRAP_CONTENT,
								mNearDisp.size() * 145);
					}

					else if (mNearDisp.size() > 10) {

						lilt.addView(newlist, LayoutParams.WRAP_CONTENT,
								mNearDisp.size() * 141);

					} else {

						lilt.addView(newlist, LayoutParams.WRAP_CONTENT,
								getWallpaperDesiredMinimumHeight() - 610
										+ mNearDisp.size() * 120);
					}

					list.addFooterView(lilt);

				} else {

					// With no nearby dispensaries, the footer shows the title row followed by a
					// "none yet" line.
					TextView tv = new TextView(Strain_detail.this);

					tv.setVisibility(View.VISIBLE);
					tv.setText("                                      none yet");

					tv.setTextColor(Color.DKGRAY);
					lilt.addView(listfortext);
					list.addFooterView(lilt);
					list.addFooterView(tv);

				}

				// The review adapter is set last, after all header and footer views are in place.
				LazyAdapterstrainDetail detailAdapter = new LazyAdapterstrainDetail(
						Strain_detail.this, mstraindetail);

				list.setAdapter(detailAdapter);

				if (pd != null && pd.isShowing()) {
					pd.dismiss();

				}
				System.gc();

				System.out.println("hello12333");

			}
		};
		// Posted when the download or the parse fails; it dismisses the dialog and shows a short
		// toast.
		OnFailure = new Runnable() {

			@Override
			public void run() {

				if (pd != null && pd.isShowing()) {
					pd.dismiss();

				}

				Toast.makeText(getApplicationContext(), "Unable to load the reviews", Toast.LENGTH_SHORT)
						.show();

			}
		};
		// Posted when IsOnline finds no connected network; no request is made.
		OnNoInternet = new Runnable() {

			@Override
			public void run() {

				if (pd != null && pd.isShowing()) {
					pd.dismiss();

				}

				Toast.makeText(getApplicationContext(),
						"No Network Connection!", Toast.LENGTH_SHORT).show();
			}
		};
	}
}
