/*
 * Shows one page at a time of deals from a remote XML feed, fetched for the stored latitude and
 * longitude, or forwards straight to another screen when the shared DispensaryConstant.global_flag
 * names one. Each load runs the MenuPage runnable on a new thread. That runnable checks
 * connectivity, downloads with MenuPageRequest, parses with ParseResponse, and then posts
 * OnSuccess, OnFailure or OnNoInternet to the UI thread. pageno is the page requested and
 * loadedPageno is the last page shown, and the failure handlers copy loadedPageno back so a failed
 * step leaves the page unchanged. The parse also sets totalcountmax, which the more-deals button
 * and the list footer check before moving forward, and tapping a row opens that deal's detail
 * screen.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.renmetra.dispensary.LazyAdapter.LazyAdapterDeal;
import com.renmetra.dispensary.common.Deal;
import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity that serves as the click listener for the bottom bar, the more-deals button and the
 * back image; onClick dispatches on the view id.
 */
public class Dispensary_Deal  extends Activity implements android.view.View.OnClickListener{
	
	
	private final String TAG = "DLS";
	private ListView deal_list;

	public static ArrayList<Dispensary> dispensaries = null;
	/**
	 * Deals of the page now shown. After each good parse ParseResponse replaces the whole list on
	 * the UI thread, so pages are shown one at a time, not appended.
	 */
	private ArrayList<Deal> dItems = new ArrayList<Deal>();
	private LazyAdapterDeal localListMenuAdapter,lzm;
	private ProgressDialog pd = null;

	private AlertDialog.Builder builder;
	/**
	 * URL of the latest request, rebuilt by MenuPage from pageno and the stored coordinates each
	 * time it runs.
	 */
	static String dealLink;

	private boolean flag = false;
	boolean isMenuTypeNull = false;
	/**
	 * Page to request next. Buttons change it before a load starts, and the failure handlers roll
	 * it back.
	 */
	public int pageno=1;
	/**
	 * Page of the last load that reached OnSuccess, used to undo pageno after a failed load.
	 */
	private int loadedPageno = 1;
	/**
	 * Counts the footer addition and footer taps; only whether it is zero matters, since that
	 * gates the one-time footer in OnSuccess.
	 */
	int accounntdeal=0;
	/**
	 * Page count from the feed's totalPage element; it stays 0 until a response containing that
	 * element is parsed.
	 */
	public int totalcountmax;


