package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterReviewDeal;
import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reviews tab of one dispensary (dispensary flow): the reviews from the listing service and a
 * button to write one. The other four tabs open this flow's screens; the deal and strain flows
 * use the subclasses Deal_Review_Screen and Strain_Review_detail, which open theirs.
 */
public class ReviewScreen extends Activity implements View.OnClickListener {

	private final String TAG = "ReviewScreen";

	private ListView review_list;
	private AlertDialog.Builder builder;
	private ImageButton btn_back, btn_info, btn_infoupdtae, btn_menu, btn_menuupdate, btn_review, btn_reviewupdate,
			btn_photo_gallary, btn_photogallaryyyy, btn_dealnew_update, btn_dealupdate, btn_getDir, btn_addtocontact,
			btn_write;

	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> reviewBy = new ArrayList<String>();
	private ArrayList<String> postDate = new ArrayList<String>();
	private ArrayList<String> rating = new ArrayList<String>();

	private String dis_id, distanceupdate, marker, Client_name, Client_id, name, phone, email, addressnew,
			addupdatemark, reviewupdate, reviewnew, ratingnew, dlat, dlong;
	private int review_count;

	private PageLoad MenuPage = new PageLoad(this, TAG) {
		String link() {
			return DispensaryConstant.DISPENSARY_REVIEWS + "dispensary_id=" + dis_id;
		}

		boolean parse(String response) {
			return ParseResponse(response);
		}

		void show() {
			LazyAdapterReviewDeal adapter = new LazyAdapterReviewDeal(ReviewScreen.this, titles, reviewBy, postDate, rating);
			review_list.setAdapter(adapter);
			((TextView) findViewById(R.id.review_count)).setText(reviewBy.size() + " Reviews");
			if (reviewBy.size() == 0) {
				Toast.makeText(getApplicationContext(), "No Review Available", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** This flow's info tab. */
	protected Class<?> infoTab() {
		return Dispansary_detail_search.class;
	}

	/** This flow's menu tab. */
	protected Class<?> menuTab() {
		return MenuScreen.class;
	}

	/** This flow's photos tab. */
	protected Class<?> photoTab() {
		return Dispansary_Photo_Gallary.class;
	}

	/** This flow's daily-deals tab. */
	protected Class<?> dealTab() {
		return Dispensary_tab_deal.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list);

		btn_back = (ImageButton) findViewById(R.id.rl_btn_back);
		btn_info = (ImageButton) findViewById(R.id.d_btn_info);
		btn_infoupdtae = (ImageButton) findViewById(R.id.d_btn_info123);
		btn_menu = (ImageButton) findViewById(R.id.d_btn_menu);
		btn_menuupdate = (ImageButton) findViewById(R.id.d_btn_menu123);
		btn_review = (ImageButton) findViewById(R.id.d_btn_reviews);
		btn_reviewupdate = (ImageButton) findViewById(R.id.d_btn_reviews123);
		btn_photo_gallary = (ImageButton) findViewById(R.id.d_btn_gallary);
		btn_photogallaryyyy = (ImageButton) findViewById(R.id.d_btn_gallary123);
		btn_dealnew_update = (ImageButton) findViewById(R.id.d_btn_dealsss);
		btn_dealupdate = (ImageButton) findViewById(R.id.d_btn_dealsss123);
		btn_getDir = (ImageButton) findViewById(R.id.d_btn_direction);
		btn_addtocontact = (ImageButton) findViewById(R.id.d_btn_add);
		btn_write = (ImageButton) findViewById(R.id.d_btn_review);
		ImageButton[] buttons = { btn_back, btn_info, btn_infoupdtae, btn_menu, btn_menuupdate, btn_review,
				btn_reviewupdate, btn_photo_gallary, btn_photogallaryyyy, btn_dealnew_update, btn_dealupdate, btn_getDir,
				btn_addtocontact, btn_write };
		for (ImageButton b : buttons) {
			b.setOnClickListener(this);
		}
		TabBar.listen(this, this);
		// on this screen the highlighted reviews tab is shown
		btn_review.setVisibility(View.GONE);
		btn_reviewupdate.setVisibility(View.VISIBLE);

		Bundle b1 = getIntent().getExtras();
		if (b1 == null) {
			b1 = new Bundle();
		}
		dis_id = b1.getString("Dispensary_id");
		if (dis_id == null) {
			dis_id = b1.getString("strain_id");
		}
		distanceupdate = b1.getString("distance");
		marker = b1.getString("marker");
		Client_name = b1.getString("clinic_name");
		Client_id = b1.getString("clinic_id");
		name = b1.getString("name");
		phone = b1.getString("phone");
		email = b1.getString("email");
		addressnew = b1.getString("addnewupdate");
		addupdatemark = b1.getString("addnewupdate1");
		reviewupdate = b1.getString("reviewupdate");
		reviewnew = b1.getString("review");
		ratingnew = b1.getString("average_rating");
		dlat = b1.getString("dlat");
		dlong = b1.getString("dlong");
		review_count = b1.getInt("review_count");

		((TextView) findViewById(R.id.dl_title334)).setText(name);
		((TextView) findViewById(R.id.dl_address_data11)).setText(addressnew);
		((TextView) findViewById(R.id.dl_address_data11update)).setText(addupdatemark);
		((TextView) findViewById(R.id.review_count)).setText(review_count + " Reviews");
		((ImageView) findViewById(R.id.dl_image_rating233)).setImageResource(DispensaryListScreen.ratingFor(ratingnew));

		review_list = (ListView) findViewById(R.id.d_list_view);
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
		titles = new ArrayList<String>();
		reviewBy = new ArrayList<String>();
		postDate = new ArrayList<String>();
		rating = new ArrayList<String>();
		if (response == null) {
			return false;
		}
		try {
			for (String line : response.split("\n")) {
				if (line.trim().length() == 0) {
					continue;
				}
				JSONArray ja = new JSONArray(line);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					titles.add(jo.optString("title") + "\n" + jo.optString("review"));
					reviewBy.add(jo.optString("review_by"));
					postDate.add(jo.optString("post_date"));
					// the row adapter matches ratings written with one decimal ("4.0")
					String r = jo.optString("rating", "0");
					try {
						r = String.valueOf(Double.parseDouble(r));
					} catch (NumberFormatException e) {
					}
					rating.add(r);
				}
			}
			return true;
		} catch (Exception e) {
			Log.i(TAG, "Parse: " + e);
			return false;
		}
	}

	/** The extras every detail tab passes to the next one. */
	private Bundle tabBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("id", dis_id);
		bundle.putString("Dispensary_id", dis_id);
		bundle.putString("strain_id", dis_id);
		bundle.putString("distance", distanceupdate);
		bundle.putString("marker", marker);
		bundle.putString("clinic_name", Client_name);
		bundle.putString("clinic_id", Client_id);
		bundle.putString("name", name);
		bundle.putString("phone", phone);
		bundle.putString("email", email);
		bundle.putString("addnewupdate", addressnew);
		bundle.putString("addnewupdate1", addupdatemark);
		bundle.putString("reviewupdate", reviewupdate);
		bundle.putString("review", reviewnew);
		bundle.putString("average_rating", ratingnew);
		bundle.putString("dlat", dlat);
		bundle.putString("dlong", dlong);
		bundle.putInt("review_count", review_count);
		return bundle;
	}

	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.rl_btn_back:
			finish();
			break;
		case R.id.d_btn_info:
		case R.id.d_btn_info123:
			Bundle bundle = new Bundle();
			bundle.putString("Dispensary_id", dis_id);
			bundle.putString("strain_id", dis_id);
			bundle.putString("distance", distanceupdate);
			bundle.putString("marker", marker);
			bundle.putString("addnewupdate", addupdatemark);
			bundle.putString("reviewupdate", reviewupdate);
			bundle.putString("avg_update_rat", ratingnew);
			bundle.putInt("index", 1);
			i = new Intent(this, infoTab());
			i.putExtras(bundle);
			startActivity(i);
			System.gc();
			finish();
			break;
		case R.id.d_btn_menu:
		case R.id.d_btn_menu123:
			MapRoute.dlat = dlat;
			MapRoute.dlong = dlong;
			i = new Intent(this, menuTab());
			i.putExtras(tabBundle());
			startActivity(i);
			break;
		case R.id.d_btn_gallary:
		case R.id.d_btn_gallary123:
			MapRoute.dlat = dlat;
			MapRoute.dlong = dlong;
			i = new Intent(this, photoTab());
			i.putExtras(tabBundle());
			startActivity(i);
			break;
		case R.id.d_btn_dealsss:
		case R.id.d_btn_dealsss123:
			MapRoute.dlat = dlat;
			MapRoute.dlong = dlong;
			i = new Intent(this, dealTab());
			i.putExtras(tabBundle());
			startActivity(i);
			break;
		case R.id.d_btn_reviews:
		case R.id.d_btn_reviews123:
			break;
		case R.id.d_btn_review:
			ListingReview.dispensary_id = dis_id;
			ListingReview.dispensary_name = name;
			if (Constant.getUserId().equals("")) {
				builder = new AlertDialog.Builder(ReviewScreen.this);
				builder.setTitle("User ID");
				builder.setMessage("Please Login, before submitting any reviews ");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Constant.setcheckFrmWhr("3");
						Intent disp = new Intent(ReviewScreen.this, LoginActivity.class);
						startActivity(disp);
					}
				});
				builder.show();
			} else {
				startActivity(new Intent(this, ListingReview.class));
			}
			break;
		case R.id.d_btn_direction:
			String strurl = "https://maps.google.com/maps?saddr=" + DispensaryConstant.latitude + ","
					+ DispensaryConstant.longitude + "&daddr=" + dlat + "," + dlong + "&dirflg=d";
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strurl)));
			} catch (Exception e) {
			}
			break;
		case R.id.d_btn_add:
			Intent addContactIntent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
			addContactIntent.putExtra(Contacts.Intents.Insert.NAME, name);
			addContactIntent.putExtra(Contacts.Intents.Insert.PHONE, phone);
			addContactIntent.putExtra(Contacts.Intents.Insert.EMAIL, email);
			try {
				startActivity(addContactIntent);
			} catch (Exception e) {
			}
			break;
		default:
			TabBar.open(this, v.getId());
			break;
		}
	}
}
