/*
 * Shows the detail screen for one strain: it reads the strain id and name from the launching
 * intent, downloads the strain's XML on a worker thread, and then builds the scrolling page on the
 * UI thread. MenuPage does the fetch with MenuPageRequest and the parse with ParseResponse.
 * ParseResponse fills the static lists (reviews, gallery URLs, nearby dispensaries, positive,
 * negative and benefit ratings) and some Constant values. MenuPage then posts OnSuccess, OnFailure
 * or OnNoInternet to the UI thread. OnSuccess and the three dialog methods read those lists, so
 * they depend on a parse that has finished and succeeded. The shared progress dialog field is
 * dismissed and nulled by whichever path finishes first.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterBenifits;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterDemo;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterForStrainNearBy;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterForStrainPhoto;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterPhotoGallary;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterPositive;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterStrains;
import com.renmetra.dispensary.LazyAdapter.LazyAdapterstrainDetail;
import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.DisplayedBenefits;
import com.renmetra.dispensary.common.NearDisp;
import com.renmetra.dispensary.common.Negative;
import com.renmetra.dispensary.common.POs;
import com.renmetra.dispensary.common.Positive;
import com.renmetra.dispensary.common.StrainDetail;
import com.renmetra.dispensary.common.photoGallery;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.renmetra.dispensary.imageloader.ImgLoaderAdd;
import com.valberen.dispensary.screen.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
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
 * The activity is its own click listener, and onClick dispatches the bottom-bar and header buttons
 * by view id. The gallery-selection, view-factory, touch and scroll interface methods at the end
 * of the class have empty bodies or return null or false, so these callbacks change nothing on the
 * screen.
 */