	private ImageButton btn_dispansary_list,btn_more_deal;
	private ImageButton btn_deal,btn_doctors,btn_search,btn_strains,btn_refresh,btn_dct_new;
	ImageView imgdeal;


	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensary_deal);


		// global_flag is shared with other screens. Values 2, 3, 4, 0 and 6 start the screen they
		// name and finish this one before any view is bound, so the deal list loads only for any
		// other value.
		if(DispensaryConstant.global_flag == 2)
		{			Intent intent1 = new Intent(this,SearchScreen.class);
		startActivity(intent1);
		finish();
		}

		else if(DispensaryConstant.global_flag ==3)
		{
			Intent intent2 = new Intent(this,Dispensary_Blog.class);
			startActivity(intent2);
			finish();		
		}
		else if(DispensaryConstant.global_flag ==4)
		{
			Intent intent3 = new Intent(this,Dispensary_Strains.class);
			startActivity(intent3);
			finish();		
		}
		else if(DispensaryConstant.global_flag ==0)
		{
			Intent intent4 = new Intent(this,DispensaryListScreen.class);
			startActivity(intent4);
			finish();		
		}
		else if(DispensaryConstant.global_flag ==6)
		{
			Intent intent3 = new Intent(this,Doctors_Clinic_List.class);
			startActivity(intent3);
			finish();	
		}
		
		else
		{
			
		try
		{
			try
			{
				// Any exception while binding or sizing these views returns from onCreate before
				// the progress dialog and load thread are started.
				btn_dispansary_list 	=(ImageButton) this.findViewById(R.id.d_btn_dispansary);
				btn_search				=(ImageButton) this.findViewById(R.id.d_btn_search);
				btn_doctors				=(ImageButton) this.findViewById(R.id.d_btn_doctors);
				btn_strains			=(ImageButton) this.findViewById(R.id.d_btn_strains);
				deal_list				=(ListView) this.findViewById(R.id.d_list_view);
				btn_deal= (ImageButton) this.findViewById(R.id.d_btn_deals);
				imgdeal= (ImageView) this.findViewById(R.id.rl_btn_back);
				imgdeal.setOnClickListener(this);
				imgdeal.setVisibility(View.INVISIBLE);
				

				btn_dispansary_list.setOnClickListener(this);
				btn_search.setOnClickListener(this);
				btn_doctors.setOnClickListener(this);
				btn_dct_new= (ImageButton) this.findViewById(R.id.d_btn_dct_new);
				btn_dct_new.setOnClickListener(this);
				
				btn_more_deal= (ImageButton) this.findViewById(R.id.d_btn_moredeal);
				btn_more_deal.setOnClickListener(this);
				
				btn_strains.setOnClickListener(this);
				// Width and height are in pixels, and only the width is tested: at exactly 720 the
				// layout's own button sizes are kept.
				Display disp = getWindowManager().getDefaultDisplay();
				int widthmeasure =  disp.getWidth();
				int heightmeasure =  disp.getHeight();
				if(widthmeasure!=720){
				// Sizes are raw pixels written into the existing layout params. Large and normal
				// screens get a height of 72 with width 125 for the dispensary button and 105 for
				// the others, small screens get 56 with 105 and 80, and any other size class gets
				// 56 with 80 and 75.
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						
						ViewGroup.LayoutParams params = btn_deal.getLayoutParams();
						params.height=72;
						params.width=105;
						btn_deal.setLayoutParams(params);
						
						ViewGroup.LayoutParams params2 = btn_dispansary_list.getLayoutParams();
						params2.height=72;
						params2.width=125;
						btn_dispansary_list.setLayoutParams(params2);
						
						ViewGroup.LayoutParams params3 = btn_strains.getLayoutParams();
						params3.height=72;
						params3.width=105;
						btn_strains.setLayoutParams(params3);
						
						ViewGroup.LayoutParams params4 = btn_search.getLayoutParams();
						params4.height=72;
						params4.width=105;
						btn_search.setLayoutParams(params4);
						
						ViewGroup.LayoutParams params5 = btn_doctors.getLayoutParams();
						params5.height=72;
						params5.width=105;
						btn_doctors.setLayoutParams(params5);
					
			    	} 
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					
					ViewGroup.LayoutParams params = btn_deal.getLayoutParams();
					params.height=72;
					params.width=105;
					btn_deal.setLayoutParams(params);
					
					ViewGroup.LayoutParams params2 = btn_dispansary_list.getLayoutParams();
					params2.height=72;
					params2.width=125;
					btn_dispansary_list.setLayoutParams(params2);
					
					ViewGroup.LayoutParams params3 = btn_strains.getLayoutParams();
					params3.height=72;
					params3.width=105;
					btn_strains.setLayoutParams(params3);
					
					ViewGroup.LayoutParams params4 = btn_search.getLayoutParams();
					params4.height=72;
					params4.width=105;
					btn_search.setLayoutParams(params4);
					
					ViewGroup.LayoutParams params5 = btn_doctors.getLayoutParams();
					params5.height=72;
					params5.width=105;
					btn_doctors.setLayoutParams(params5);
					
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					
					ViewGroup.LayoutParams params = btn_deal.getLayoutParams();
					params.height=56;
					params.width=80;
					btn_deal.setLayoutParams(params);
					
					ViewGroup.LayoutParams params2 = btn_dispansary_list.getLayoutParams();
					params2.height=56;
					params2.width=105;
					btn_dispansary_list.setLayoutParams(params2);
					
					ViewGroup.LayoutParams params3 = btn_strains.getLayoutParams();
					params3.height=56;
					params3.width=80;
					btn_strains.setLayoutParams(params3);
					
					ViewGroup.LayoutParams params4 = btn_search.getLayoutParams();
					params4.height=56;
					params4.width=80;
					btn_search.setLayoutParams(params4);
					
					ViewGroup.LayoutParams params5 = btn_doctors.getLayoutParams();
					params5.height=56;
					params5.width=80;
					btn_doctors.setLayoutParams(params5);
					
				}
				else{
					
					ViewGroup.LayoutParams params = btn_deal.getLayoutParams();
					params.height=56;
					params.width=75;
					btn_deal.setLayoutParams(params);
					
					ViewGroup.LayoutParams params2 = btn_dispansary_list.getLayoutParams();
					params2.height=56;
					params2.width=80;
					btn_dispansary_list.setLayoutParams(params2);
					
					ViewGroup.LayoutParams params3 = btn_strains.getLayoutParams();
					params3.height=56;
					params3.width=75;
					btn_strains.setLayoutParams(params3);
					
					ViewGroup.LayoutParams params4 = btn_search.getLayoutParams();
					params4.height=56;
					params4.width=75;
					btn_search.setLayoutParams(params4);
					
					ViewGroup.LayoutParams params5 = btn_doctors.getLayoutParams();
					params5.height=56;
					params5.width=75;
					btn_doctors.setLayoutParams(params5);
					
				}
				}

			}catch(ParseException caught)
			{
				return;
			} 
			catch(Exception e)
			{
				return;
			}

			try {
				// The dialog cannot be cancelled, so it stays up until OnSuccess, OnFailure or
				// OnNoInternet dismisses it.
				pd = ProgressDialog.show(Dispensary_Deal.this, "Please wait",
						"Loading...", true, false);
				// The download and parse run off the UI thread, and MenuPage hands its result back
				// with runOnUiThread.
				Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
				callHomePage.start();
				
			} catch (ParseException caught) {
			} catch (Exception e) {
			}
		}catch(Throwable e){}}


	}
	public void onResume() {
		super.onResume();
		// Redraws the visible rows, for example when returning from the detail screen.
		deal_list.invalidateViews();
		System.gc();
	}
	public void onPause() {
		super.onPause();
		System.gc();

	}

	public void onClick(View v) {
		Intent i;

		// Each navigation case stores its screen in global_flag, starts that screen with CLEAR_TOP
		// and finishes this one. The back and more-deals cases reload deal pages instead.
		switch (v.getId()) {

		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			i = new Intent(this, SearchScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.gc();
			finish();
			
		break;

		case R.id.d_btn_doctors:
			DispensaryConstant.global_flag = 3;
			i = new Intent(this, Dispensary_Blog.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.gc();
			finish();
			
		break;

		case R.id.d_btn_dispansary:	
			DispensaryConstant.global_flag = 0;
			i = new Intent(this, DispensaryListScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.gc();
			finish();

		break;

		case R.id.rl_btn_back:

			System.gc();
			if(pageno ==0 && pageno ==1)
			{

			}
			else
			{

				pd = ProgressDialog.show(Dispensary_Deal.this, "Please wait",
						"Loading...", true, false);	
				// Every tap reaches this line; from page 3, for example, it requests page 2.
				// OnSuccess shows the back image only on pages other than 0 and 1.
				pageno--;

				Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
				callHomePage.start();
			}

		break;
		
		
		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			Intent intentupp = new Intent(this, Doctors_Clinic_List.class);
			intentupp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentupp);
			System.gc();
			finish();
		
		break;
		case R.id.d_btn_strains:
			DispensaryConstant.global_flag = 4;
			i = new Intent(this, Dispensary_Strains.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.gc();
			finish();
			
		break;
		case R.id.d_btn_moredeal:
			
			// A next page is loaded only while pageno is below the feed's page count.
			if(pageno < totalcountmax)
			{
			// Unlike the footer path, this path shows no progress dialog, and the list is replaced
			// once OnSuccess runs.
			pageno++;
			Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
			callHomePage.start();

			}
			else
			{

				AlertDialog alertDialog = new AlertDialog.Builder(Dispensary_Deal.this).create();
				 alertDialog.setMessage("There are no more Daily Deal pages");
				 // Confirming wraps around: pageno goes back to 1 and the first page is fetched
				 // again.
				 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
				 pageno =1;
				Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
				 callHomePage.start();
				 }
				 } );
				 alertDialog.show();
			}
		break;
			
	
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself connected; a null
	 * NetworkInfo counts as offline.
	 */
	private boolean IsOnline(Context c) {
		Log.i(TAG, "IsOnline");
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	public void go_To_Details(int pos) {
		try
		{
			
			// pos indexes dItems, which OnSuccess sorted before building the adapter, so list rows
			// and dItems line up. The same dispensary id goes under both id keys and index is
			// fixed at 2. Any exception, such as a position past the end of dItems, is caught and
			// no screen opens.
			String dis_id=  dItems.get(pos).getdispid();
			int index=2;
			Bundle bundle = new Bundle();
			bundle.putString("Dispensary_id", dis_id);
			bundle.putString("strain_id", dis_id);
			bundle.putString("distance", dItems.get(pos).getdistance());
			bundle.putInt("index", index);
			bundle.putString("addnewupdate",  dItems.get(pos).getcitystate());
			bundle.putString("reviewupdate",  dItems.get(pos).getreviews());
			bundle.putString("avg_update_rat",  dItems.get(pos).getrating());
			
			Intent intent = new Intent(this, Deal_Dispensary_detail.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}catch(Exception e){}
		catch(Throwable e){}
		
	}
	/************************************loading data or getting menu data from server********************************/
	private Runnable MenuPage = new Runnable() {
		// Runs on a worker thread. The URL reads pageno when the thread runs, so callers change
		// pageno before starting it.
		public void run() {
			dealLink = "https://www.deals.example/menu_new.php?deal=3" +
					"&page=" + pageno + "&lat=" + DispensaryConstant.latitude +"&lon=" + DispensaryConstant.longitude;
			// A null body from MenuPageRequest makes ParseResponse return false, which leads to
			// OnFailure.
			if (IsOnline(getApplicationContext())) {
				try {
					if (ParseResponse(MenuPageRequest(dealLink))) {
						runOnUiThread(OnSuccess);
					} else
						runOnUiThread(OnFailure);

				} catch (NullPointerException caught) {
				} catch (ParseException caught) {
				} catch (org.apache.http.ParseException e) {
				}
			} else {
				runOnUiThread(OnNoInternet);
			}
		}
	};
	private Runnable OnSuccess = new Runnable() {
		public void run() {
			// Recorded first, so a later failed load can restore this page.
			loadedPageno = pageno;

			try
			{
				// The back image shows only on pages past the first.
				if(pageno == 1|| pageno == 0)
				{
					imgdeal.setVisibility(View.INVISIBLE);
				}
				else
				{
					imgdeal.setVisibility(View.VISIBLE);
				}

				// A new button is made on every success, but only the one made while accounntdeal
				// is 0 is added as the footer. The listener set below goes on that same button, so
				// the footer keeps the listener from the run that added it.
				ImageButton btnLoadMore = new ImageButton(Dispensary_Deal.this);

				// A footer button is added only while accounntdeal is 0. Adding it raises
				// accounntdeal, so later loads from any button or dialog add no extra footers.
				if(accounntdeal ==0)
				{
					btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
					btnLoadMore.setImageResource(R.drawable.btn_dealcopy123);

					deal_list.addFooterView(btnLoadMore);
					accounntdeal++;
				}

				// sort deals by the first number found in their distance text
				Collections.sort(dItems, new Comparator<Deal>(){
					public int compare(Deal f1, Deal f2)
					{
						// Example: "12.5 miles" gives 12 and "0.8 mi" gives 0, and text with no
						// digits also gives 0. Collections.sort is stable, so deals with equal
						// whole numbers keep their feed order.
						return getNumber(f1.distance).compareTo(getNumber(f2.distance));

					}
					private Integer getNumber(String str)
					{Pattern pattern = Pattern.compile("([0-9]+)");
					Matcher matcher = pattern.matcher(str);

					return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
					}
				} );

				// A new adapter over the sorted list replaces the previous page's rows.
				localListMenuAdapter = new LazyAdapterDeal(Dispensary_Deal.this, dItems);

				deal_list.invalidateViews();
				// The list is hidden while the adapter is swapped and shown again after the dialog
				// is dismissed.
				deal_list.setVisibility(View.INVISIBLE);
		
				deal_list.setAdapter(localListMenuAdapter);

				if (pd != null && pd.isShowing())
				{
					pd.dismiss();
				}
				deal_list.setVisibility(View.VISIBLE);
				btnLoadMore.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
																		
								// This uses the same page-count rule as the more-deals button.
								if(pageno < totalcountmax)
								{
									// This path shows a progress dialog and raises accounntdeal as
									// well as pageno.
									pd = ProgressDialog.show(Dispensary_Deal.this, "Please wait",
											"Loading...", true, false);		
								pageno++;
								accounntdeal++;
								Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
								callHomePage.start();

								}
								else
								{
									AlertDialog alertDialog = new AlertDialog.Builder(Dispensary_Deal.this).create();
									 alertDialog.setMessage("There are no more Daily Deal pages");
									 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int which) {
									 // Same wrap-around as the more-deals dialog: page 1 is
									 // fetched again.
									 pageno =1;
									Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
									 callHomePage.start();
									 }
									 } );
									 alertDialog.show();
								}
				
					}
				});

				deal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
						// position maps straight to dItems because the list has no header view.
						go_To_Details(position);
						localListMenuAdapter.notifyDataSetChanged();
					}
				});
				System.gc();
			}
			catch(Exception e){}catch(Throwable e){}
		}
	};
	private Runnable OnFailure = new Runnable() {
		public void run() {
			// Undoes the step a button made. For example, on page 2 a more-deals tap sets pageno
			// to 3, and if that load fails pageno goes back to 2.
			pageno = loadedPageno;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Toast.makeText(getApplicationContext(), "Unable to load deals", Toast.LENGTH_SHORT)
					.show();
			builder = new AlertDialog.Builder(Dispensary_Deal.this);
			builder.setTitle("Connection Support");
			// Because the dialog is not cancelable, only its button closes it.
			builder.setCancelable(false);
			builder.setMessage("No internet connection,try later");
			builder.setPositiveButton("ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							dialog.cancel();
						}
					});
			builder.show();

		}
	};
	private Runnable OnNoInternet = new Runnable() {
		public void run() {
			// Same rollback as OnFailure. pd is cleared after dismissing, so the next load creates
			// a fresh dialog.
			pageno = loadedPageno;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			Toast.makeText(getApplicationContext(), "No Network Connection!",
					Toast.LENGTH_SHORT).show();
		}
	};
	
	/*************************Deal HTTP Request DATA************************/
	private String MenuPageRequest(String menuLink) {
		// Returns the response body as a string. It returns null when there is no entity or any
		// exception occurs, and the caller treats null as a failed load.
		String response = null;
		Log.i(TAG, " : " + menuLink);
		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpGet httpRequest = new HttpGet(menuLink);

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity != null)
				response = EntityUtils.toString(responseEntity);

		} catch (ParseException e) {
			Log.i(TAG, "Request: Exception with Message: ");
		} catch (Exception e) {
			Log.i(TAG, "Request: Exception with Message: ");
		} finally {
			// Runs on success and failure alike, releasing this request's connections; every call
			// creates its own client.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
	private boolean ParseResponse(String response) {

		// Returns true only when the whole document is read without an exception, and only then
		// are the new deals handed to the UI thread. Any exception, including a null response or a
		// non-numeric totalPage, returns false and leaves dItems unchanged.
		boolean isParsedSuccessfully = false;


		isMenuTypeNull = false;
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();

			// Every & is escaped before parsing, so bare ampersands in the feed do not stop the
			// pull parser.
			xpp.setInput(new StringReader(response.replaceAll("&","&amp;")));

			int eventType = xpp.getEventType();
			String text = "";
			String name = null;
			final ArrayList<Deal> items = new ArrayList<Deal>();

			Deal dmenuItem = null;

			while (eventType != XmlPullParser.END_DOCUMENT) 
			{

				if (eventType == XmlPullParser.START_DOCUMENT) 
				{
					name = "";
				} 
				else if (eventType == XmlPullParser.END_DOCUMENT) 
				{

				} 
				else if (eventType == XmlPullParser.START_TAG) 
				{
					// Text is reset at every start and end tag, so it collects only the text
					// directly inside the current element.
					text = "";
					name = xpp.getName();

					if (name.equals("Deal")) 
					{
						// A field tag that comes before any Deal leaves dmenuItem null; the setter
						// call then throws and the whole parse fails.
						dmenuItem = new Deal();
					} 
					else if (name.equals("totalPage")) 
					{

					}
				}
				else if (eventType == XmlPullParser.END_TAG) 
				{
					name = xpp.getName();
					if (name.equals("Deal")) 
					{
						// The Deal is added at its end tag, after all its fields have been set.
						items.add(dmenuItem);
					}
					else if (name.equals("totalPage")) 
					{
						// The feed's page count. Both page-limit checks compare against this.
						totalcountmax = Integer.parseInt(text.trim());
					}
					// Clearing name keeps text that follows a closing tag from being written into
					// the last field.
					text =""; name = "";
				}
				else if (eventType == XmlPullParser.TEXT)
				{
					// nextToken can split an element's text across several events. text keeps
					// growing and the setter runs again each time, so the last call holds the full
					// text.
					text = text + xpp.getText();

					if (name.equals("name")) {

						text =  text.replace("#039;", "'");

						dmenuItem.setName(text);
					} else if (name.equals("citystate")) {
						dmenuItem.setcitystate(text);
					} else if (name.equals("img")) {
						dmenuItem.setimg(text);
					} else if (name.equals("expires")) {
						dmenuItem.setexpires(text);
					} else if (name.equals("body")) {
						text =text.replaceAll("#039;t", "");
						text=text.replaceAll("amp;","");

						dmenuItem.setbody(text);
					} else if (name.equals("distance")) {
						dmenuItem.setdistance(text);
					} else if (name.equals("reviews")) {
						dmenuItem.setreviews(text);
					} else if (name.equals("rating")) {
						dmenuItem.setrating(text);
					} else if (name.equals("dispid")) {
						dmenuItem.setdispid(text);
					}
				}
				eventType = xpp.nextToken();
			}
			isParsedSuccessfully = true;
			// The swap is posted to the UI thread so that only that thread touches dItems.
			// MenuPage posts OnSuccess afterwards from this same thread, so the new list is in
			// place before OnSuccess sorts it.
			runOnUiThread(new Runnable() {
				public void run() {
					dItems = items;
				}
			});
			Log.i(TAG, "listOfCategories size: " + items.size());
		
		} catch (NullPointerException caught) {
			isParsedSuccessfully = false;
		} catch (ParseException caught) {
			isParsedSuccessfully = false;
		} catch (org.apache.http.ParseException e) {
			isParsedSuccessfully = false;
		} catch (Exception e) {
			isParsedSuccessfully = false;
		} catch (Throwable e) {
			isParsedSuccessfully = false;
		}
		return isParsedSuccessfully;
	}
	}
