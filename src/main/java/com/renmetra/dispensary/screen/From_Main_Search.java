package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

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
	private AlertDialog.Builder builder;
	private ImageButton btn_map, btn_back, btn_more;
	private TextView title_txt;
	private String keyword;
	public int pageno = 1;
	public int totalpages = 1;

	private PageLoad MenuPage = new PageLoad(this, TAG) {
		String link() {
			String link = null;
			try {
				link = DispensaryConstant.DISPENSARY_SEARCH + "keyword=" + URLEncoder.encode(keyword, "UTF-8")
						+ "&latitude=" + DispensaryConstant.latitude + "&longitude=" + DispensaryConstant.longitude
						+ "&page=" + pageno;
			} catch (Exception e) {
			}
			return link;
		}

		boolean parse(String response) {
			return ParseResponse(response);
		}

		void failed() {
			// the page that failed is asked for again by the next "more"
			if (pageno > 1) {
				pageno--;
			}
		}

		void show() {
			if (pageno == 1) {
				dispensaries.clear();
			}
			dispensaries.addAll(pageItems);
			adapter.notifyDataSetChanged();
			btn_more.setVisibility(pageno < totalpages ? View.VISIBLE : View.GONE);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch_result_from_main);

		btn_map = (ImageButton) findViewById(R.id.d_btn_map);
		btn_back = (ImageButton) findViewById(R.id.rl_btn_back);
		title_txt = (TextView) findViewById(R.id.title);

		TabBar.listen(this, this);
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
		MenuPage.start();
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
		default:
			if (TabBar.open(this, v.getId())) {
				break;
			}
			if (v == btn_more && pageno < totalpages) {
				pageno++;
				MenuPage.start();
			}
			break;
		}
	}
}