public class Starin_detail_new extends Activity implements OnItemSelectedListener,ViewSwitcher.ViewFactory,OnClickListener,
OnTouchListener, OnScrollListener
{
	// Variable Decleration
	private final String TAG = "DLS";
	private ImageButton btn_dispansary_list, btn_new_dct,btn_map;
	private ImageButton btn_search;
	private ImageButton btn_doctors,btn_deals;
	private ImageButton btn_strains;
	private ImageButton btnback;
	/**
	 * Created in onCreate and closed by ParseResponse, OnSuccess, OnFailure, OnNoInternet,
	 * onDestroy or onPostExecute. Each of them sets it back to null after dismissing, so the null
	 * check in the others skips a second dismiss.
	 */
	private ProgressDialog pd = null;
	String strtype = "";
	private TextView titlename;
	TextView titl_below, titl_head_Sub, titl_sub, txt_desc;
	TextView ratng_txt_update;
	private ImageSwitcher mSwitcher;
	private boolean flag = false;
	public Dialog dialog;
	public String name, review;
	ListView listdetailNear;
	public String dispensry;
	ImageButton bmore, breview;
	public ImageView imgMain;
	public ImageButton imgUpload;
	/**
	 * Must be assigned before the worker thread starts, because MenuPage reads this field to know
	 * what to download.
	 */
	private String strainlink = null;
	/**
	 * Strain id from the intent extras. It is put into the request URL and is forwarded by the
	 * "more" button to Strain_detail.
	 */
	public String dis_id;
	/**
	 * Thumbnail URLs, taken from the text of each "image" element, in document order. They back
	 * the in-list photo gallery.
	 */
	public ArrayList<String> mgallary;
	/**
	 * Large-image URLs from "imageLarge" elements. Gallery clicks pass their own position into
	 * this list, so the code expects it to line up index for index with mgallary.
	 */
	public ArrayList<String> mgallarylarge;
	public Gallery g;
	ImageView img21, img22, img23, img24, img25;
	ImageLoader imageLoader;
	public LazyAdapterStrains listStrain;
	Button btnPos, btnNeg;
	ScrollView sv;
	// use to store list of Category
	public static ArrayList<StrainDetail> mstraindetail = null;
	public static ArrayList<DisplayedBenefits> mDisply = null;
	public static ArrayList<NearDisp> mNearDisp = null;
	/**
	 * The positive and negative dialogs read only element 0 of these lists, so the XML must have
	 * held at least one Positive and one Negative element.
	 */
	public static ArrayList<Positive> mPosList = null;
	public static ArrayList<Negative> mNegList = null;
	/**
	 * Holds the adapter of the positive-effects dialog that was built most recently.
	 */
	public LazyAdapterPositive lzp;

	// use to store position of list
	int makeList = 0;
	private Builder builder;
	boolean isMenuTypeNull = false;
	private ListView list,list1;

	// Override method
	public void onCreate(Bundle savedInstanceState) {
		
		// The layout must be inflated before any findViewById call below can return the views.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.strian_new);
		// Every step of the setup sits in this try. Any exception or error raised here, such as
		// missing intent extras, stops the steps that follow it without a message, which can leave
		// the screen only partly wired.
		try {
			// Find ID
			
			btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
			btn_search = (ImageButton) findViewById(R.id.d_btn_search);
			btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
			btn_deals = (ImageButton) findViewById(R.id.d_btn_deals);
			btn_deals.setOnClickListener(this);
			breview = (ImageButton) findViewById(R.id.d_btn_review);
			bmore = (ImageButton) findViewById(R.id.d_btn_more);
			imgUpload = (ImageButton) findViewById(R.id.uploade_exam);
			imgUpload.setOnClickListener(this);
			breview.setOnClickListener(this);
			bmore.setOnClickListener(this);

			btnPos = (Button) findViewById(R.id.positv_mark);
			btnNeg = (Button) findViewById(R.id.negatv_mark);
			list1 = (ListView) findViewById(R.id.d_list_view_up_oo);
			
			// The ACTION_UP branch opens the positive-effects dialog. The handler returns false so
			// it does not consume the event, and the button's normal press handling still runs.
			btnPos.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// callAlertDialog_validate reads mPosList.get(0), so a tap only works once
						// a successful parse has filled that list.
						callAlertDialog_validate(mPosList);
					}
					return false;
				}

			});
			
			btnNeg.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Same rule for the negative side: mNegList needs at least one element
						// before this call.
						callAlertDialog_validate_neg(mNegList);
					}
					return false;
				}

			});

			titl_sub = (TextView) findViewById(R.id.dl_title_sub);
			titl_head_Sub = (TextView) findViewById(R.id.dl_title_header_sub);
			titl_below = (TextView) findViewById(R.id.dl_title_below);
			txt_desc = (TextView) findViewById(R.id.dl_title_header_below);
			System.out.println("setfactory");
			ratng_txt_update = (TextView) findViewById(R.id.dl_title_header_arting);
			// Shows the rating that Constant holds at this moment, before the network fetch has
			// run.
			ratng_txt_update.setText("(" + Constant.getStrainRat() + ")");
			System.out.println("System float compare");
			imgMain = (ImageView) findViewById(R.id.dl_image_main);
			// The metrics are filled here so the gallery margin below can be based on the screen
			// width in pixels.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			g = (Gallery) findViewById(R.id.gallery);
			
			MarginLayoutParams mlp = (MarginLayoutParams) g
					.getLayoutParams();
			// A Gallery centres its selected item, so a negative left margin moves the strip to
			// the left. For example, on a 480-pixel-wide screen the margin is -(240 + 120) = -360.
			mlp.setMargins(-(metrics.widthPixels / 2 + 120), mlp.topMargin,
					mlp.rightMargin, mlp.bottomMargin);
			System.out.println("setfactory1");
			btn_new_dct = (ImageButton) findViewById(R.id.d_btn_dct_new);
			btn_new_dct.setOnClickListener(this);
			btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
			
			
			btn_strains.setOnClickListener(this);
			list = (ListView) findViewById(R.id.d_list_view);
			listdetailNear = (ListView) findViewById(R.id.d_list_view_update);
			titlename = (TextView) findViewById(R.id.title);
			btn_dispansary_list.setOnClickListener(this);
			btn_search.setOnClickListener(this);
			btn_doctors.setOnClickListener(this);
			btnback = (ImageButton) findViewById(R.id.rl_btn_back);
			btnback.setOnClickListener(this);

			// getExtras returns null when the intent has no extras. The getString call that
			// follows would then throw, and the catch at the end of onCreate would end the setup.
			Bundle bund = getIntent().getExtras();
			name = bund.getString("name");
			review = bund.getString("review");
			dis_id = bund.getString("strain_id");
			dispensry = bund.getString("near");
			System.out.println("dis id is the vay" + dis_id);

			titlename.setText(name);
			titl_sub.setText(name);

			titl_head_Sub.setText(Constant.getStrainType());

			// The layout's title reads "About <name>", using the name passed in the intent.
			titl_below.setText("About " + name);

			// Open dialog.
			pd = ProgressDialog.show(Starin_detail_new.this, "Please wait",
					"Loading...", true, false);
			// get menu page
			strainlink = "https://www.dispensary-menu.example/menu_new.php?strain-reviews=3&strainId=" + dis_id + "&lat=" +
					DispensaryConstant.latitude + "&lon=" + DispensaryConstant.longitude;
			System.out.println("Latitude And Latitude of Current Location is here : " + strainlink);
			// The download must not run on the main thread. The thread has no explicit group and
			// is named so it can be told apart in thread dumps.
			Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
			callHomePage.start();
			
			
			
			// Tapping the layout's gallery opens the scrolling gallery screen with every
			// large-image URL and the tapped position. mgallarylarge is null until a parse has
			// run.
			g.setOnItemClickListener(new OnItemClickListener()
			{

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg3) {
					System.out.println("onItemclick");
					Intent intent_gallary = new Intent(Starin_detail_new.this,
							Dispensary_Gallary_Scroll.class);
					intent_gallary.putExtra("array", mgallarylarge);
					System.out.println("onItemclick 5555");
					intent_gallary.putExtra("id", position);
					Starin_detail_new.this.startActivity(intent_gallary);
				}
			});
			// This width is compared with exactly 720 pixels. Only that width skips the bottom-bar
			// sizing below.
			Display display = getWindowManager().getDefaultDisplay();
	        int width = display.getWidth();
	        int height = display.getHeight();
	        
	        // Bottom bar button sizes by screen size, except on 720 pixel wide screens
	        if(width != 720)
	        {
	        	 // Masking with SCREENLAYOUT_SIZE_MASK leaves only the size-class bits, so the
	        	 // value can be compared with the SIZE_* constants.
	        	 int screenLayout = getResources().getConfiguration().screenLayout;

	        	    screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
	        	    // Large and normal screens get the same sizes: 72 px high and 105 px wide,
	        	    // with 125 px for the dispensary-list button. These are raw pixel values, not
	        	    // density-independent units.
	        	    if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE)
	        	    {
	        	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_new_dct.getLayoutParams();
	        	    	params.height = 72;
	        	    	params.width = 105;
	        	    	btn_new_dct.setLayoutParams(params);

	        	    	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btn_deals.getLayoutParams();
	        	    	params1.height = 72;
	        	    	params1.width = 105;
	        	    	btn_deals.setLayoutParams(params1);

	        	    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btn_dispansary_list.getLayoutParams();
	        	    	params2.height = 72;
	        	    	params2.width = 125;
	        	    	btn_dispansary_list.setLayoutParams(params2);

	        	    	RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) btn_strains.getLayoutParams();
	        	    	params3.height = 72;
	        	    	params3.width = 105;
	        	    	btn_strains.setLayoutParams(params3);

	        	    	RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) btn_search.getLayoutParams();
	        	    	params4.height = 72;
	        	    	params4.width = 105;
	        	    	btn_search.setLayoutParams(params4);

	        	    	RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) btn_doctors.getLayoutParams();
	        	    	params5.height = 72;
	        	    	params5.width = 105;
	        	    	btn_doctors.setLayoutParams(params5);
	        	    }
	        	    else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        	    {
	        	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_new_dct.getLayoutParams();
	        	    	params.height = 72;
	        	    	params.width = 105;
	        	    	btn_new_dct.setLayoutParams(params);

	        	    	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btn_deals.getLayoutParams();
	        	    	params1.height = 72;
	        	    	params1.width = 105;
	        	    	btn_deals.setLayoutParams(params1);

	        	    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btn_dispansary_list.getLayoutParams();
	        	    	params2.height = 72;
	        	    	params2.width = 125;
	        	    	btn_dispansary_list.setLayoutParams(params2);

	        	    	RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) btn_strains.getLayoutParams();
	        	    	params3.height = 72;
	        	    	params3.width = 105;
	        	    	btn_strains.setLayoutParams(params3);

	        	    	RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) btn_search.getLayoutParams();
	        	    	params4.height = 72;
	        	    	params4.width = 105;
	        	    	btn_search.setLayoutParams(params4);

	        	    	RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) btn_doctors.getLayoutParams();
	        	    	params5.height = 72;
	        	    	params5.width = 105;
	        	    	btn_doctors.setLayoutParams(params5);
	        	    }
	        	    else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL)
	        	    {
	        	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_new_dct.getLayoutParams();
	        	    	params.height = 56;
	        	    	params.width = 80;
	        	    	btn_new_dct.setLayoutParams(params);

	        	    	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btn_deals.getLayoutParams();
	        	    	params1.height = 56;
	        	    	params1.width = 80;
	        	    	btn_deals.setLayoutParams(params1);

	        	    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btn_dispansary_list.getLayoutParams();
	        	    	params2.height = 56;
	        	    	params2.width = 105;
	        	    	btn_dispansary_list.setLayoutParams(params2);

	        	    	RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) btn_strains.getLayoutParams();
	        	    	params3.height = 56;
	        	    	params3.width = 80;
	        	    	btn_strains.setLayoutParams(params3);

	        	    	RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) btn_search.getLayoutParams();
	        	    	params4.height = 56;
	        	    	params4.width = 80;
	        	    	btn_search.setLayoutParams(params4);

	        	    	RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) btn_doctors.getLayoutParams();
	        	    	params5.height = 56;
	        	    	params5.width = 80;
	        	    	btn_doctors.setLayoutParams(params5);
	        	    }
	        	    else
	        	    {
	        	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_new_dct.getLayoutParams();
	        	    	params.height = 56;
	        	    	params.width = 75;
	        	    	btn_new_dct.setLayoutParams(params);

	        	    	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btn_deals.getLayoutParams();
	        	    	params1.height = 56;
	        	    	params1.width = 75;
	        	    	btn_deals.setLayoutParams(params1);

	        	    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btn_dispansary_list.getLayoutParams();
	        	    	params2.height = 56;
	        	    	params2.width = 80;
	        	    	btn_dispansary_list.setLayoutParams(params2);

	        	    	RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) btn_strains.getLayoutParams();
	        	    	params3.height = 56;
	        	    	params3.width = 75;
	        	    	btn_strains.setLayoutParams(params3);

	        	    	RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) btn_search.getLayoutParams();
	        	    	params4.height = 56;
	        	    	params4.width = 75;
	        	    	btn_search.setLayoutParams(params4);

	        	    	RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) btn_doctors.getLayoutParams();
	        	    	params5.height = 56;
	        	    	params5.width = 75;
	        	    	btn_doctors.setLayoutParams(params5);
	        	    }
	        }
			// Set on Scroll
			list.setOnScrollListener(new OnScrollListener() {

				// Only logs changes of the scroll state.
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
					System.out.println("state change mark me" + arg1);

				}

				public void onScroll(AbsListView arg0, int arg1, int arg2,
						int arg3) {
					System.out.println("State on scroll" + arg1 + "Mark that"
							+ arg2);
					// The second argument is the first visible item's position, and it is stored
					// for later use.
					makeList = arg1;
				}
			});

		} catch (ParseException e) {
			

		} catch (Exception e) {
			

		} catch (Throwable e) {
			
		}
	}

	// Override method
	@Override
	public void onResume() {

		// System.gc only asks the VM to collect garbage and is a hint. The same call follows
		// onPause, onStop and most navigation taps.
		super.onResume();
		System.gc();
	}

	@Override
	public void onPause() {

		super.onPause();
		System.gc();

	}

	@Override
	protected void onStop() {

		super.onStop();
		System.gc();

	}

	// Override method
	public void onClick(View v) {

		// Each bottom-bar case stores a number in DispensaryConstant.global_flag to record which
		// target was chosen, opens that screen and finishes this one. The review, upload, more,
		// positive and negative cases open a screen or dialog and leave this activity running.
		switch (v.getId())
		{

		// on click Search button
		case R.id.d_btn_search:

			DispensaryConstant.global_flag = 2;
			Intent intent = new Intent(Starin_detail_new.this,
					SearchScreen.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if a Search screen is already in the task, the
			// activities above it are removed and it comes to the front instead of a new copy
			// being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.gc();
			finish();
			break;

		// on click Doctor button
		case R.id.d_btn_doctors:
			DispensaryConstant.global_flag = 3;
			Intent intent1 = new Intent(Starin_detail_new.this,
					Dispensary_Blog.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			System.gc();
			finish();
			break;
		// on click Dispensary list button
		case R.id.d_btn_dispansary:
		
			DispensaryConstant.global_flag = 0;
			Intent intent2 = new Intent(Starin_detail_new.this,
					DispensaryListScreen.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			System.gc();
			finish();
			
			break;

		// Opens UserReview straight away, with no login check; the upload case and the in-list
		// write button do check.
		case R.id.d_btn_review:
			Intent usereviewIn = new Intent(Starin_detail_new.this, UserReview.class);
			startActivity(usereviewIn);
			break;

		// Back finishes this activity and returns to whatever screen started it.
		case R.id.rl_btn_back:
			System.gc();
			finish();
			break;

		case R.id.d_btn_dct_new:

			// on click deal button
			DispensaryConstant.global_flag = 6;
			Intent intent4new = new Intent(Starin_detail_new.this,
					Dispensary_Deal.class);
			intent4new.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4new);
			System.gc();
			finish();
			
			break;

		case R.id.d_btn_deals:

			DispensaryConstant.global_flag = 5;
			Intent intent4 = new Intent(Starin_detail_new.this,
					Dispensary_Deal.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4);
			System.gc();
			finish();
			
			break;
		// on click Strain button
		case R.id.d_btn_strains:

			DispensaryConstant.global_flag = 4;
			Intent intent5 = new Intent(Starin_detail_new.this,
					Dispensary_Strains.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent5);
			System.gc();
			finish();
			break;

		// on click upload button
		case R.id.uploade_exam:
			
			// An empty user id from Constant is treated as not logged in. The user must pass
			// through LoginActivity before reaching the photo upload.
			if (Constant.getUserId().equals("")) {
				
				builder = new AlertDialog.Builder(Starin_detail_new.this);
				builder.setTitle("User ID");
				builder.setMessage("Please Login, before submitting any reviews ");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Records "2" as the origin before the login screen opens. The in-list
						// write-review button records "1" instead.
						Constant.setcheckFrmWhr("2");
						Intent disp = new Intent(Starin_detail_new.this,
								LoginActivity.class);
						startActivity(disp);

					}
				});
				builder.show();
			} else {
				Intent uploade_photo = new Intent(
						Starin_detail_new.this, Strain_Photo_Upload.class);
				startActivity(uploade_photo);
			}
			break;
			
		// These two ids are also handled by touch listeners set in onCreate, which open the same
		// two dialogs.
		case R.id.positv_mark:
			callAlertDialog_validate(mPosList);
			break;
		case R.id.negatv_mark:
			
			callAlertDialog_validate_neg(mNegList);
			break;															
			

		// on click more button
		case R.id.d_btn_more:
			// Passes the strain id and display name on to Strain_detail under the keys that screen
			// reads.
			Bundle bundle = new Bundle();
			bundle.putString("strain_id", dis_id);
			bundle.putString("name", name);
			Intent reviewIn = new Intent(Starin_detail_new.this,
					Strain_detail.class);
			reviewIn.putExtras(bundle);
			startActivity(reviewIn);
			
			break;
		}
	}

	

	// method for checking net connection
	private boolean IsOnline(Context context) {
		// Returns true only when there is an active network and it reports itself connected.
		// getActiveNetworkInfo returns null when there is no default network, and that case gives
		// false.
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
	 * Builds a bundle with the id of the nearby dispensary at the given
	 * position; the bundle is not passed on.
	 */
	public void go_To_Details(int pos) {
		// A position outside mNearDisp, or a null list, throws inside the try and is swallowed, so
		// the method simply returns.
		try {

			System.out.println("mNearDisp value");
			// This local variable hides the dis_id field, so the field keeps the strain id.
			String dis_id = mNearDisp.get(pos).getdispid();
			Bundle bundle = new Bundle();
			bundle.putString("strain_id", dis_id);
			bundle.putInt("mstainid", 1);
			bundle.putString("stainName", name);
			System.out.println("Strain idd iiss" + dis_id);
			

		} catch (Exception e) {

		}

	}

	/**
	 * Runs on the worker thread started in onCreate. Every view change is handed back through
	 * runOnUiThread, because views may only be touched on the main thread.
	 */
	private Runnable MenuPage = new Runnable() {
		
		@Override
		public void run() {
			

			if (IsOnline(getApplicationContext()))
			{
				try {

					// MenuPageRequest returns null when the request fails. ParseResponse then
					// throws on that null inside its own try and returns false, so a failed
					// download ends in OnFailure.
					String menuResponse = MenuPageRequest(strainlink);
					// Check response is valid and Parse response.
					if (ParseResponse(menuResponse)) {
						
						// The lists and Constant values were filled during the parse on this
						// thread, and OnSuccess reads them once it runs on the UI thread.
						runOnUiThread(OnSuccess);
					} else
					{
						
						runOnUiThread(OnFailure);
					}
				} catch (NullPointerException e) {

				} catch (ParseException e) {

				} catch (org.apache.http.ParseException e) {

				}
			} else {
				
				// Without a connection no request is made, and the UI thread shows the "No Network
				// Connection!" toast and closes the progress dialog.
				runOnUiThread(OnNoInternet);
			}
			
			
		}
	};
	

	/**
	 * Builds the whole page as header views of the main list, in display order: image and rating
	 * block, "About" title, description, photo gallery, positive/negative buttons, benefits list,
	 * the tab row and the action row. The review adapter is set after the headers. Later adapter
	 * swaps keep these headers, so header index 6 is always the tab row.
	 */
	private Runnable OnSuccess = new Runnable()
	{

		public void run() {

			try {
				
				// The description was stored in Constant by ParseResponse when it read the
				// strainDescription element.
				txt_desc.setText(Constant.getStrainDes());
				System.out.println("Get strin mark"+ Constant.getStrainDes());
				 
				// dynamic liner layout for image rating
				
				System.out.println("Show image me");
				RelativeLayout rllt = new RelativeLayout(Starin_detail_new.this);
				// This local variable hides the imgMain field, so the dl_image_main view from the
				// layout is left as it is.
				ImageView imgMain = new ImageView(Starin_detail_new.this);
				imgMain.setBackgroundResource(R.drawable.textview_border);
				
				
				AddButtonLayout4(imgMain, RelativeLayout.ALIGN_PARENT_LEFT, 5, 5, 10, 30);
				

				// use for show text and star rating
				
				
				RelativeLayout rpp = new RelativeLayout(Starin_detail_new.this);
				// A left margin of 150 px places the name, type and stars to the right of the
				// thumbnail, which sits at a 5 px left margin.
				AddButtonLayout1(rpp, RelativeLayout.ALIGN_PARENT_LEFT, 150, 15, 0,
						30);
				LinearLayout lttop = new LinearLayout(Starin_detail_new.this);
				// The name, type and star rows are stacked inside rpp only by their top margins:
				// 5, 40 and 70 px.
				AddButtonLayout5(lttop, RelativeLayout.ALIGN_PARENT_LEFT, 50, 5, 0,
						15);
				TextView txx = new TextView(Starin_detail_new.this);
				txx.setText(Constant.getStrainName());
				txx.setTextSize(18);
				txx.setTextColor(Color.parseColor("#005bb2"));
				lttop.addView(txx);

				TextView txx1 = new TextView(Starin_detail_new.this);
				txx1.setText(Constant.getStrainType());

				// The type label's colour depends on the exact string. Any type other than the
				// three listed gets the same green as Sativa.
				if (Constant.getStrainType().equals("Indica")) {

					txx1.setTextColor(Color.parseColor("#BF3EFF"));
				} else if (Constant.getStrainType().equals("Sativa"))
				{
					txx1.setTextColor(Color.parseColor("#2F4F2F"));
				} else if (Constant.getStrainType().equals("Hybrid"))
				{
					txx1.setTextColor(Color.parseColor("#990000"));
				} else {

					txx1.setTextColor(Color.parseColor("#2F4F2F"));

				}

				LinearLayout lttop1 = new LinearLayout(Starin_detail_new.this);
				AddButtonLayout5(lttop1, RelativeLayout.ALIGN_PARENT_LEFT, 50, 40, 0,
						15);
				lttop1.addView(txx1);

				LinearLayout jkjk = new LinearLayout(Starin_detail_new.this);
				AddButtonLayout5(jkjk, RelativeLayout.ALIGN_PARENT_LEFT, 50, 70, 0,
						0);

				// set rating

				img21 = new ImageView(Starin_detail_new.this);
				img22 = new ImageView(Starin_detail_new.this);
				img23 = new ImageView(Starin_detail_new.this);
				img24 = new ImageView(Starin_detail_new.this);
				img25 = new ImageView(Starin_detail_new.this);
				
				
				// If the rating text is not a number, parseFloat throws, the catch at the end
				// skips the rest of the page, and the list gets no headers.
				Float ratUp = Float.parseFloat(Constant
						.getStrainRat());
				System.out.println("System float compare" + ratUp);
				
				// Each whole point lights a full star and a fraction of .5 or more adds a half
				// star. For example, 3.7 falls in the 3.5–3.9999 branch and gives three full
				// stars, one half star and one empty star. A value that no branch matches, such as
				// 5.5 or -1, falls to the final else and shows five empty stars.
				if (ratUp >= 0.0 && ratUp <= 0.4999) 
				{

					img21.setImageResource(R.drawable.star_offppo);
					img22.setImageResource(R.drawable.star_offppo);
					img23.setImageResource(R.drawable.star_offppo);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				}
				else if (ratUp >= 0.5 && ratUp <= 0.9999) 
				{

					img21.setImageResource(R.drawable.star_half_ip);
					img22.setImageResource(R.drawable.star_offppo);
					img23.setImageResource(R.drawable.star_offppo);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				} 
				else if (ratUp == 1.0) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star_offppo);
					img23.setImageResource(R.drawable.star_offppo);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				}
				
				else if (ratUp > 1.0 && ratUp <= 1.4999) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star_offppo);
					img23.setImageResource(R.drawable.star_offppo);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				} else if (ratUp >= 1.5 && ratUp <= 1.9999) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star_half_ip);
					img23.setImageResource(R.drawable.star_offppo);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				} else if (ratUp == 2.0) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star);
					img23.setImageResource(R.drawable.star_offppo);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				} else if (ratUp > 2.0 && ratUp <= 2.4999) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star);
					img23.setImageResource(R.drawable.star_offppo);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				} else if (ratUp >= 2.5 && ratUp <= 2.9999) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star);
					img23.setImageResource(R.drawable.star_half_ip);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);
				}
				else if (ratUp >= 3.0 && ratUp <= 3.4999) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star);
					img23.setImageResource(R.drawable.star);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				} else if (ratUp >= 3.5 && ratUp <= 3.9999) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star);
					img23.setImageResource(R.drawable.star);
					img24.setImageResource(R.drawable.star_half_ip);
					img25.setImageResource(R.drawable.star_offppo);

				} else if (ratUp >= 4.0 && ratUp <= 4.4999) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star);
					img23.setImageResource(R.drawable.star);
					img24.setImageResource(R.drawable.star);
					img25.setImageResource(R.drawable.star_offppo);

				} else if (ratUp >= 4.5 && ratUp <= 4.9999) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star);
					img23.setImageResource(R.drawable.star);
					img24.setImageResource(R.drawable.star);
					img25.setImageResource(R.drawable.star_half_ip);

				} 
				else if (ratUp == 5.0) 
				{

					img21.setImageResource(R.drawable.star);
					img22.setImageResource(R.drawable.star);
					img23.setImageResource(R.drawable.star);
					img24.setImageResource(R.drawable.star);
					img25.setImageResource(R.drawable.star);

				} 
				else 
				{

					img21.setImageResource(R.drawable.star_offppo);
					img22.setImageResource(R.drawable.star_offppo);
					img23.setImageResource(R.drawable.star_offppo);
					img24.setImageResource(R.drawable.star_offppo);
					img25.setImageResource(R.drawable.star_offppo);

				}

				TextView tytytytyt = new TextView(Starin_detail_new.this);
				System.out.println("In this session area is"
						+ Constant.getStrainRat().length());

				// The label is cut, not rounded. "3.6667" is five characters and shows as
				// "(3.66)". A single character such as "4" shows as "(4.0)". Anything else, such
				// as "3.5", is shown unchanged.
				if (Constant.getStrainRat().length() >= 5) 
				{
					tytytytyt.setText("("
							+ Constant.getStrainRat().substring(0, 4) + ")");
				} else if (Constant.getStrainRat().length() == 1)
				{
					tytytytyt.setText("(" + Constant.getStrainRat() + ".0)");
				} else 
				{
					tytytytyt.setText("(" + Constant.getStrainRat() + ")");
				}

				tytytytyt.setTextColor(Color.parseColor("#2F4F2F"));

				img21.setPadding(2, 2, 4, 2);
				img22.setPadding(2, 2, 4, 2);
				img23.setPadding(2, 2, 4, 2);
				img24.setPadding(2, 2, 4, 2);
				// The last star gets 3 px of top padding instead of 2.
				img25.setPadding(2, 3, 4, 2);
				

				jkjk.addView(img21);
				jkjk.addView(img22);
				jkjk.addView(img23);
				jkjk.addView(img24);
				jkjk.addView(img25);
				jkjk.addView(tytytytyt);

				rpp.addView(lttop);
				rpp.addView(lttop1);
				rpp.addView(jkjk);
				

				
				rllt.addView(rpp);
				
				// set image link
				imgMain.setTag(Constant.getStrainImg());
				
				
				imgMain.setBackgroundResource(R.drawable.textview_border);
				imgMain.setPadding(1, 1, 1, 1);
				
				System.out.println("Show image me"
						+ Constant.getStrainImg());

				
				
				
				System.out.println("yuyuyuyu 1233 456");
				
				if(imgMain != null)
				{
					
					System.out.println("yuyuyuyu 1233 456 err");
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 1 decodes the image at full resolution.
					options.inSampleSize = 1;
					// Allow the image download on the UI thread
					try
					{
						// StrictMode exists only on newer API levels, so the check keeps older
						// devices from calling it. The relaxed policy stays on the UI thread, so
						// the later download in callAlertDialog_validate_Img also passes
						// StrictMode.
						if (Build.VERSION.SDK_INT > 9) {
							StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
							StrictMode.setThreadPolicy(policy);
						}
					}
					catch (Exception e) 
					{
						
					}
					try
					{
						// The image is fetched and decoded on the UI thread, so the screen waits
						// for it. For an http URL, getContent returns an InputStream. If decoding
						// fails, decodeStream returns null, and setImageBitmap(null) leaves the
						// view without an image.
						Bitmap bitimage = BitmapFactory
								.decodeStream(
										(InputStream) new URL(Constant.getStrainImg()).getContent(),
										null,
										options);
						
						imgMain.setImageBitmap(bitimage);

					} 
					catch (MalformedURLException e) 
					{
						System.out.println("Exceptionnnnnn" + e);
						
					}
					catch (IOException e) 
					{
						System.out.println("Exceptionnnnnn" + e);
						
					}
					catch (Exception e) 
					{
						System.out.println("Exceptionnnnnn" + e);
						
					}

					imgMain.setOnClickListener(new OnClickListener()
					{

						public void onClick(View v) {

							// Uses the first large-image URL, so this tap needs at least one
							// imageLarge element in the parsed XML.
							Constant.setStrainImguppp(mgallarylarge.get(0));
							callAlertDialog_validate_Img();

						}

					});
				}
				
				

				System.out.println("yuyuyuyu 1233");

				
				System.out.println("yuyuyuyu 789");
				
				System.out.println("yuyuyuyu");
				rllt.addView(imgMain);
				list.addHeaderView(rllt);
				
				System.out.println("yuyuyuyu rtyrtfgrgbfd");
				
					RelativeLayout maybeoo = new RelativeLayout(
					Starin_detail_new.this);
				
				

				TextView ttmark2 = new TextView(Starin_detail_new.this);
				ttmark2.setText("About " + Constant.getStrainName());
				ttmark2.setTextSize(15);

				AddButtonLayout3(ttmark2, RelativeLayout.ALIGN_PARENT_LEFT, 5, 0, 0,
						0);
				ttmark2.setTextColor(Color.parseColor("#005bb2"));
				maybeoo.addView(ttmark2);
				list.addHeaderView(maybeoo);
				System.out.println("yuyuyuyu [[][][][");
				RelativeLayout maybeoo12 = new RelativeLayout(
						Starin_detail_new.this);
				// text description
				final TextView ttmark1 = new TextView(Starin_detail_new.this);
				ttmark1.setText(Constant.getStrainDes());
				ttmark1.setTextSize(12);
				AddButtonLayout3(ttmark1, RelativeLayout.ALIGN_PARENT_LEFT, 5, 0,
						0, 0);
				ttmark1.setTextColor(Color.BLACK);
				 

				System.out.println("Line of the string mark"
						+ ttmark1.getLineCount() + "Height"
						+ ttmark1.getLineHeight() + ttmark1.getHeight()
						+ "dattetet " + ttmark1.length());

				// Read more option 
				final TextView ttu = new TextView(Starin_detail_new.this);
				ttu.setText("Read More");
				ttu.setTextColor(Color.parseColor("#005bb2"));
				AddButtonLayout3(ttu, RelativeLayout.ALIGN_PARENT_RIGHT, 5, 105, 0, 0);

				// Descriptions longer than 300 characters are first clipped to a 100 px high box,
				// and "Read More" is made visible. The literals 0 and 8 are View.VISIBLE and
				// View.GONE.
				if (ttmark1.length() > 300) {
					ttu.setVisibility(0);
					RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 100);

					ttmark1.setLayoutParams(lparams);

				} else 
				{
					ttu.setVisibility(8);
				}

				ttu.setOnClickListener(new OnClickListener()
				{
					
					public void onClick(View v) {
						// The expanded height in pixels is the character count minus an amount
						// that depends on the length band. For example, 450 characters gives 450 -
						// 230 = 220 px, and 700 gives 700 - 420 = 280 px. Lengths of 410 or less,
						// and exactly 486 or 620, fall to the else branch and subtract 170.
						if (ttmark1.length() > 410 && ttmark1.length() < 486) 
						{
							RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, ttmark1.length() - 230);
							ttmark1.setLayoutParams(lparams);

						} else if (ttmark1.length() > 486 && ttmark1.length() < 620) 
						{
							RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, ttmark1.length() - 320);
							ttmark1.setLayoutParams(lparams);

						} else if (ttmark1.length() > 620) {
							RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									ttmark1.length() - 420);
							ttmark1.setLayoutParams(lparams);

						} else {
							RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,ttmark1.length() - 170);
							ttmark1.setLayoutParams(lparams);

						}
						// The link hides itself after one tap, so the box can only grow once.
						ttu.setVisibility(8);
					}
				});

				maybeoo12.addView(ttmark1);

				maybeoo12.addView(ttu);
				Display display = getWindowManager().getDefaultDisplay();
		        int width = display.getWidth();
		        int height = display.getHeight();
				list.addHeaderView(maybeoo12);
				System.out.println("Show image me123");

				LinearLayout litgallary = new LinearLayout(
						Starin_detail_new.this);

				// Setup a new Gallery
				Gallery gall = new Gallery(Starin_detail_new.this);
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				litgallary.addView(gall, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				MarginLayoutParams mlp = (MarginLayoutParams) gall
						.getLayoutParams();
				
				// On a 720-pixel screen the in-list gallery is shifted by -(360 + 200) = -560 px.
				// Elsewhere it is -(w/2 + 130), for example -370 px on a 480-pixel screen.
				if(width == 720)
				{
					
						
						mlp.setMargins(-(metrics.widthPixels / 2 + 200), mlp.topMargin,
								mlp.rightMargin, mlp.bottomMargin);
				
				}
				else
				{
					mlp.setMargins(-(metrics.widthPixels / 2 + 130), mlp.topMargin,
							mlp.rightMargin, mlp.bottomMargin);
			}

				// Thumbnails come from mgallary, but a tap opens the full-screen dialog on the
				// same position in mgallarylarge.
				LazyAdapterPhotoGallary photoGalleryAdapter = new LazyAdapterPhotoGallary(
						Starin_detail_new.this, mgallary);
				gall.setAdapter(photoGalleryAdapter);
				gall.setSpacing(3);
				gall.setOnItemSelectedListener(Starin_detail_new.this);
				gall.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long arg3) {
						System.gc();
						System.out.println("onItemclick");

						callAlert_Gallary(mgallarylarge, position);

					}
				});

				list.addHeaderView(litgallary);

				TextView ttmark = new TextView(Starin_detail_new.this);
				ttmark.setText("Reviews:");
				ttmark.setTextSize(24);
				ttmark.setTextColor(Color.DKGRAY);
				LinearLayout lilt12 = new LinearLayout(Starin_detail_new.this);

				ListView newlist12 = new ListView(Starin_detail_new.this);

				// list dynamic setting
				LinearLayout lilt = new LinearLayout(Starin_detail_new.this);
				ListView listview2 = new ListView(Starin_detail_new.this);

				Button btnLoadMore2 = new Button(Starin_detail_new.this);
				LinearLayout listfortext = new LinearLayout(
						Starin_detail_new.this);

				TextView titlnear = new TextView(Starin_detail_new.this);
				TextView titlgetDis = new TextView(Starin_detail_new.this);
				// The "nearby" heading falls back to a fixed text when Constant holds an empty
				// strain name. It stays hidden until the nearby tab is chosen.
				if (!Constant.getStrainName().equals("")) {
					titlnear.setText("Dispensaries nearby Carrying "
							+ Constant.getStrainName());
				} else {
					titlnear.setText("Dispensaries near Carrying"
							+ " None Yet");
				}

				titlnear.setTextSize((float) 14);
				titlnear.setGravity(3);

				titlnear.setTextColor(Color.BLUE);

				titlgetDis.setTextColor(Color.DKGRAY);
				titlgetDis.setText(name);

				LinearLayout newlineee = new LinearLayout(
						Starin_detail_new.this);

				RelativeLayout brll = new RelativeLayout(Starin_detail_new.this);
				brll.setBackgroundResource(R.drawable.medical);

				RelativeLayout br1 = new RelativeLayout(Starin_detail_new.this);
				br1.setPadding(0, 4, 0, 4);

				Button b1 = new Button(Starin_detail_new.this);
				b1.setBackgroundResource(R.drawable.positi_up);
				 
				// Button and container margins are picked by whether the screen is exactly 720
				// pixels wide. Every other width uses the smaller values.
				if (width == 720) 
				{
					AddButtonLayout(b1, RelativeLayout.ALIGN_PARENT_TOP, 0, 30, 0,
							0);
					AddButtonLayout1(br1,
							RelativeLayout.ALIGN_PARENT_RIGHT, 5, 10, 5, 10);
				}
				else
				{
					AddButtonLayout(b1, RelativeLayout.ALIGN_PARENT_TOP, 0, 3, 0,
							0);
					AddButtonLayout1(br1,
							RelativeLayout.ALIGN_PARENT_RIGHT, 5, 0, 5,
							0);
				}
				
				Button b2 = new Button(Starin_detail_new.this);
				b2.setBackgroundResource(R.drawable.negatcv_up);

                    
				if(width == 720)
				{
				
					// Adding the view with only a width and height gives it fresh default layout
					// params, which replace the params set on b1 above.
					br1.addView(b1, 150, 43);
				
				}
				else
				{
					br1.addView(b1, 130, 33);
				}

				RelativeLayout.LayoutParams yuyu;
				if(width == 720)
				{
					 // The negative button has the same size as the positive one. Its top margin
					 // (50 or 38 px) puts it below the positive button inside br1.
					 yuyu = new RelativeLayout.LayoutParams(
							150, 43);
					yuyu.setMargins(0, 50, 0, 7);
				
				}
				else
				{
					 yuyu = new RelativeLayout.LayoutParams(
							130, 33);
					yuyu.setMargins(0, 38, 0, 3);
				}
				
				br1.addView(b2,yuyu);

				brll.addView(br1);
				list.addHeaderView(brll);

				// The in-list buttons open the same dialogs as the layout's positive and negative
				// buttons.
				b1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						callAlertDialog_validate(mPosList);
					}
				});
				b2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						callAlertDialog_validate_neg(mNegList);
					}
				});
				System.out.println("Heighttttt lllll fggfdf");

				// Layout 1
				RelativeLayout rlt566 = new RelativeLayout(
						Starin_detail_new.this);
				RelativeLayout rlt56 = new RelativeLayout(Starin_detail_new.this);
				rlt56.setBackgroundResource(R.drawable.textview_border);
				AddButtonLayout1(rlt56, RelativeLayout.ALIGN_PARENT_LEFT, 5, 0, 0,
						0);
				rlt56.setPadding(5, 0, 5, 0);

				// Layout 2
				RelativeLayout rlt561 = new RelativeLayout(
						Starin_detail_new.this);
				rlt561.setBackgroundResource(R.drawable.textview_border);
				
				if (width == 720) 
				{
					
					// The second tab's left margin (196 px at 720 width, 148 px otherwise) places
					// it beside the first tab on the same row.
					AddButtonLayout1(rlt561, RelativeLayout.ALIGN_PARENT_LEFT, 196, 0, 0,
							0);
				}
				else
				{
					AddButtonLayout1(rlt561, RelativeLayout.ALIGN_PARENT_LEFT, 148, 0, 0,
							0);
				}
				
				rlt561.setPadding(5, 0, 5, 0);

				TextView txt = new TextView(Starin_detail_new.this);
				txt.setText("User Reviews");

				txt.setTextColor(Color.parseColor("#005bb2"));
				AddButtonLayout3(txt, RelativeLayout.CENTER_VERTICAL, 10, 25, 0,
						20);
				rlt56.addView(txt);

				RelativeLayout r676 = new RelativeLayout(Starin_detail_new.this);
				ImageView img21old = new ImageView(Starin_detail_new.this);
				// The negative side margins let the dividing line reach past both edges of its
				// parent.
				AddButtonLayout1(r676, RelativeLayout.ALIGN_PARENT_BOTTOM,
						-20, 20, -20, 1);
				r676.setBackgroundResource(R.drawable.blackline);

				TextView txt11 = new TextView(Starin_detail_new.this);
				txt11.setText("Dispensaries Nearby");
				txt11.setTextColor(Color.parseColor("#005bb2"));
				AddButtonLayout3(txt11, RelativeLayout.CENTER_VERTICAL, 5, 25,
						0, 20);
				Button bb = new Button(Starin_detail_new.this);
				bb.setBackgroundResource(R.drawable.textview_border);

				AddButtonLayout(bb,
						RelativeLayout.CENTER_HORIZONTAL, 0, 0, 0, 0);

				rlt561.addView(txt11);

				rlt566.addView(rlt56);

				rlt566.addView(rlt561);

				rlt566.addView(r676);

				// This is button of near
				FrameLayout btnFrame = new FrameLayout(Starin_detail_new.this);
				ImageButton btnLoadMore = new ImageButton(Starin_detail_new.this);

				btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
				btnLoadMore.setImageResource(R.drawable.btn_nearrrr);

				Button btt = new Button(Starin_detail_new.this);
				btt.setBackgroundColor(Color.TRANSPARENT);

				newlineee.addView(btt);
				newlineee.setGravity(Gravity.RIGHT);

				FrameLayout btnFrame1 = new FrameLayout(Starin_detail_new.this);
				ImageButton btnLoadMore1 = new ImageButton(Starin_detail_new.this);

				btnLoadMore1.setBackgroundColor(Color.TRANSPARENT);
				btnLoadMore1.setImageResource(R.drawable.btn_write);

				newlineee.addView(titlnear);
				newlineee.addView(btnLoadMore1);

				System.out.println("Heighttttt lllll hjhjh");

				// All 15 benefit entries come from mDisply.get(0). If the XML had no
				// DisplayedBenefits element this throws, and the outer catch stops the page build
				// at this point.
				ArrayList<POs> poinItm = new ArrayList();
				POs poItem = new POs();
				poItem.setrat(mDisply.get(0).getSeizures());
				poItem.setTitl("Seizures ");
				poinItm.add(poItem);
				POs poItem1 = new POs();
				poItem1.setrat(mDisply.get(0).getStress());
				poItem1.setTitl("Stress");
				poinItm.add(poItem1);
				POs poItem2 = new POs();
				poItem2.setrat(mDisply.get(0).getPain());
				poItem2.setTitl("Pain");
				poinItm.add(poItem2);
				POs poItem3 = new POs();
				poItem3.setrat(mDisply.get(0).getDepression());
				poItem3.setTitl("Depression");
				poinItm.add(poItem3);
				POs poItem4 = new POs();
				poItem4.setrat(mDisply.get(0).getPMS());
				poItem4.setTitl("PMS");
				poinItm.add(poItem4);
				POs poItem5 = new POs();
				poItem5.setrat(mDisply.get(0).getPTSD());
				poItem5.setTitl("PTSD ");
				poinItm.add(poItem5);
				POs poItem6 = new POs();
				poItem6.setrat(mDisply.get(0)
						.getTourettesSyndrome());
				poItem6.setTitl("Tourettes \nSyndrome");
				poinItm.add(poItem6);
				POs poItem7 = new POs();
				poItem7.setrat(mDisply.get(0)
						.getFibromyalgia());
				poItem7.setTitl("Fibromyalgia");
				poinItm.add(poItem7);
				POs poItem8 = new POs();
				poItem8.setrat(mDisply.get(0)
						.getHeadachesMigraines());
				poItem8.setTitl("Headaches / \n Migraines");
				poinItm.add(poItem8);
				POs poItem9 = new POs();
				poItem9.setrat(mDisply.get(0)
						.getGalucoma());
				poItem9.setTitl("Galucoma");
				poinItm.add(poItem9);
				POs poItem10 = new POs();
				poItem10.setrat(mDisply.get(0).getSleep());
				poItem10.setTitl("Sleep ");
				poinItm.add(poItem10);
				POs poItem11 = new POs();
				poItem11.setrat(mDisply.get(0).getMS());
				poItem11.setTitl("MS");
				poinItm.add(poItem11);
				POs poItem12 = new POs();
				poItem12.setrat(mDisply.get(0)
						.getAntiNausea());
				poItem12.setTitl("Anti-Nausea ");
				poinItm.add(poItem12);
				POs poItem13 = new POs();
				poItem13.setrat(mDisply.get(0).getArthritis());
				poItem13.setTitl("Arthritis");
				poinItm.add(poItem13);
				POs poItem14 = new POs();
				poItem14.setrat(mDisply.get(0)
						.getAppetite());
				poItem14.setTitl("Appetite");
				poinItm.add(poItem14);

				POs poItem15 = new POs();
				for (int j = 0; j < poinItm.size(); j++) {
					System.out.println("mar item addrss purana"
							+ poinItm.get(j).rat);
				}
				// sort benefits by their rating number, highest first
				Collections.sort(poinItm, new Comparator<POs>() {

					// Comparing b before a gives descending order. Collections.sort is stable, so
					// entries with equal numbers keep the order they were added in.
					public int compare(POs a, POs b) {
						return getNumber(b.rat).compareTo(
								getNumber(a.rat));
					}

					// Takes only the first run of digits: "12.5" gives 12, "7" gives 7, and text
					// with no digit gives 0. So "3.9" and "3.1" count as equal.
					private Integer getNumber(String str) {
						int number = 0;
						Pattern pattern = Pattern.compile("([0-9]+)");
						Matcher matcher = pattern.matcher(str);
						if (matcher.find())
						{
							number = Integer.parseInt(matcher.group(1));
						}
						return number;
					}
				});

				for (int j = 0; j < poinItm.size(); j++) {
					System.out.println("mar item addrss"
							+ poinItm.get(j).rat);
				}

				System.out.println("Heighttttt lllll");
				// This is the list's own params object, so setting its height to 1200 and width to
				// FILL_PARENT also changes the object attached to list before it is handed to
				// newlist12.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list.getLayoutParams();
				params.height = 1200;
				params.width = LayoutParams.FILL_PARENT;
				newlist12.setLayoutParams(params);
				newlist12.setDivider(null);
				LazyAdapterBenifits lpb = new LazyAdapterBenifits(Starin_detail_new.this,
						poinItm);
				newlist12.setAdapter(lpb);
				System.out.println("Heighttttt pppppppp");
				
				lilt12.addView(newlist12);

				// These three headers become indexes 5, 6 and 7: the benefits list, the tab row
				// and the row with the write-review button.
				list.addHeaderView(lilt12);
				list.addHeaderView(rlt566);

				list.addHeaderView(newlineee);

				System.out.println("Heighttttt");

				System.out.println("Heighttttt lllll height");

				// The main list starts on the review adapter. The nearby tab swaps it later and
				// the reviews tab restores it.
				LazyAdapterstrainDetail strainDetailAdapter = new LazyAdapterstrainDetail(Starin_detail_new.this,
						mstraindetail);
				System.out.println("Heighttttt lllll markkkkk");
				list.setAdapter(strainDetailAdapter);
				titlnear.setVisibility(View.GONE);

				list.onSaveInstanceState();

				txt.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						// Header 6 is the tab row. Selecting it scrolls the list so the tabs sit
						// at the top, with the chosen content below them.
						list.setSelection(6);
						newlineee.setGravity(Gravity.RIGHT);

						btnLoadMore1.setVisibility(View.VISIBLE);
						titlnear.setVisibility(View.GONE);

						list.setVisibility(View.VISIBLE);
						LazyAdapterstrainDetail strainDetailAdapter = new LazyAdapterstrainDetail(Starin_detail_new.this,
								mstraindetail);
						System.out.println("Heighttttt lllll datteee");
						list.setAdapter(strainDetailAdapter);
						list.setSelection(6);

					}
				});

				lilt.addView(listfortext);
				
				// Two footers: a row that wraps an empty layout, and a "none yet" label. The
				// nearby tab hides both when there are nearby dispensaries and shows them when
				// there are none.
				list.addFooterView(lilt);
				TextView tv = new TextView(Starin_detail_new.this);
				tv.setVisibility(View.VISIBLE);
				tv.setText("                                      none yet");
				tv.setTextColor(Color.DKGRAY);

				list.addFooterView(tv);

				txt11.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						titlnear.setVisibility(View.VISIBLE);
						btnLoadMore1.setVisibility(8);
						newlineee.setGravity(Gravity.CENTER_HORIZONTAL);
						list.setSelection(6);

						// With nearby dispensaries, their adapter replaces the reviews and a row
						// tap only logs a message. With an empty list, a one-item placeholder
						// adapter is shown with the "none yet" footer.
						if (mNearDisp.size() != 0) {

							LazyAdapterForStrainNearBy nearbyAdapter = new LazyAdapterForStrainNearBy(Starin_detail_new.this,
									mNearDisp);
							list.setAdapter(nearbyAdapter);
							list.setSelection(6);
							list.setVisibility(View.VISIBLE);
							lilt.setVisibility(View.GONE);
							tv.setVisibility(View.GONE);
							list.setOnItemClickListener(new OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View v, int position, long id) {
									System.out.println("adapter value");

								}
							});

						} else {

							lilt.setVisibility(View.VISIBLE);
							tv.setVisibility(View.VISIBLE);

							ArrayList<String> mark = new ArrayList<String>();
							mark.add("duall");
							LazyAdapterDemo localListMenuAdapter = new LazyAdapterDemo(
									Starin_detail_new.this, mark);

							System.out.println("Heighttttt lllll datteee");
							
							list.setAdapter(localListMenuAdapter);
							list.setSelection(6);

						}

					}
				});
				
				btnLoadMore1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Same login rule as the upload button, but it records "1" as the origin
						// before opening the login screen.
						if (Constant.getUserId().equals("")) {
							
							builder = new AlertDialog.Builder(Starin_detail_new.this);
							builder.setTitle("User ID");
							builder.setMessage("Please Login, before submitting any reviews ");
							builder.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Constant.setcheckFrmWhr("1");
											Intent disp = new Intent(
													Starin_detail_new.this,
													LoginActivity.class);
											startActivity(disp);

										}
									});
							builder.show();
						} else {
							Intent usereviewIn = new Intent(
									Starin_detail_new.this, UserReview.class);
							startActivity(usereviewIn);
						}
					}
				});

				// Dismiss dialog.
				if (pd != null) {
					pd.dismiss();
					pd = null;
				}
				System.gc();
				System.out.println("hello12333");
			} catch (ParseException e) {
				
			} catch (Exception e) {
				
			}
		}
	};

	/**
	 * Posted when ParseResponse returns false, which includes a null or unreadable response. It
	 * closes the progress dialog if it is still open and shows a short toast.
	 */
	private Runnable OnFailure = new Runnable() {
		public void run() {

			// Dismiss dialog.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			Toast.makeText(getApplicationContext(), "Unable to load the strain", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Posted when IsOnline reports no connection before any request is made.
	 */
	private Runnable OnNoInternet = new Runnable() {
		public void run() {

			// Dismiss dialog.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			Toast.makeText(getApplicationContext(),
					"No Network Connection!", Toast.LENGTH_SHORT).show();
		}
	};

	
	/**
	 * Gives the view new RelativeLayout params: wrap-content size, the four margins in pixels, and
	 * one rule. The second argument takes any RelativeLayout rule constant, not only centring. Any
	 * params already on the view are replaced, and the view is only laid out this way inside a
	 * RelativeLayout. The AddButtonLayout variants below do the same for other view types.
	 */
	private void AddButtonLayout3(TextView button, int centerInParent,
			int marginLeft, int marginTop, int marginRight, int marginBottom) {
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		buttonLayoutParameters.setMargins(marginLeft, marginTop, marginRight,
				marginBottom);
		buttonLayoutParameters.addRule(centerInParent); 
		button.setLayoutParams(buttonLayoutParameters);
	}

	
	private void AddButtonLayout5(LinearLayout button, int centerInParent,
			int marginLeft, int marginTop, int marginRight, int marginBottom) {
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		buttonLayoutParameters.setMargins(marginLeft, marginTop, marginRight,
				marginBottom);
		buttonLayoutParameters.addRule(centerInParent); 
		button.setLayoutParams(buttonLayoutParameters);
	}
	
	
	private void AddButtonLayout6(Gallery button, int centerInParent,
			int marginLeft, int marginTop, int marginRight, int marginBottom) {
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		buttonLayoutParameters.setMargins(marginLeft, marginTop, marginRight,
				marginBottom);
		buttonLayoutParameters.addRule(centerInParent); 
		button.setLayoutParams(buttonLayoutParameters);
	}
	
	
	private void AddButtonLayout4(ImageView button, int centerInParent,
			int marginLeft, int marginTop, int marginRight, int marginBottom) {
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		buttonLayoutParameters.setMargins(marginLeft, marginTop, marginRight,
				marginBottom);
		buttonLayoutParameters.addRule(centerInParent); 
		button.setLayoutParams(buttonLayoutParameters);
	}

	
	private void AddButtonLayout(Button button, int centerInParent,
			int marginLeft, int marginTop, int marginRight, int marginBottom) {
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		buttonLayoutParameters.setMargins(marginLeft, marginTop, marginRight,
				marginBottom);
		buttonLayoutParameters.addRule(centerInParent); 
		button.setLayoutParams(buttonLayoutParameters);
	}

	
	private void AddButtonLayout1(RelativeLayout button, int centerInParent,
			int marginLeft, int marginTop, int marginRight, int marginBottom) {
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		buttonLayoutParameters.setMargins(marginLeft, marginTop, marginRight,
				marginBottom);
		buttonLayoutParameters.addRule(centerInParent); 
		button.setLayoutParams(buttonLayoutParameters);
	}

	/**
	 * Sends one GET and returns the whole body as a string. It returns null if there is no entity
	 * or if any exception occurs. EntityUtils.toString uses the charset from the response's
	 * content type and falls back to ISO-8859-1.
	 */
	private String MenuPageRequest(String menuLink) {
		HttpClient httpClient = null;
		HttpGet httpRequest;
		HttpResponse httpResponse;
		HttpEntity responseEntity;
		String response = null;
		Log.i(TAG, " : " + menuLink);
		try {
			httpClient = new DefaultHttpClient();
			httpRequest = new HttpGet(menuLink);
			httpResponse = httpClient.execute(httpRequest);
			responseEntity = httpResponse.getEntity();
			System.out.println("entity" + responseEntity);
			if (responseEntity != null) {
				response = EntityUtils.toString(responseEntity);
				Log.i(TAG, "Request response: " + response);
			}
		} catch (ParseException e) {
			
		} catch (Exception e) {
			Log.i(TAG, "Request: Exception with Message: ");
		} finally {
			if (httpClient != null) {
				// Shutting down the connection manager releases the client's connections on
				// success and on failure alike.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	/**
	 * Walks the XML with a pull parser. A start tag creates the object for a container element,
	 * text is stored on the current object according to the enclosing tag's name, and an end tag
	 * adds the object to its list. It returns true only when the whole document has been read
	 * without an exception.
	 */
	private boolean ParseResponse(String response) {
		boolean isParsedSuccessfully;
		isMenuTypeNull = false;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			// Every "&" is escaped, so bare ampersands in the text no longer break the parse. For
			// example, "A&B" becomes "A&amp;B" and parses back to "A&B". Text that was already
			// escaped, such as "&lt;", becomes "&amp;lt;" and comes out as the literal "&lt;".
			response = response.replaceAll("&", "&amp;");

			xpp.setInput(new StringReader(response));
			int eventType = xpp.getEventType();

			// Tag variables.
			String tagName = null;
			String tagData = "";

			// Initialize list for in every parsing.
			mstraindetail = new ArrayList<StrainDetail>();
			mgallary = new ArrayList<String>();
			mNearDisp = new ArrayList<NearDisp>();
			mPosList = new ArrayList<Positive>();
			mNegList = new ArrayList<Negative>();
			mDisply = new ArrayList<DisplayedBenefits>();
			mgallarylarge = new ArrayList<String>();
			// Declare item object
			photoGallery gallaryList = null;
			DisplayedBenefits dipItem = null;
			NearDisp nearitem = null;
			StrainDetail strainitemdetail = null;
			Negative negativeItem = null;
			Positive positbItem = null;
			ArrayList<String> tagReview = null;
			int count = 0;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_DOCUMENT) {
					Log.i(TAG, "xmlpullparser:start document");
					tagName = "";

				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					Log.i(TAG, "xmlpullparser:end document");

				} else if (eventType == XmlPullParser.START_TAG) {
					// Container tags such as Review, Positive, NearDisp and DisplayedBenefits each
					// get a new object here. Text inside a child element is stored on the object
					// of its kind that was opened most recently.
					tagName = xpp.getName();
					
					if (tagName.equals("Review"))
					{
						strainitemdetail = new StrainDetail();
					}  
					else if(tagName.equals("Negative"))
					{
					negativeItem = new Negative();
					}
					else if(tagName.equals("Positive"))
					{
					positbItem = new Positive();
					}
					
					  
					  
					else if (tagName.equals("image")) 
					{
						gallaryList = new photoGallery();
					} else if (tagName.equals("imageLarge")) 
					{
						new photoGallery();
					} 
					
					else if (tagName.equals("NearDisp")) 
					{
						nearitem = new NearDisp();
					} 
					
					else if (tagName.equals("DisplayedBenefits"))
					{
						dipItem = new DisplayedBenefits();
					} 
					
					
					Log.i(TAG, "xmlpullparser:start tag:" + tagName);
				}
				else if (eventType == XmlPullParser.END_TAG) {
					tagName = xpp.getName();

					if (tagName.equals("Review")) 
					{
						// The end tag adds the object that is current. Its fields were set by the
						// text of the child elements in between.
						mstraindetail.add(strainitemdetail); 
					}
					if(tagName.equals("Positive"))
					{
						mPosList.add(positbItem);
					}
					if(tagName.equals("Negative"))
					{
						mNegList.add(negativeItem);
					}
					if(tagName.equals("DisplayedBenefits"))
					{
						mDisply.add(dipItem);
					}
					
					if (tagName.equals("image")) 
					{
						System.out.println("photogallary schema");
						// tagData holds the last text read inside this element. An empty element
						// adds "" because tagData was reset at the previous end tag.
						mgallary.add(tagData);
					}
					if (tagName.equals("imageLarge")) 
					{
						System.out.println("photogallary schema");
						mgallarylarge.add(tagData);
					}
					if (tagName.equals("NearDisp")) 
					{
						System.out.println("photogallary schema");
						mNearDisp.add(nearitem);
					}
					Log.i(TAG, "xmlpullparser:end tag:" + tagName);
					// Resetting tagName means that whitespace text between elements matches no
					// branch in the TEXT handling below.
					tagName = "";
					tagData = "";
				} 
				else if (eventType == XmlPullParser.TEXT) 
				{
					tagData = xpp.getText();
					
					 // A text element that appears before its container, such as userName outside
					 // any Review or name outside any NearDisp, calls a setter on null. The
					 // NullPointerException makes the whole parse return false. Each userName also
					 // starts a new buffer for ratingText, so in every Review it must come before
					 // ratingText.
					 if (tagName.equals("userName")) 
					{
						
							tagReview = new ArrayList<String>();
							count = 0;
						
						strainitemdetail.setuserName(tagData);
					}
					else if (tagName.equals("strainDescription"))
					{
						
						Constant.setStrainDes(tagData);
					}  
					else if (tagName.equals("date")) 
					{
						
						strainitemdetail.setdate(tagData);
					} 
					else if (tagName.equals("ratingText"))
					{
						// review text may arrive in several pieces; join them all
						 String markRes  = tagData;
						 String encodedURL = Uri.encode(markRes, "UTF-8");
						 // count always equals the buffer's size, so add(count, ...) appends. The
						 // review text is then rebuilt from all pieces. For example, the pieces
						 // "Great " and "taste" leave ratingText as "Great " and then "Great
						 // taste".
						 tagReview.add(count, tagData);
						 count++;
						 String ForReview = "";
						 for (int i = 0; i < count; i++)
						  {
							 ForReview = ForReview.concat(tagReview.get(i));  
						  }
						 strainitemdetail.setratingText(ForReview);
					}
					else if (tagName.equals("taste")) 
					{
						
						strainitemdetail.settaste(tagData);
					}
					else if (tagName.equals("potency"))
					
					{
						
						strainitemdetail.setpotency(tagData);
					} 
					else if (tagName.equals("aroma"))
					{
						
						strainitemdetail.setaroma(tagData);
					} 
					else if (tagName.equals("appearance"))
					{
						
						strainitemdetail.setappearance(tagData);
					} 
					else if (tagName.equals("userImage")) {
						
						strainitemdetail.setuserImage(tagData);
					} 
					else if (tagName.equals("image")) 
					{
						System.out.println("image hello");
						// The photoGallery object only receives setters. The URL lists the screen
						// uses are filled in the end-tag branch.
						gallaryList.setImageurl(tagData);
					} 
						else if (tagName.equals("imageLarge")) 
					{
						System.out.println("image hello");
						gallaryList.setImageurllarge(tagData);
					} 
					else if (tagName.equals("dispid"))
					{
						nearitem.setdispid(tagData);
					} 
					else if (tagName.equals("link")) 
					{
						nearitem.setlink(tagData);
					} 
					else if (tagName.equals("distance"))
					{
						nearitem.setdistance(tagData);
					} 
					else if (tagName.equals("name")) 
					{
						nearitem.setname(tagData);
					} 
					else if (tagName.equals("nearImage")) 
					{
						nearitem.setnearImage(tagData);
					}
					else if(tagName.equals("Creativity-Boost"))
					{
						positbItem.setCreativityBoost(tagData);
						System.out.println("datattta" +positbItem.getCreativityBoost());
					}
					else if(tagName.equals("Energetic"))
					{
						positbItem.setEnergetic(tagData);
					}
					else if(tagName.equals("Happy-Thoughts"))
					{
						positbItem.setHappyThoughts(tagData);
					}
					else if(tagName.equals("Relaxed"))
					{
						positbItem.setRelaxed(tagData);
					}
					else if(tagName.equals("Sexual-Arousal"))
					{
						positbItem.setSexualArousal(tagData);
					}
					else if(tagName.equals("Sleepy"))
					{
						positbItem.setSleepy(tagData);
					}
					else if(tagName.equals("Stress-Released"))
					{
						positbItem.setStressReleased(tagData);
					}
					
					else if(tagName.equals("Anxiety"))
					{
						// Each effect name is matched exactly, so "Stress" goes to the benefits
						// object and "Stress-Released" to the positive object without clashing.
						negativeItem.setAnxiety(tagData);
					}
					else if(tagName.equals("Cold-or-Hot-skin-sensations"))
					{
						negativeItem.setColdsensations(tagData);
					}
					else if(tagName.equals("Dry-Eyes"))
					{
						negativeItem.setDryEyes(tagData);
					}
					else if(tagName.equals("Dry-Mouth"))
					{
						negativeItem.setDryMouth(tagData);
					}
					else if(tagName.equals("Harsh"))
					{
						negativeItem.setHarsh(tagData);
					}
					else if(tagName.equals("Sadness"))
					{
						negativeItem.setSadness(tagData);
					}
					else if(tagName.equals("Increased-Heart-Rate"))
					{
						negativeItem.setIncreasedHeartRate(tagData);
					}
					else if(tagName.equals("Makes-me-tired"))
					{
						negativeItem.setMakesmetired(tagData);
					}
					else if(tagName.equals("Paranoia"))
					{
						negativeItem.setParanoia(tagData);
					}
					
					
					
					else if(tagName.equals("Stress"))
					{
						dipItem.setStress(tagData);
					}
					else if(tagName.equals("Pain"))
					{
						dipItem.setPain(tagData);
					}
					else if(tagName.equals("PMS"))
					{
						dipItem.setPMS(tagData);
					}
					else if(tagName.equals("Headaches-Migraines"))
					{
						dipItem.setHeadachesMigraines(tagData);
					}
					else if(tagName.equals("Sleep"))
					{
						dipItem.setSleep(tagData);
					}
					else if(tagName.equals("Depression"))
					{
						dipItem.setDepression(tagData);
					}
					else if(tagName.equals("MS"))
					{
						dipItem.setMS(tagData);
					}
					else if(tagName.equals("Anti-Nausea"))
					{
						dipItem.setAntiNausea(tagData);
					}
					else if(tagName.equals("Arthritis"))
					{
						dipItem.setArthritis(tagData);
					}
					else if(tagName.equals("Tourettes-Syndrome"))
					{
						dipItem.setTourettesSyndrome(tagData);
					}
					else if(tagName.equals("PTSD"))
					{
						dipItem.setPTSD(tagData);
					}
					else if(tagName.equals("Seizures"))
					{
						dipItem.setSeizures(tagData);
					}
					else if(tagName.equals("Galucoma"))
					{
						dipItem.setGalucoma(tagData);
					}
					else if(tagName.equals("Fibromyalgia"))
					{
						dipItem.setFibromyalgia(tagData);
					}
					else if(tagName.equals("Appetite"))
					{
						dipItem.setAppetite(tagData);
					}
					
				}
				
				eventType = xpp.next();

			}

			// Reached only when the loop gets to END_DOCUMENT without an exception.
			isParsedSuccessfully = true;
			
				Log.i(TAG, "listOfCategories size: " + mstraindetail.size());
				System.out.println("hello mlistttttgallary" + mgallary.size());
				System.out.println("Positive itemm"+mPosList.size()); 
				System.out.println("near dispensary value of screen" + mNearDisp.size() + "NEgativvvv" + mNegList.size());
		} catch (ParseException e) {
			// android.net.ParseException is a RuntimeException. Every catch here has the same
			// outcome: the method returns false.
			isParsedSuccessfully = false;
		} catch (Exception e) {
			isParsedSuccessfully = false;
		} catch (Throwable e) {
			isParsedSuccessfully = false;
			
		}
		// Dismiss dialog.
		if (pd != null)
		{
			// This runs on the worker thread. Nulling pd here means the UI-thread runnables that
			// follow find null and skip their own dismiss.
			pd.dismiss();
			pd = null;
		}
		return isParsedSuccessfully;
	}

	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	
	public View makeView() {
		
		// Returns null instead of building a view.
		return null;
	}

	/**
	 * Opens a full-screen translucent dialog with a gallery of the large images, starting at the
	 * tapped position. The adapter is built from the mgallarylarge field.
	 */
	public void callAlert_Gallary(ArrayList<String> gallary, int position) {
		int index = position;
		try {

			System.out.println("Below to btn Group");

			System.out.println("Enter in Call Alert Dialogue111111111111");
			// The dialog field is overwritten by every dialog method. The close listener reads the
			// field when it is tapped, so it dismisses whichever dialog was opened last.
			dialog = new Dialog(Starin_detail_new.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			System.out
					.println("Enter in Call Alert Dialogue1111111111113333");

			dialog.setContentView(R.layout.photo_gallary_update);

			System.out.println("Enter in Call Alert Dialogue11111111");
			dialog.setTitle("");

			dialog.setCancelable(true);
			System.out.println("Enter in Call Alert Dialogue2222222222");

			TextView titl_up;

			ImageView close_btn;

			titl_up = (TextView) dialog.findViewById(R.id.title);

			close_btn = (ImageView) dialog.findViewById(R.id.title12);

			titl_up.setText(Constant.getStrainName());

			close_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Gallery g = (Gallery) dialog.findViewById(R.id.gallery);

			LazyAdapterForStrainPhoto strainPhotoAdapter = new LazyAdapterForStrainPhoto(
					Starin_detail_new.this, mgallarylarge, index);
			g.setAdapter(strainPhotoAdapter);

			// Selecting with animation set to true scrolls the gallery to the tapped image instead
			// of jumping there.
			g.setSelection(index, true);

			dialog.show();

		} catch (Exception e)
		{
			

		} catch (Throwable e) {
			// If memory runs out while the dialog is built, the loader's image cache is cleared
			// and the dialog is not shown.
			if (e instanceof OutOfMemoryError) 
			{
				new ImgLoaderAdd(Starin_detail_new.this).clearCache();
				
			}
		}
	}



	protected void onDestroy() {

		super.onDestroy();

		// Dismissing here prevents a progress dialog from staying attached to an activity that is
		// being destroyed while the download is still running.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}

	}

	/**
	 * Not an Activity lifecycle method, so the framework never calls it. Called directly, it
	 * closes the progress dialog the same way.
	 */
	protected void onPostExecute(Object result) {

		if (pd != null) {
			pd.dismiss();
			pd = null;
		}

	}
	
	
	/**
	 * Shows one image, taken from the URL stored in Constant by the main-image tap, in a
	 * full-screen dialog. The download and decode run on the calling thread before the dialog
	 * appears.
	 */
	public void callAlertDialog_validate_Img() {

		

		System.out.println("Below to btn Group");

		System.out.println("Enter in Call Alert Dialogue111111111111");
		dialog = new Dialog(Starin_detail_new.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		System.out.println("Enter in Call Alert Dialogue1111111111113333");

		dialog.setContentView(R.layout.img_vw);

		System.out.println("Enter in Call Alert Dialogue11111111");
		dialog.setTitle("");

		dialog.setCancelable(true);
		System.out.println("Enter in Call Alert Dialogue2222222222");

		TextView titl_up;

		ImageView close_btn;

		titl_up = (TextView) dialog.findViewById(R.id.title);

		close_btn = (ImageView) dialog.findViewById(R.id.title12);

		titl_up.setText(Constant.getStrainName());

		close_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ImageView imgMain = (ImageView) dialog.findViewById(R.id.imgup);
			
		
		// If the layout has no imgup view, the dialog still opens, with only its title and close
		// button.
		if(imgMain != null)
		{
			
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			try
			{
				Bitmap bitimage = BitmapFactory
						.decodeStream(
								(InputStream) new URL(Constant.getStrainImguppp()).getContent(),
								null,
								options);
				
				imgMain.setImageBitmap(bitimage);

			} 
			catch (MalformedURLException e) 
			{
				
			}
			catch (IOException e) 
			{
				
			}
			catch (Exception e) 
			{
				
			}

		}

		
		System.out.println("Enter in Call Alert Dialogue555555555555");

		dialog.show();

	}

	/**
	 * Builds seven labelled rows from element 0 of the list, in a fixed order and unsorted, and
	 * shows them in a full-screen dialog. An empty or null list throws here, and nothing catches
	 * it in this method.
	 */
	public void callAlertDialog_validate(ArrayList<Positive> posItem) {

		System.out.println("Below to btn Group");

		System.out.println("Enter in Call Alert Dialogue111111111111");
		dialog = new Dialog(Starin_detail_new.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		System.out.println("Enter in Call Alert Dialogue1111111111113333");

		dialog.setContentView(R.layout.positv_list);

		System.out.println("Enter in Call Alert Dialogue11111111");
		dialog.setTitle("");

		dialog.setCancelable(true);
		System.out.println("Enter in Call Alert Dialogue2222222222");

		
		
	
		
		ArrayList<POs> poinItm = new ArrayList();
		POs poItem = new POs();
		poItem.setrat(posItem.get(0).getEnergetic());
		poItem.setTitl("Energetic");
		poinItm.add(poItem);
		POs poItem1 = new POs();
		poItem1.setrat(posItem.get(0).getCreativityBoost());
		poItem1.setTitl("CreativityBoost");
		poinItm.add(poItem1);
		POs poItem2 = new POs();
		poItem2.setrat(posItem.get(0).getRelaxed());
		poItem2.setTitl("Relaxed");
		poinItm.add(poItem2);
		POs poItem3 = new POs();
		poItem3.setrat(posItem.get(0).getSleepy());
		poItem3.setTitl("Sleepy");
		poinItm.add(poItem3);
		POs poItem4 = new POs();
		poItem4.setrat(posItem.get(0).getStressReleased());
		poItem4.setTitl("StressReleased");
		poinItm.add(poItem4);
		POs poItem5 = new POs();
		poItem5.setrat(posItem.get(0).getSexualArousal());
		poItem5.setTitl("SexualArousal");
		poinItm.add(poItem5);
		POs poItem6 = new POs();
		poItem6.setrat(posItem.get(0).getHappyThoughts());
		poItem6.setTitl("HappyThoughts");
		poinItm.add(poItem6);
		POs poItem7 = new POs();
		
		System.out.println("Sizeeeeeeeee "+poinItm.get(0).getrat());
		
		ListView btnList = (ListView) dialog.findViewById(R.id.d_list_view_sialog);
		TextView txt_tl = (TextView) dialog.findViewById(R.id.pos_neg_titl);
		ImageView img_may = (ImageView) dialog.findViewById(R.id.img_may);
		img_may.setBackgroundResource(R.drawable.positive_effect);
		
		
		txt_tl.setText("Positive");
		
		// Stored in the lzp field, so the adapter of the latest positive dialog stays reachable
		// after this method returns.
		lzp = new LazyAdapterPositive(Starin_detail_new.this, poinItm);
		
		btnList.setAdapter(lzp);
		
		ImageView img_close = (ImageView) dialog.findViewById(R.id.img_may_cancel);
		
		img_close.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}
		});
		
		
		
		System.out.println("Enter in Call Alert Dialogue555555555555");

		dialog.show();

	}
	
	
	/**
	 * Shares the positive dialog's layout. Only the icon, the title and the nine negative-effect
	 * rows from element 0 differ.
	 */
	public void callAlertDialog_validate_neg(ArrayList<Negative> posItem) {

		System.out.println("Below to btn Group");

		System.out.println("Enter in Call Alert Dialogue111111111111");
		dialog = new Dialog(Starin_detail_new.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		System.out.println("Enter in Call Alert Dialogue1111111111113333");

		dialog.setContentView(R.layout.positv_list);

		System.out.println("Enter in Call Alert Dialogue11111111");
		dialog.setTitle("");

		dialog.setCancelable(true);
		System.out.println("Enter in Call Alert Dialogue2222222222");

		
		
	
		
		ArrayList<POs> poinItm = new ArrayList();
		POs poItem = new POs();
		poItem.setrat(posItem.get(0).getDryMouth());
		poItem.setTitl("Dry Mouth");
		poinItm.add(poItem);
		POs poItem1 = new POs();
		poItem1.setrat(posItem.get(0).getIncreasedHeartRate());
		poItem1.setTitl("Increased \nHeart Rate");
		poinItm.add(poItem1);
		POs poItem2 = new POs();
		poItem2.setrat(posItem.get(0).getSadness());
		poItem2.setTitl("Sadness");
		poinItm.add(poItem2);
		POs poItem3 = new POs();
		poItem3.setrat(posItem.get(0).getColdsensations());
		poItem3.setTitl("Cold or Hot \nskinsensations");
		poinItm.add(poItem3);
		POs poItem4 = new POs();
		poItem4.setrat(posItem.get(0).getMakesmetired());
		poItem4.setTitl("Makes me tired");
		poinItm.add(poItem4);
		POs poItem5 = new POs();
		poItem5.setrat(posItem.get(0).getParanoia());
		poItem5.setTitl("Paranoia");
		poinItm.add(poItem5);
		POs poItem6 = new POs();
		poItem6.setrat(posItem.get(0).getDryEyes());
		poItem6.setTitl("Dry Eyes");
		poinItm.add(poItem6);
		POs poItem7 = new POs();
		poItem7.setrat(posItem.get(0).getHarsh());
		poItem7.setTitl("Harsh");
		poinItm.add(poItem7);
		POs poItem8 = new POs();
		poItem8.setrat(posItem.get(0).getAnxiety());
		poItem8.setTitl("Anxiety");
		poinItm.add(poItem8);
		POs poItem9 = new POs();
		
		System.out.println("Sizeeeeeeeee "+poinItm.size());
		
		ListView btnList = (ListView) dialog.findViewById(R.id.d_list_view_sialog);
		TextView txt_tl = (TextView) dialog.findViewById(R.id.pos_neg_titl);
		ImageView img_may = (ImageView) dialog.findViewById(R.id.img_may);
		img_may.setBackgroundResource(R.drawable.negative_mark);
		txt_tl.setText("Negative");
		// This local variable hides the lzp field, so the field still refers to the last positive
		// dialog's adapter.
		LazyAdapterPositive lzp = new LazyAdapterPositive(Starin_detail_new.this, poinItm);
		btnList.setAdapter(lzp);
		
		ImageView img_close = (ImageView) dialog.findViewById(R.id.img_may_cancel);
		
		img_close.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}
		});
		
		
		
		System.out.println("Enter in Call Alert Dialogue555555555555");

		dialog.show();

	}
	
	
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event unconsumed.
		return false;
	}

	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	
}
