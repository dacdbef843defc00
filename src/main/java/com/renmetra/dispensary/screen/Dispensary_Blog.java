/*
 * Shows one page of blog posts fetched from a remote feed and lets the user page through them, or
 * jump to the app's other tab screens. onCreate either forwards to another screen chosen by
 * DispensaryConstant.global_flag or shows a progress dialog and starts MenuPage on a background
 * thread. MenuPage downloads the page with MenuPageRequest, and ParseResponse turns its XML into
 * Blog objects in loadedBlogs. The matching Runnable (OnSuccess, OnFailure or OnNoInternet) then
 * runs on the UI thread to dismiss the dialog and bind the list or report the problem. pagno is
 * the page being requested and loadedPagno the page last shown, so a failed load can roll pagno
 * back.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterBLog;
import com.renmetra.dispensary.common.Blog;
import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.JSONException;
import com.renmetra.dispensary.common.JSONObject;
import com.renmetra.dispensary.common.XML;
import com.valberen.dispensary.screen.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class Dispensary_Blog extends Activity implements View.OnClickListener {
	private ImageButton btn_dispansary_list;
	private ImageButton btn_search;
	private ImageButton btn_doctors;
	private ImageButton btn_deals;
	private ImageButton btn_dct_new;
	private ImageButton btn_strains;
	private ListView list;
	/**
	 * Static copy of the list currently bound to the ListView; go_To_Details reads it by row
	 * position.
	 */
	public static ArrayList<Blog> mblogs = null;
	/**
	 * Written by ParseResponse on the background thread and published to mblogs only in OnSuccess
	 * on the UI thread.
	 */
	private ArrayList<Blog> loadedBlogs = null;
	Blog blogitem;
	private final String TAG = "DBS";
	private ProgressDialog pd = null;
	private AlertDialog.Builder builder;
	private static String blog_link = null;
	ImageView img_blog;
	String deswebview;
	String html_data;
	private ImageButton imgblogback;
	private boolean flag = false;
	WebView weblist;
	private File cacheDir;
	private LazyAdapterBLog lzm;
	boolean isMenuTypeNull = false;
	/**
	 * Starts at 0 and grows with each next-page request; OnSuccess adds the footer button only
	 * while it is still 0.
	 */
	int accounntdeal = 0;
	/**
	 * Page number requested from the feed; MenuPage rebuilds blog_link from it before each
	 * download.
	 */
	int pagno = 1;
	/**
	 * Last page that loaded successfully; failure handlers restore pagno to this value.
	 */
	private int loadedPagno = 1;
	String str;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensary_blog);
		// A global_flag of 2, 4, 0, 5 or 6 means another tab was last active, so the activity
		// forwards there and finishes without building its own UI.
		if (DispensaryConstant.global_flag == 2)
		{
			Intent intent = new Intent(this, SearchScreen.class);
			startActivity(intent);
			finish();
		}
		else if (DispensaryConstant.global_flag == 4)
		{
			Intent intent = new Intent(this, Dispensary_Strains.class);
			startActivity(intent);
			finish();
		}
		else if (DispensaryConstant.global_flag == 0)
		{
			Intent intent = new Intent(this, DispensaryListScreen.class);
			startActivity(intent);
			finish();
		}
		else if (DispensaryConstant.global_flag == 5)
		{
			Intent intent = new Intent(this, Dispensary_Deal.class);
			startActivity(intent);
			finish();
		}
		else if (DispensaryConstant.global_flag == 6)
		{
			Intent intent = new Intent(this, Doctors_Clinic_List.class);
			startActivity(intent);
			finish();
		} else {

			try {

				btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
				btn_search = (ImageButton) findViewById(R.id.d_btn_search);
				btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
				btn_deals = (ImageButton) findViewById(R.id.d_btn_deals);
				btn_deals.setOnClickListener(this);
				btn_dct_new = (ImageButton) findViewById(R.id.d_btn_dct_new);
				btn_dct_new.setOnClickListener(this);
				btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
				btn_strains.setOnClickListener(this);

				list = (ListView) findViewById(R.id.d_list_view);
				imgblogback=(ImageButton)findViewById(R.id.rl_btn_back);
				imgblogback.setOnClickListener(this);
				imgblogback.setVisibility(View.INVISIBLE);
				
				btn_dispansary_list.setOnClickListener(this);
				btn_search.setOnClickListener(this);
				btn_doctors.setOnClickListener(this);

				Display display = getWindowManager().getDefaultDisplay();
				// The local named height holds the display width, so resizing is skipped on
				// displays 720 pixels wide.
				int height = display.getWidth();
				int width = display.getHeight();
				if (height != 720) {
					// Only normal-size screen layouts get the fixed 72-pixel-high tab buttons;
					// other sizes keep the layout's values.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						ViewGroup.LayoutParams params1=(ViewGroup.LayoutParams) btn_deals.getLayoutParams();
						params1.height=72;
						params1.width=105;
						btn_deals.setLayoutParams(params1);
						ViewGroup.LayoutParams params2=(ViewGroup.LayoutParams) btn_dispansary_list.getLayoutParams();
						params2.height=72;
						params2.width=125;
						btn_dispansary_list.setLayoutParams(params2);
						ViewGroup.LayoutParams params3=(ViewGroup.LayoutParams) btn_strains.getLayoutParams();
						params3.height=72;
						params3.width=105;
						btn_strains.setLayoutParams(params3);
						ViewGroup.LayoutParams params4=(ViewGroup.LayoutParams) btn_search.getLayoutParams();
						params4.height=72;
						params4.width=105;
						btn_search.setLayoutParams(params4);
						ViewGroup.LayoutParams params5=(ViewGroup.LayoutParams) btn_doctors.getLayoutParams();
						params5.height=72;
						params5.width=105;
						btn_doctors.setLayoutParams(params5);	
					}
				}
				// The dialog is not cancelable and stays up until a result Runnable dismisses it
				// on the UI thread.
				pd = ProgressDialog.show(Dispensary_Blog.this, "Please wait",
						"Loading...", true, false);
				
				blog_link="http://www.blog-feed.example/menu_new.php?blog=3"+"&page="+pagno;
				// The network call runs off the UI thread; MenuPage posts its result back with
				// runOnUiThread.
				Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
				callHomePage.start();
				
				

			} catch (ParseException e) {

			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();

	}

	public void OnPause() {
		super.onPause();
		System.gc();
	}

	public void onClick(View v) {

		// Each tab case stores its screen code in global_flag before starting that screen, so a
		// recreated Dispensary_Blog forwards to the same tab in onCreate.
		switch (v.getId()) {

		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			Intent intent2 = new Intent(Dispensary_Blog.this, SearchScreen.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			System.gc();
			finish();

			break;

		case R.id.d_btn_dispansary:
			DispensaryConstant.global_flag = 0;
			Intent intent = new Intent(Dispensary_Blog.this,
					DispensaryListScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.gc();
			finish();

			break;
		case R.id.rl_btn_back:
			System.gc();
			if(pagno==0&&pagno==1)
			{
				return ;
			}
			pd = ProgressDialog.show(Dispensary_Blog.this, "Please wait",
					"Loading...", true, false);
			// Steps back one page; MenuPage rebuilds the link from the decremented pagno, and a
			// failure restores it from loadedPagno.
			pagno--;
			Thread callHomePage112 = new Thread(null, MenuPage, "Menu Page");
			callHomePage112.start();
			
			break;

		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			Intent intent6 = new Intent(Dispensary_Blog.this,
					Doctors_Clinic_List.class);
			intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent6);
			System.gc();
			finish();
			break;

		case R.id.d_btn_deals:
			DispensaryConstant.global_flag = 5;
			Intent intent4 = new Intent(Dispensary_Blog.this,
					Dispensary_Deal.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4);
			System.gc();
			finish();
			break;
		case R.id.d_btn_strains:
			DispensaryConstant.global_flag = 4;
			Intent intent3 = new Intent(Dispensary_Blog.this,
					Dispensary_Strains.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			System.gc();
			finish();
			break;
		default:
			break;
		}

	}

	private boolean IsOnline(Context context) {
		Log.i(TAG, "IsOnline");
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only for a network that is already connected; isOline below also accepts one that
		// is still connecting.
		return netInfo != null && netInfo.isConnected();
	}

	public void timerDelayRemoveDialog(long time, final Dialog d) {
		// The Handler is bound to the calling thread's looper, so dismiss runs on that thread
		// after the given delay in milliseconds.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				d.dismiss();
			}
		}, time);
	}

	public void go_To_Details(int pos) {
		try {

			// The category of the tapped blog, not its id, is passed to Blog_Detail under the key
			// blog_cat.
			String dis_id = mblogs.get(pos).category;
			Bundle bundle = new Bundle();
			bundle.putString("blog_cat", dis_id);
			Intent inttt = new Intent(Dispensary_Blog.this, Blog_Detail.class);
			inttt.putExtras(bundle);
			startActivity(inttt);
			
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	/**
	 * Indent width used when ParseResponse pretty-prints the converted JSON.
	 */
	static int PRETTY_PRINT_INDENT_FACTOR = 4;
	private Runnable MenuPage = new Runnable()
	{

		@Override
		public void run()
		{
			// Rebuilt on every run so back, next and reset clicks, which only change pagno, fetch
			// the right page.
			blog_link="http://www.blog-feed.example/menu_new.php?blog=3"+"&page="+pagno;
			if (IsOnline(getApplicationContext()))
			{
				try {		
					
					// ParseResponse catches its own exceptions and returns false, so a failed or
					// unparsable download normally ends in OnFailure.
					if (ParseResponse(MenuPageRequest(blog_link)))
					{
						runOnUiThread(OnSuccess);
					}
					else 
					{
						runOnUiThread(OnFailure);
					}
					 
					} 
				
				
				catch (NullPointerException e)
				{
				
				} catch (ParseException e) {
				} catch (org.apache.http.ParseException e) {
				} 
				catch (JSONException e) {
				} catch (IOException e) {
				} catch ( org.json.JSONException e) {
				}
			}
			else
			{
				// No active connected network: the request is skipped and only a toast is shown.
				runOnUiThread(OnNoInternet);
			}
		}
		
	};
	
	//---Runnable for OnSuccess Response
	private Runnable OnSuccess=new Runnable() {
		
		public void run() {
			// Recording the page here lets OnFailure and OnNoInternet roll pagno back to the page
			// still on screen.
			loadedPagno = pagno;
			
			try {
				if(pd!=null && pd.isShowing())

				{
					pd.dismiss();
				
					pd=null;
				
				}
				
				
				// The back button stays hidden on the first page, since there is no earlier page
				// to request.
				if (pagno == 1||pagno==0)
				{
					imgblogback.setVisibility(View.INVISIBLE);
				}
				else
				{
					imgblogback.setVisibility(View.VISIBLE);

				}
				ImageButton btnLoadMore = new ImageButton(Dispensary_Blog.this);
				// A new button is built on each success, but only the one from the first success
				// is added as the list footer; later ones are never attached.
				if(accounntdeal==0)
				{
						
					btnLoadMore.setBackgroundColor(0);
					btnLoadMore.setImageResource(R.drawable.btn_nextcopy);

					list.addFooterView(btnLoadMore);
				}

				// The list is published here on the UI thread so go_To_Details sees the same rows
				// the adapter shows.
				mblogs = loadedBlogs;
				LazyAdapterBLog adapter = new LazyAdapterBLog(Dispensary_Blog.this, mblogs);
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
				list.destroyDrawingCache();
				list.setVisibility(View.INVISIBLE);
				list.setAdapter(adapter);
				list.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				list.invalidateViews();
					btnLoadMore.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// Pages up to 809 advance normally; clicking next on page 810 shows
							// the alert instead. For example, from page 809 a click loads 810, and
							// a further click brings up the alert.
							if (pagno <= 809)
							{
								pd = ProgressDialog.show(Dispensary_Blog.this, "Please wait", "Loading...", true, false);
								pagno++;
								accounntdeal++;
								Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
								callHomePage.start();
							}
							else
							{
								AlertDialog alertDialog = new AlertDialog.Builder(Dispensary_Blog.this).create();

								alertDialog.setMessage("No More Deal page");

								alertDialog.setButton("OK",new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{

										// Choosing OK restarts from page 1 without a progress
										// dialog.
										pagno=1;
										accounntdeal++;
										Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
										callHomePage.start();
									}
								});
								alertDialog.show();
							}
						}
					});
					System.gc();
				list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id)
					{
						go_To_Details(position);
					}
				});
		
				
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
	};
	private Runnable OnFailure = new Runnable()
	{
		public void run()
		{
			// Restores the last good page, so a failed next click from page 3 leaves pagno at 3,
			// not 4.
			pagno = loadedPagno;
			if (pd != null && pd.isShowing())

			{
				pd.dismiss();
				pd = null;
			}	
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(),
				"No Network Connection", 0).show();
				builder = new AlertDialog.Builder(Dispensary_Blog.this);
				builder.setTitle("Connection Support");
				builder.setCancelable(false);
				builder.setMessage("No internet connection,try later");
				builder.setPositiveButton("ok",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

						dialog.cancel();

					}
				});
				builder.show();
		}
	};
	

