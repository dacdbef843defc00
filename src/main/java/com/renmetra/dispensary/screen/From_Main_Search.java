package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Results of a search from the search tab. A row opens the dispensary's info tab; the map
 * button shows the results on the map (index 2).
 */
public class From_Main_Search extends Activity implements View.OnClickListener {

	private final String TAG = "From_Main_Search";

	/**
	 * The results on screen. Static, so the map screens (ResourceLatLong index 2) read the same
	 * rows in the same order.
	 */
	public static ArrayList<Dispensary> dispensaries = new ArrayList<Dispensary>();

	private ArrayList<Dispensary> pageItems = new ArrayList<Dispensary>();
	private ListView result_list;
	private DispensaryListScreen.DispensaryAdapter adapter;
	private ProgressDialog pd = null;
	private AlertDialog.Builder builder;
	private ImageButton btn_dispansary_list, btn_search, btn_doctors, btn_strains, btn_deal, btn_dct_new, btn_map, btn_back, btn_more;
	private TextView title_txt;
	private String keyword;
	public int pageno = 1;
	public int totalpages = 1;

	private Runnable MenuPage = new Runnable() {
		public void run() {
			String link = null;
			try {
				link = DispensaryConstant.DISPENSARY_SEARCH + "keyword=" + URLEncoder.encode(keyword, "UTF-8")
						+ "&latitude=" + DispensaryConstant.latitude + "&longitude=" + DispensaryConstant.longitude
						+ "&page=" + pageno;
			} catch (Exception e) {
			}
			if (IsOnline(getApplicationContext())) {
				if (ParseResponse(DispensaryListScreen.readLines(TAG, link))) {
					runOnUiThread(OnSuccess);
				} else {
					runOnUiThread(OnFailure);
				}
			} else {
				runOnUiThread(OnNoInternet);
			}
		}
	};

	private Runnable OnSuccess = new Runnable() {
		public void run() {
			if (pageno == 1) {
				dispensaries.clear();
			}
			dispensaries.addAll(pageItems);
			adapter.notifyDataSetChanged();
			btn_more.setVisibility(pageno < totalpages ? View.VISIBLE : View.GONE);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (dispensaries.size() == 0) {
				builder = new AlertDialog.Builder(From_Main_Search.this);
				builder.setTitle("Search");
				builder.setMessage("No dispensary found for " + keyword);
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
			}
		}
	};

	private Runnable OnFailure = new Runnable() {
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			builder = new AlertDialog.Builder(From_Main_Search.this);
			builder.setTitle("Connection Support");
			builder.setCancelable(false);
			builder.setMessage("No internet connection,try later");
			builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	};

	private Runnable OnNoInternet = new Runnable() {
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch_result_from_main);

		btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
		btn_search = (ImageButton) findViewById(R.id.d_btn_search);
		btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
		btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
		btn_deal = (ImageButton) findViewById(R.id.d_btn_deals);
		btn_dct_new = (ImageButton) findViewById(R.id.d_btn_dct_new);
		btn_map = (ImageButton) findViewById(R.id.d_btn_map);
		btn_back = (ImageButton) findViewById(R.id.rl_btn_back);
		title_txt = (TextView) findViewById(R.id.title);

		btn_dispansary_list.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_doctors.setOnClickListener(this);
		btn_strains.setOnClickListener(this);
		btn_deal.setOnClickListener(this);
		btn_dct_new.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		keyword = bundle != null && bundle.getString("keyword") != null ? bundle.getString("keyword") : "";
		title_txt.setText("Search: " + keyword);

		result_list = (ListView) findViewById(R.id.d_list_view);
		btn_more = new ImageButton(this);
		btn_more.setBackgroundColor(Color.TRANSPARENT);
		btn_more.setImageResource(R.drawable.btn_nextcopy);
		btn_more.setOnClickListener(this);
		result_list.addFooterView(btn_more);
		btn_more.setVisibility(View.GONE);
		adapter = new DispensaryListScreen.DispensaryAdapter(this, dispensaries);
		result_list.setAdapter(adapter);
		result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position < dispensaries.size()) {
					DispensaryListScreen.go_To_Details(From_Main_Search.this, dispensaries.get(position));
				}
			}
		});

		if (DispensaryConstant.latitude.equals("")) {
			DispensaryListScreen.readCurrentLocation(this);
		}
		pageno = 1;
		pd = ProgressDialog.show(this, "Please wait", "Loading...", true, false);
		Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
		callHomePage.start();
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

	private boolean ParseResponse(String response) {
		pageItems = new ArrayList<Dispensary>();
		if (response == null) {
			return false;
		}
		try {
			totalpages = DispensaryListScreen.parseDispensaries(response, pageItems, totalpages);
			return true;
		} catch (Exception e) {
			Log.i(TAG, "Parse: " + e);
			return false;
		}
	}

	private boolean IsOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.rl_btn_back:
			finish();
			break;
		case R.id.d_btn_map:
			i = new Intent(this, MapAll.class);
			i.putExtra("index", 2);
			startActivity(i);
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
			if (v == btn_more && pageno < totalpages) {
				pageno++;
				pd = ProgressDialog.show(this, "Please wait", "Loading...", true, false);
				Thread callHomePage = new Thread(null, MenuPage, "Menu Page");
				callHomePage.start();
			}
			break;
		}
	}
}
