/*
 * Shows one page of blog posts for the category passed in the launching intent, fetched on a
 * background thread and listed through LazyAdapterBlogDetail. onCreate first checks
 * DispensaryConstant.global_flag and, for values 0, 2, 4, 5 or 6, forwards to another screen and
 * finishes. Otherwise it wires and sizes the bottom navigation buttons, shows a progress dialog
 * and starts the MenuPage runnable. MenuPage builds the page URL from pagno and blogcat, checks
 * connectivity, downloads the body with MenuPageRequest and hands it to ParseResponse, which
 * refills the static mblogs list. It then posts OnSuccess, OnFailure or OnNoInternet to the UI
 * thread, which share the pd dialog; the footer next-button and the back button change pagno and
 * rerun MenuPage.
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
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterBLog;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterBlogDetail;
import com.renmetra.dispensary.common.Blog;
import com.renmetra.dispensary.common.DispensaryConstant;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each navigation button except back stores a value in DispensaryConstant.global_flag before
 * leaving; onCreate of this screen reads that flag and forwards to the matching screen.
 */
public class Blog_Detail extends Activity implements View.OnClickListener {

	private ImageButton btn_dispansary_list, btn_search, btn_doctors,
			btn_deals, btn_strains, btn_dct_new,imgblogback;

	/**
	 * Replaced with a new list on each parse on the worker thread and handed to the adapter on the
	 * UI thread in OnSuccess; being static, it outlives this activity instance.
	 */
	public static ArrayList<Blog> mblogs = null;
	private LazyAdapterBLog lzm;
	private ListView list;
	private File cacheDir;
	Blog blogitem;
	String html_data;
	ImageView img_blog;
	WebView weblist;
	String str;
	String deswebview;
	private final String TAG = "DBS";
	private ProgressDialog pd = null;
	private boolean flag = false;
	boolean isMenuTypeNull = false;
	/**
	 * MenuPage rebuilds this from pagno and blogcat before each request, so the value set in
	 * onCreate is overwritten before it is used.
	 */
	private String blog_link = null;
	 private AlertDialog.Builder builder;
	 /**
	  * Counts page loads started from the footer or from the end-of-pages dialog; OnSuccess
	  * attaches the footer button only while this is still 0, so the footer is added only once.
	  */
	 int accounntdeal = 0;
	 /**
	  * Page to request next; the footer raises it, back lowers it, and OnFailure or OnNoInternet
	  * set it back to loadedPagno.
	  */
	 int pagno = 1;
	 /**
	  * Last page that OnSuccess put on screen, used to undo a pagno change when a load fails.
	  */
	 private int loadedPagno = 1;
	String blogcat;
	/**
	 * Indent passed to toString in ParseResponse; the pretty text is parsed back into JSON, so the
	 * indent does not change the parsed data.
	 */
	static int PRETTY_PRINT_INDENT_FACTOR = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispensary_blog);

		System.out.println("Strain idd iiss" + "123");
		try {

			
			// Each of these branches starts another screen and finishes this one before any view
			// is touched, so the blog request below runs only for other flag values, such as 3.
			if (DispensaryConstant.global_flag == 2) {
				Intent i = new Intent(this, SearchScreen.class);
				startActivity(i);
				finish();
			}else if (DispensaryConstant.global_flag == 4) {
				Intent i = new Intent(this, Dispensary_Strains.class);
				startActivity(i);
				finish();
			}else if (DispensaryConstant.global_flag == 0) {
				Intent i = new Intent(this, DispensaryListScreen.class);
				startActivity(i);
				finish();
			}
			else if (DispensaryConstant.global_flag == 5) {
				Intent i = new Intent(this, Dispensary_Deal.class);
				startActivity(i);
				finish();
			}else if (DispensaryConstant.global_flag == 6) {
				Intent i = new Intent(this, Doctors_Clinic_List.class);
				startActivity(i);
				finish();
			}else {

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
                    btn_dispansary_list.setOnClickListener(this);

				btn_search.setOnClickListener(this);
				btn_doctors.setOnClickListener(this);
				imgblogback = (ImageButton) findViewById(R.id.rl_btn_back);
				imgblogback.setOnClickListener(this);
				imgblogback.setVisibility(View.INVISIBLE);
				
				Bundle bundle = getIntent().getExtras();
				// The launching intent must carry a "blog_cat" string; it is appended to every
				// page URL, and spaces in it are later turned into '+'.
				blogcat = bundle.getString("blog_cat");
				
				System.out.println("category pass from ohther class"+blogcat);
				
				/************** Size header buttons for the screen ***********/
				Display display = getWindowManager().getDefaultDisplay();
				int height = display.getHeight();
				int width = display.getWidth();

				// A 720-pixel-wide display keeps the layout's own button sizes. Otherwise the
				// screen size class decides: 3, 2 and 1 are Android's large, normal and small
				// values, and any other class, such as xlarge, falls to the last branch.
				if (width == 720) {

				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3) {
					System.out.println("11");
					ViewGroup.LayoutParams params1 = btn_deals
							.getLayoutParams();
					// Sizes are raw pixels, not scaled by density; in each branch the dispensary
					// button is given more width than the other four.
					params1.height = 72;
					params1.width = 105;
					btn_deals.setLayoutParams(params1);

					
					ViewGroup.LayoutParams params2 = btn_dispansary_list
							.getLayoutParams();
					params2.height = 72;
					params2.width = 125;
					btn_dispansary_list.setLayoutParams(params2);

					ViewGroup.LayoutParams params3 = btn_strains
							.getLayoutParams();
					params3.height = 72;
					params3.width = 105;
					btn_strains.setLayoutParams(params3);

					ViewGroup.LayoutParams params4 = btn_search
							.getLayoutParams();
					params4.height = 72;
					params4.width = 105;
					btn_search.setLayoutParams(params4);

					ViewGroup.LayoutParams params5 = btn_doctors
							.getLayoutParams();
					params5.height = 72;
					params5.width = 105;
					btn_doctors.setLayoutParams(params5);

				} // large
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 2) {

					System.out.println("1122");

					ViewGroup.LayoutParams params1 = btn_deals
							.getLayoutParams();
					params1.height = 72;
					params1.width = 105;
					btn_deals.setLayoutParams(params1);

					
					ViewGroup.LayoutParams params2 = btn_dispansary_list
							.getLayoutParams();
					params2.height = 72;
					params2.width = 125;
					btn_dispansary_list.setLayoutParams(params2);

					ViewGroup.LayoutParams params3 = btn_strains
							.getLayoutParams();
					params3.height = 72;
					params3.width = 105;
					btn_strains.setLayoutParams(params3);

					ViewGroup.LayoutParams params4 = btn_search
							.getLayoutParams();
					params4.height = 72;
					params4.width = 105;
					btn_search.setLayoutParams(params4);

					ViewGroup.LayoutParams params5 = btn_doctors
							.getLayoutParams();
					params5.height = 72;
					params5.width = 105;
					btn_doctors.setLayoutParams(params5);

				} // normal
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 1) {

					ViewGroup.LayoutParams params1 = btn_deals
							.getLayoutParams();
					params1.height = 56;
					params1.width = 80;
					btn_deals.setLayoutParams(params1);

					
					ViewGroup.LayoutParams params2 = btn_dispansary_list
							.getLayoutParams();
					params2.height = 56;
					params2.width = 105;
					btn_dispansary_list.setLayoutParams(params2);

					ViewGroup.LayoutParams params3 = btn_strains
							.getLayoutParams();
					params3.height = 56;
					params3.width = 80;
					btn_strains.setLayoutParams(params3);

					ViewGroup.LayoutParams params4 = btn_search
							.getLayoutParams();
					params4.height = 56;
					params4.width = 80;
					btn_search.setLayoutParams(params4);

					ViewGroup.LayoutParams params5 = btn_doctors
							.getLayoutParams();
					params5.height = 56;
					params5.width = 80;
					btn_doctors.setLayoutParams(params5);

				} // small
				else {

					ViewGroup.LayoutParams params1 = btn_deals
							.getLayoutParams();
					params1.height = 56;
					params1.width = 75;
					btn_deals.setLayoutParams(params1);

					ViewGroup.LayoutParams params2 = btn_dispansary_list
							.getLayoutParams();
					params2.height = 56;
					params2.width = 80;
					btn_dispansary_list.setLayoutParams(params2);

					ViewGroup.LayoutParams params3 = btn_strains
							.getLayoutParams();
					params3.height = 56;
					params3.width = 75;
					btn_strains.setLayoutParams(params3);

					ViewGroup.LayoutParams params4 = btn_search
							.getLayoutParams();
					params4.height = 56;
					params4.width = 75;
					btn_search.setLayoutParams(params4);

					ViewGroup.LayoutParams params5 = btn_doctors
							.getLayoutParams();
					params5.height = 56;
					params5.width = 75;
					btn_doctors.setLayoutParams(params5);

				}

				// Create a progress dialog before the request starts
					
					try {
						// Report progress
						pd = ProgressDialog.show(Blog_Detail.this, "Please wait",
								"Loading...", true, false);
						
						blog_link = "http://www.blog-source.example/menu_new.php?blog=3&page="+pagno+"&category="+blogcat;
						
						//********** To run in a different thread. **********//
						Thread callHomePage = new Thread(null, MenuPage,
								"Menu Page");
						// The HTTP request must not run on the UI thread, so MenuPage runs on its
						// own thread and reports back with runOnUiThread.
						callHomePage.start();
					} catch (android.net.ParseException e) {
					} catch (Exception e) {
					} catch (Throwable e) {
					}

			}
		} catch (android.net.ParseException e) {
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// System.gc only asks for a collection; the VM is free to ignore it.
		System.gc();		
	}
	/**
	 * Handle the onPause() system callback.
	 */
	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}
	
	@Override
	public void onClick(View view) {

		// Every case but back clears the top of the back stack, starts its screen and finishes
		// this activity; back stays here and reloads an earlier page.
		switch (view.getId()) {
		
		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			Intent btn_dispansary_list = new Intent(this,
					SearchScreen.class);
			btn_dispansary_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(btn_dispansary_list);
			System.gc();
			finish();
			break;

		case R.id.d_btn_doctors:

			DispensaryConstant.global_flag = 3;

			// The doctors button opens Dispensary_Blog with flag 3, while d_btn_dct_new opens
			// Doctors_Clinic_List with flag 6.
			Intent btn_doctors = new Intent(this, Dispensary_Blog.class);
			btn_doctors.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(btn_doctors);
			System.gc();
			finish();
			break;

		case R.id.d_btn_dispansary:
			DispensaryConstant.global_flag = 0;
			Intent btn_search = new Intent(this, DispensaryListScreen.class);
			btn_search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(btn_search);
			System.gc();
			finish();
			
			break;
			
		// Back is visible only when pagno is above 1 (see OnSuccess); it shows the dialog, steps
		// pagno down and reloads through MenuPage, and OnFailure or OnNoInternet restore pagno if
		// that load fails.
		case R.id.rl_btn_back:
			
			System.gc();
			if (pagno == 0 && pagno == 1) {
			} else {
				pd = ProgressDialog.show(Blog_Detail.this, "Please wait",
						"Loading...", true, false);
				pagno--;
				Thread callHomePage112 = new Thread(null, MenuPage,
						"Menu Page");
					callHomePage112.start();
			}
			
			break;

		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			Intent btn_dct_new = new Intent(this, Doctors_Clinic_List.class);
			btn_dct_new.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(btn_dct_new);
			System.gc();
			finish();
			break;

		case R.id.d_btn_deals:
			DispensaryConstant.global_flag = 5;
			Intent btn_deals = new Intent(this, Dispensary_Deal.class);
			btn_deals.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(btn_deals);
			System.gc();
			finish();
			break;

		case R.id.d_btn_strains:
			DispensaryConstant.global_flag = 4;
			Intent btn_strains = new Intent(this, Dispensary_Strains.class);
			btn_strains.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(btn_strains);
			System.gc();
			finish();
			break;

		}

	}

	/**
	 * Returns true only when an active network exists and reports itself connected; a null
	 * NetworkInfo, as when no network is up, counts as offline.
	 */
	private boolean IsOnline(Context context) {
		Log.i(TAG, "IsOnline");

		/* Check for Network availability */
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Spaces in the URL become '+' before the GET. Returns the whole body as a string, or null
	 * when the response has no entity or any exception occurs; the client's connection manager is
	 * shut down on every path, releasing this call's connections.
	 */
	private String MenuPageRequest(String blog_link)
			throws ClientProtocolException, IOException {
		String response = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			String respons123 = blog_link.replace(" ", "+");
			HttpGet httpRequest = new HttpGet(respons123);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity != null) {
				response = EntityUtils.toString(responseEntity);
				Log.i(TAG, "Request response: " + response);
			}
		} catch (ParseException e) {
			Log.i(TAG, "Request: Exception with Message: ");
		} catch (Exception e) {
			Log.i(TAG, "Request: Exception with Message: ");
		} catch (Throwable e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

	/**
	 * Parse the response and return true if parsed successfully.
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 * @throws com.renmetra.dispensary.common.JSONException
	 * @throws android.net.ParseException
	 */
	private boolean ParseResponse(String response) throws com.renmetra.dispensary.common.JSONException, IOException, JSONException, android.net.ParseException {
		// Converts the XML body to JSON with the project's XML class, then reads it back with
		// org.json. Any exception during conversion or reading leaves the result false; mblogs may
		// then hold the items parsed before the failure.
		boolean isParsedSuccessfully = false;
		isMenuTypeNull = false;
		try {
					  String xml = response;
				           JSONObject xmlJSONObj = XML.toJSONObject(xml);
				           String jsonPrettyPrintString = xmlJSONObj.toString(PRETTY_PRINT_INDENT_FACTOR);
				           String strLine=jsonPrettyPrintString;
					
					// JSON PARSING
					mblogs = new ArrayList<Blog>();
					blogitem = null;
					
					InputStream is = (InputStream) new ByteArrayInputStream(strLine.getBytes());
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is));
					// The converted response must hold an object "Blogs" with one or more "Blog".
					// Each item needs id, title, category, date, description and comment, or the
					// whole parse fails.
					org.json.JSONObject jObject = new org.json.JSONObject(strLine).getJSONObject("Blogs");
					// The first line is read only to test that the pretty-printed text is
					// non-empty; the items themselves come from jObject.
					String line = br.readLine();
					if (line != null) {
						// A page of one post converts to an object rather than an array.
						JSONArray translations = jObject
								.optJSONArray("Blog");
						if (translations == null) {
							translations = new JSONArray().put(jObject.getJSONObject("Blog"));
						}
						for (int i = 0; i < translations.length(); i++) {
							org.json.JSONObject jo = (org.json.JSONObject) translations
									.get(i);
							blogitem = new Blog();
	
							blogitem.id = jo.getString("id");
							blogitem.title = jo.getString("title");
							blogitem.category = jo.getString("category");
							blogitem.date = jo.getString("date");
							
							String dataaa = jo.getString("description");
							// Only the first img tag with a style attribute is read, and its value
							// is split on ';'. Its width and height entries are rescaled only when
							// it has both; otherwise the description is kept as it is.
							String[] data = doRegexp("<img[^>]+style\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", dataaa);
							// str rebuilds the style text entry by entry, each followed by ';', so
							// that text can be found again in the description and replaced.
							String str = "";
							int wi = -1, hi = -1;
	
							System.out.println("Intial String of the itemghgug"+ str);
							
							// Picks the last width and last height entry by trimmed name. For
							// style "width: 560px; height: 420px" the entries are "width: 560px"
							// and " height: 420px", giving wi = 0 and hi = 1.
							for (int k = 0; data != null && k < data.length; k++) {
								str = str + data[k] + ";";
								String prop = data[k].split(":")[0].trim();
								if (prop.equalsIgnoreCase("width")) {
									wi = k;
								} else if (prop.equalsIgnoreCase("height")) {
									hi = k;
								}

							}
							// Default kept for posts whose first styled image lacks a width or a
							// height entry.
							blogitem.description = dataaa;
							if (wi >= 0 && hi >= 0) {
							
							System.out.println("Intial String of the item 67677676"+ dataaa.indexOf(str));
							
							System.out.println("Intial String of the itemghgug 456");
							
							System.out.println("Data height mark date" + data.length);
							
							System.out.println("Data after regrest dataM"+data[wi]+" Element ratio  "+data[hi]);
							
							String[] dataM = data[wi].split(":");
							
							String[] dataMD = data[hi].split(":");
							
							//Now get ratio from height
							if(dataMD[0].contains("height"))
							{
								// Scales the height to a 280px width, keeping the aspect ratio:
								// "width:560px;height:420px" gives 420 / 560 * 280 = 210.0,
								// written as "210.0px".
								dataMD[1] = String.valueOf(Float.parseFloat(dataMD[1].replaceAll("px", "").trim())/Float.parseFloat(dataM[1].replaceAll("px", "").trim())*280)+"px";
							}
							else{
								// Reached when the name matched "height" only when ignoring case,
								// such as "HEIGHT"; the height is then set to 280px and the name
								// is rewritten in lower case below.
								dataMD[1] = "280px";
							}	
							// Width is always forced to 280px, keeping the entry's original name
							// and spacing before the colon.
							dataM[1]="280px";
							
							//Rebuild the style entries of the image tag
							
							data[wi] = dataM[0]+":"+dataM[1];
							
							if(dataMD[0].contains("height"))
							{
								data[hi] = dataMD[0]+":"+dataMD[1];
							}
							else{
								data[hi] = "height"+":"+dataMD[1];
							}
							
							System.out.println("after change all thing data may be"+data[wi]+data[hi]);
							
							// Rejoins all entries with ';' and no trailing one. Reading data[1]
							// directly holds because wi and hi name different entries, so data has
							// at least two.
							String dataMarlist = data[0]+";"+data[1];
							for(int k = 2; k<data.length;k++)
							{
								dataMarlist = dataMarlist+";"+data[k];	
							}
							System.out.println("after change all thing data may date kkk"+dataMarlist+";");
							
						System.out.println("Intial String of the itemghgug 123"+ jo.getString("description"));
						System.out.println("after change all thin"+str);
					
						// The style text is replaced as it stands, with or without its trailing ';'.
						blogitem.description = dataaa.replace(str.substring(0, str.length() - 1), dataMarlist);
							}
						// Only width and height values of 450 or 500 become 280.
						blogitem.description = blogitem.description.replaceAll("(?i)((?:width|height)\\s*[=:]\\s*['\"]?)(?:450|500)(?!\\d)", "$1280");
						
						blogitem.comment = jo.getString("comment");
						mblogs.add(blogitem);
					}
					}
					
					// Reached only after every item parsed; an item missing a required key throws
					// from getString into the catch blocks, leaving this false.
					isParsedSuccessfully = true;
				
		}
			 catch (android.net.ParseException e) {
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return isParsedSuccessfully;
	}
	
	/**
	 * Returns the first capture group of the first match split on ';', or null when nothing
	 * matches, so the pattern must have a group. split drops trailing empty strings, so "a:1;b:2;"
	 * gives two entries, not three.
	 */
	public String[] doRegexp(String fRegexp, String String) {
		  String[] match = null;
		  Pattern pattern = Pattern.compile(fRegexp);
		  Matcher matcher = pattern.matcher(String);
		  if (matcher.find()) {
			  System.out.println("find out item mark daattatat" + matcher.groupCount());	 
		      match = (matcher.group(1)).split(";");
		  }
		  return match;
		}
	
	

	/**
	 * Runs on a worker thread; it reads pagno and blogcat, which the UI thread changes, and writes
	 * mblogs and blog_link, so a load uses pagno as read when the URL is built.
	 */
	private Runnable MenuPage = new Runnable() {
		public void run() {
			try {
				blog_link = "http://www.blog-source.example/menu_new.php?blog=3&page="+pagno+"&category="+blogcat;
				if (IsOnline(getApplicationContext())) {
					// MenuPageRequest returns null on a network error; ParseResponse then returns
					// false, so OnFailure is posted rather than OnSuccess.
					if (ParseResponse(MenuPageRequest(blog_link))) {
						runOnUiThread(OnSuccess);
					} else {
						runOnUiThread(OnFailure);
					}
				} else {
					runOnUiThread(OnNoInternet);
				}
			} catch (IOException e) {	
			} catch (JSONException e) {
			} catch (NullPointerException e) {
			} catch (android.net.ParseException e) {
			} catch (org.apache.http.ParseException e) {
			} catch (com.renmetra.dispensary.common.JSONException e) {
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}

	};

	/**
	 * The runnable method when executed successfully.
	 */
	private Runnable OnSuccess = new Runnable() {

		@Override
		public void run() {
			// Records the page now on screen so a later failed load can return pagno to it.
			loadedPagno = pagno;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			try {
				// Back is hidden on page 1 (or 0) and shown on every later page.
				if(pagno == 1||pagno == 0)
				{
					imgblogback.setVisibility(View.INVISIBLE);
				}else{
					imgblogback.setVisibility(View.VISIBLE);
				}
				// A new footer button is built on each success but attached only on the first;
				// later ones never enter the list, so the first footer's listener, which reads the
				// pagno field, handles every next click.
				ImageButton listview = new ImageButton(
						Blog_Detail.this);
				if(accounntdeal==0)
				{
					listview.setBackgroundColor(Color.TRANSPARENT);
					listview.setImageResource(R.drawable.btn_nextcopy);
					list.addFooterView(listview);
				}				
				
				// Both branches build the same adapter over the freshly parsed mblogs; setAdapter
				// replaces the previous page rather than appending to it, and the footer is added
				// before it, as older Android versions require.
				LazyAdapterBlogDetail locatlistmenu=null;
				if(accounntdeal==0)
				{
				 locatlistmenu = new LazyAdapterBlogDetail(
							Blog_Detail.this, mblogs);
				 list.setAdapter(locatlistmenu);
				 }
			else
				{
				locatlistmenu = new LazyAdapterBlogDetail(
						Blog_Detail.this, mblogs);
				list.setAdapter(locatlistmenu);
				}
				
				listview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The limit is checked before the increment, so at pagno 809 the next load
						// asks for page 810; past that an alert is shown instead.
						if(pagno <= 809)
						{
						pd = ProgressDialog.show(Blog_Detail.this, "Please wait",
								"Loading...", true, false);
						pagno++;	
						accounntdeal++;					
						Thread callHomePage = new Thread(null, MenuPage,
							"Menu Page");
						callHomePage.start();
						}
						else{
							AlertDialog alertDialog = new AlertDialog.Builder(Blog_Detail.this).create();
							  alertDialog.setMessage("No More Deal page");
							  // Setting OK Button
							  alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
								  
								  public void onClick(DialogInterface dialog,
										     int which) {
									  
									  // Restarting at page 1 hides back again once OnSuccess runs,
									  // and accounntdeal rises so no second footer is attached.
									  pagno=1;
									  accounntdeal++;
									  Thread callHomePage = new Thread(null, MenuPage,
										"Menu Page");
									  callHomePage.start();
									  
								  }
								  
								  });
							  alertDialog.show();
						}
						
					}
				});
				
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				} 
				

			} catch (android.net.ParseException e) {
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}

	};
	/**
	 * The runnable method when executed successfully with errors in data.
	 */
	private Runnable OnFailure = new Runnable() {

		@Override
		public void run() {
			// Undoes the page change made by the footer or back button, so the next click counts
			// from the page on screen; the adapter keeps showing that page's list.
			pagno = loadedPagno;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			Toast.makeText(getApplicationContext(),
					"Unable to load the blog", Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * The runnable method when no network connection is available.
	 */
	private Runnable OnNoInternet = new Runnable() {

		@Override
		public void run() {
			// IsOnline failed before any request was made, so mblogs and the list are left as they
			// were.
			pagno = loadedPagno;
			// Dismiss progress dialog.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			Toast.makeText(getApplicationContext(),
					"No Network Connection!", Toast.LENGTH_SHORT).show();
		}

	};


}