/**
 * Performs a blocking GET and returns the response body as a string, or null when there is no
 * entity or any exception occurs.
 */
private String MenuPageRequest(String m_link)
{
	String result = null;
	HttpClient httpClient = null;
	try
	{

		httpClient = new DefaultHttpClient();

		// request parameters

		HttpGet httpRequest = new HttpGet(m_link);

		// Get the response

		HttpResponse httpResponse = httpClient.execute(httpRequest);

		// getting contents from the response entity

		HttpEntity responseEntity = httpResponse.getEntity();

		// convert content stream to a String

		if (responseEntity != null)

		{

			result = EntityUtils.toString(responseEntity);

		}

	} catch (ParseException e)

	{
		Log.i(TAG, "Request: Exception with Message:");

	} catch (Exception e)

	{
		Log.i(TAG, "Request: Exception with Message:");
	} catch (Throwable e)
	{

	}

	finally
	{
		if (httpClient != null)
		{
			// Shutting down the connection manager in finally releases the connection whether or
			// not the request succeeded.
			httpClient.getConnectionManager().shutdown();
		}
	}

	return result;

}
/**
 * Converts the XML feed to JSON with XML.toJSONObject, pretty-prints it and parses it again with
 * org.json. It expects a root Blogs object holding Blog entries, and a single entry arrives as an
 * object rather than an array.
 */
