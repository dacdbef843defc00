package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renmetra.dispensary.common.CallwebService;
import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import java.io.BufferedReader;
import java.io.StringReader;

import org.json.JSONObject;

/**
 * Writing a review of a dispensary: a title, the text, and ratings for knowledge, location,
 * price, quality, atmosphere and overall. Reached from a reviews tab once the user is logged in
 * (after login through checkFrmWhr "3"). The dispensary is the one whose reviews were shown last.
 */
public class ListingReview extends Activity implements View.OnClickListener, Runnable {

	/** The dispensary being reviewed, set by the reviews tab before it opens this screen or the login. */
	public static String dispensary_id = "", dispensary_name = "";

	private ProgressDialog pd = null;
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	private boolean flag = false;
	private String stats, message, Enveloped;
	private String titleStr, reviewStr;
	private int know, loc, price, qua, bat, overall;
	private EditText title_edit, review_edit;
	private RatingBar know_rating, loc_rating, price_rating, qua_rating, bat_rating, overall_rating;
	private Button submit_rev;
	private ImageButton btn_back, btn_dispansary_list, btn_search, btn_doctors, btn_strains, btn_deal, btn_dct_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_update_listing);

		((TextView) findViewById(R.id.dl_title)).setText(dispensary_name);
		title_edit = (EditText) findViewById(R.id.titl_edit);
		review_edit = (EditText) findViewById(R.id.descr_edit);
		know_rating = (RatingBar) findViewById(R.id.know_rating);
		loc_rating = (RatingBar) findViewById(R.id.loc_rating);
		price_rating = (RatingBar) findViewById(R.id.price_rating);
		qua_rating = (RatingBar) findViewById(R.id.qua_rating);
		bat_rating = (RatingBar) findViewById(R.id.bat_rating);
		overall_rating = (RatingBar) findViewById(R.id.overall_rating);
		submit_rev = (Button) findViewById(R.id.submit_review);
		btn_back = (ImageButton) findViewById(R.id.rl_btn_back);
		btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
		btn_search = (ImageButton) findViewById(R.id.d_btn_search);
		btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
		btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
		btn_deal = (ImageButton) findViewById(R.id.d_btn_deals);
		btn_dct_new = (ImageButton) findViewById(R.id.d_btn_dct_new);

		submit_rev.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_dispansary_list.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_doctors.setOnClickListener(this);
		btn_strains.setOnClickListener(this);
		btn_deal.setOnClickListener(this);
		btn_dct_new.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void run() {
		if (isOline(this)) {
			try {
				// the title and text are user input, so they are escaped before they go into the XML
				Enveloped = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:quote5\"><soapenv:Header/><soapenv:Body><urn:review_dispensary soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
						+ "<userid xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(Constant.getUserId()) + "</userid>"
						+ "<dispensary_id xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(dispensary_id) + "</dispensary_id>"
						+ "<title xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(titleStr) + "</title>"
						+ "<review xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(reviewStr) + "</review>"
						+ "<know_rating xsi:type=\"xsd:string\">" + know + "</know_rating>"
						+ "<loc_rating xsi:type=\"xsd:string\">" + loc + "</loc_rating>"
						+ "<price_rating xsi:type=\"xsd:string\">" + price + "</price_rating>"
						+ "<qua_rating xsi:type=\"xsd:string\">" + qua + "</qua_rating>"
						+ "<bat_rating xsi:type=\"xsd:string\">" + bat + "</bat_rating>"
						+ "<overall_rating xsi:type=\"xsd:string\">" + overall + "</overall_rating>"
						+ "</urn:review_dispensary></soapenv:Body></soapenv:Envelope>";
				CallwebService call = new CallwebService();
				String StrResp = call.CallWebService(DispensaryConstant.LISTING_REVIEW_URL,
						DispensaryConstant.LISTING_REVIEW_ACTION, Enveloped);
				BufferedReader bfr = new BufferedReader(new StringReader(StrResp));
				String line;
				stats = null;
				while ((line = bfr.readLine()) != null) {
					if (line.trim().length() == 0) {
						continue;
					}
					JSONObject jo = new JSONObject(line);
					stats = jo.getString("status");
					message = jo.getString("message");
				}
				flag = stats == null;
			} catch (Exception e) {
				flag = true;
			}
			handler.sendEmptyMessage(0);
		} else {
			builder = new AlertDialog.Builder(ListingReview.this);
			builder.setTitle("Connection Support");
			builder.setMessage("Connection not available");
			builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					ListingReview.this.finish();
				}
			});
			handler1.sendEmptyMessage(0);
		}
	}

	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			alert = builder.create();
			alert.show();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (flag) {
				builder = new AlertDialog.Builder(ListingReview.this);
				builder.setTitle("Connection Support");
				builder.setMessage("Server Not supporting,try later");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			} else if ("true".equals(stats)) {
				builder = new AlertDialog.Builder(ListingReview.this);
				builder.setTitle("Review Update ");
				builder.setMessage(message);
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						ListingReview.this.finish();
					}
				});
			} else {
				builder = new AlertDialog.Builder(ListingReview.this);
				builder.setTitle("Review Update Fail ");
				builder.setMessage(message);
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			}
			handler1.sendEmptyMessage(0);
		}
	};

	private boolean isOline(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connec != null) {
				NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
				if (activeNetwork != null)
					connected = activeNetwork.isConnectedOrConnecting();
			}
		} catch (Exception e) {
		}
		return connected;
	}

	public void onClick(View view) {
		Intent i;
		switch (view.getId()) {
		case R.id.submit_review:
			if (Constant.getUserId().equals("")) {
				builder = new AlertDialog.Builder(ListingReview.this);
				builder.setTitle("User ID");
				builder.setMessage("Please Login, before submitting any reviews ");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Constant.setcheckFrmWhr("3");
						Intent disp = new Intent(ListingReview.this, LoginActivity.class);
						ListingReview.this.startActivity(disp);
						ListingReview.this.finish();
					}
				});
				builder.show();
			} else {
				titleStr = title_edit.getText().toString();
				reviewStr = review_edit.getText().toString();
				know = (int) know_rating.getRating();
				loc = (int) loc_rating.getRating();
				price = (int) price_rating.getRating();
				qua = (int) qua_rating.getRating();
				bat = (int) bat_rating.getRating();
				overall = (int) overall_rating.getRating();
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(review_edit.getWindowToken(), 0);
				pd = ProgressDialog.show(ListingReview.this, "Please wait", "Loading...", true, false);
				Thread thread = new Thread(ListingReview.this);
				thread.start();
			}
			break;
		case R.id.rl_btn_back:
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
		case R.id.d_btn_strains:
			DispensaryConstant.global_flag = 4;
			i = new Intent(this, Dispensary_Strains.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.gc();
			finish();
			break;
		case R.id.d_btn_deals:
			DispensaryConstant.global_flag = 5;
			i = new Intent(this, Dispensary_Deal.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.gc();
			finish();
			break;
		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			i = new Intent(this, Doctors_Clinic_List.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.gc();
			finish();
			break;
		default:
			break;
		}
	}
}