private boolean ParseResponse(String xmldata) throws JSONException,IOException, org.json.JSONException, ParseException {
	boolean flag = false;
	isMenuTypeNull = false;
	WifiManager currentWifi = (WifiManager) Dispensary_Blog.this.getSystemService(Context.WIFI_SERVICE);
	try {
		// Checks connectivity again, accepting a network that is still connecting; offline it
		// returns false, which MenuPage treats as a failure.
		if (isOline(Dispensary_Blog.this)) {
			String xml = xmldata;
			JSONObject xmlJSONObj = XML.toJSONObject(xml);
			 String jsonPrettyPrintString = xmlJSONObj.toString(PRETTY_PRINT_INDENT_FACTOR);
			 String strLine = jsonPrettyPrintString;
			ArrayList<Blog> blogs = new ArrayList<Blog>();
			blogitem = null;
			ArrayList<String> ftftft=new ArrayList<String>();
			InputStream is = new ByteArrayInputStream(strLine.getBytes());
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			org.json.JSONObject jObject_res = new org.json.JSONObject(strLine);
			org.json.JSONObject city = jObject_res.getJSONObject("Blogs");

			if (br.readLine() != null) {

				JSONArray translations1 = city.optJSONArray("Blog");
				if (translations1 == null)
				{
					// Wraps a lone Blog object in a one-element array so the loop below handles
					// one or many entries alike.
					translations1 = new JSONArray();
					translations1.put(city.getJSONObject("Blog"));
				}
			
				for (int i = 0; i < translations1.length(); i++) {

					org.json.JSONObject jo = (org.json.JSONObject) translations1.get(i);
				

					blogitem = new Blog();

					// getString throws when a field is missing; the outer catch then drops the
					// whole page and returns false.
					blogitem.id = jo.getString("id");
					blogitem.title = jo.getString("title");
					blogitem.category = jo.getString("category");
					blogitem.date = jo.getString("date");
					
					String dataaa=jo.getString("description");
					
					// Takes the style attribute of the first img tag that has one, split into
					// declarations, or null when there is none.
					String[] data = doRegexp("<img[^>]+style\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", dataaa);
					String dataElement="";
					int wi=-1;
					int hi=-1;
					System.out.println("Intial String of the itemghgug".concat(dataElement));
					
					// Rebuilds the style with ';' after each declaration and notes the positions
					// of width and height. For example, width:560px;height:420px gives wi=0, hi=1.
					for (int yu=0;data!=null&&yu<data.length;yu++)
					{
						dataElement=dataElement+data[yu]+";";
						String prop=data[yu].split(":")[0].trim();
						if (prop.equalsIgnoreCase("width"))
						{
							wi=yu;
						}
						else if (prop.equalsIgnoreCase("height"))
						{
							hi=yu;
						}
					}
					
					blogitem.description=dataaa;
					if (wi>=0 && hi>=0)
					{
					// The original style text, without the trailing ';' added above, is swapped
					// for a placeholder so it can be replaced by the rescaled one afterward.
					dataaa=dataaa.replace(dataElement.substring(0, dataElement.length()-1), "111890");
					
					String[] dataM=data[wi].split(":");
					String[] dataMD=data[hi].split(":");
					
					// scale the image height to a 280px width
					if(dataMD[1].contains("px"))
					{
						// Keeps the aspect ratio at a width of 280: 420/560*280 gives "210.0px". A
						// height without px becomes 280px instead.
						dataMD[1]=Float.parseFloat(dataMD[1].replaceAll("px", "").trim())/Float.parseFloat(dataM[1].replaceAll("px", "").trim())*280+"px";
					}
					else
					{
						dataMD[1]="280px";
					}
					
					dataM[1]="280px";
					data[wi]=dataM[0]+":"+dataM[1];
					
					if(dataMD[1].contains("px"))
					{
						data[hi]=dataMD[0]+":"+dataMD[1];
					}
					else
					{
						data[hi]="height:"+dataMD[1];
					}
					String finalString=data[0];
					for (int jk = 1; jk < data.length; jk++)
					{
						finalString=finalString+";"+data[jk]; 
					}
										
					// Puts the rebuilt style back where the placeholder stood.
					blogitem.description=dataaa.replace("111890",finalString);
					}
					// Independently of the style rewrite, any width or height of 450 or 500 given
					// with '=' or ':' becomes 280, so width="500" turns into width="280" while
					// 5000 is left alone.
					blogitem.description=blogitem.description.replaceAll("(?i)((?:width|height)\\s*[=:]\\s*['\"]?)(?:450|500)(?!\\d)", "$1280");
					blogitem.comment = jo.getString("comment");
					// One entry is added per blog; it is empty when the description has no styled
					// img.
					ftftft.add(dataElement);
					blogs.add(blogitem);

				}

			}
			
			// Hands over the collected style strings, in the same order as the blogs, before the
			// new list is stored for OnSuccess.
			Constant.setAct(ftftft);
			loadedBlogs = blogs;
			return true;

		} else {
			return false;
		}

	} catch (Exception e) {
	}
	return flag;

}
/**
 * Returns capture group 1 of the first match split on ';', or null when nothing matches; the
 * pattern therefore needs at least one group.
 */
public String[] doRegexp(String needle_regexp, String haystack) {
	Pattern p = Pattern.compile(needle_regexp);
	Matcher matcher = p.matcher(haystack);
	String[] match=null;
	if (matcher.find()) {
		match=matcher.group(1).split(";");
		System.out.println("find out item mark daattatat"+matcher.group());
	}
	
	return match;
}
private boolean isOline(Context context)
{

	try
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)

		{

			NetworkInfo ni = cm.getActiveNetworkInfo();

			if (ni != null)

			{

				// Counts a connecting network as online, unlike IsOnline above.
				if (ni.isConnectedOrConnecting())

				{

					return true;}

			}

		}

	}

	catch (Exception e)

	{

		return false;}

	return false;

}

private Runnable OnNoInternet = new Runnable()
{
	public void run()
	{
		// Same rollback as OnFailure, so the next request starts from the page still displayed.
		pagno = loadedPagno;
		if (pd != null && pd.isShowing())

		{

			pd.dismiss();
			pd = null;
			
		}
			
		Toast.makeText(getApplicationContext(),
				"No Network Connection!", 0).show();
	}
};

}
