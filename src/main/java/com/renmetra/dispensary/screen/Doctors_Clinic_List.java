package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Doctors and clinics tab: the clinics near the current fix, narrowed by name and state. Each
 * row has a call and a map button.
 */
public class Doctors_Clinic_List extends Activity implements View.OnClickListener {

	private final String TAG = "Doctors_Clinic_List";

	/** One doctor's office or clinic from the listing service. */
	public static class Clinic {
		public String clinic_id, clinic_name, address, city, state, zip, phone, latitude, longitude, distance;
	}

	private ArrayList<Clinic> clinics = new ArrayList<Clinic>();
	private ArrayList<Clinic> loaded = new ArrayList<Clinic>();
	private ListView clinic_list;
	private ClinicAdapter adapter;
	private ProgressDialog pd = null;
	private AlertDialog.Builder builder;
	private ImageButton btn_dispansary_list, btn_search, btn_doctors, btn_strains, btn_deal, btn_dct_new;
	private Button btn_clinic_search;
	private EditText name_edit, state_edit;
	private String clinicName = "", state = "";

	private Runnable MenuPage = new Runnable() {
		public void run() {
			String link = null;
			try {
				link = DispensaryConstant.DOCTORS_CLINIC_LIST + "latitude=" + DispensaryConstant.latitude
						+ "&longitude=" + DispensaryConstant.longitude + "&clinic_name="
						+ URLEncoder.encode(clinicName, "UTF-8") + "&state=" + URLEncoder.encode(state, "UTF-8");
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
			clinics.clear();
			clinics.addAll(loaded);
			adapter.notifyDataSetChanged();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (clinics.size() == 0) {
				Toast.makeText(getApplicationContext(), "No clinic found", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Runnable OnFailure = new Runnable() {
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			builder = new AlertDialog.Builder(Doctors_Clinic_List.this);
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
		setContentView(R.layout.clinic_list);

		btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
		btn_search = (ImageButton) findViewById(R.id.d_btn_search);
		btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
		btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
		btn_deal = (ImageButton) findViewById(R.id.d_btn_deals);
		btn_dct_new = (ImageButton) findViewById(R.id.d_btn_dct_new);
		btn_clinic_search = (Button) findViewById(R.id.clinic_search);
		name_edit = (EditText) findViewById(R.id.enter_Clinic_name);
		state_edit = (EditText) findViewById(R.id.enter_state);

		btn_dispansary_list.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_doctors.setOnClickListener(this);
		btn_strains.setOnClickListener(this);
		btn_deal.setOnClickListener(this);
		btn_dct_new.setOnClickListener(this);
		btn_clinic_search.setOnClickListener(this);

		clinic_list = (ListView) findViewById(R.id.d_list_view);
		adapter = new ClinicAdapter();
		clinic_list.setAdapter(adapter);

		if (DispensaryConstant.latitude.equals("")) {
			DispensaryListScreen.readCurrentLocation(this);
		}
		load();
	}

	private void load() {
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
		loaded = new ArrayList<Clinic>();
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
					Clinic c = new Clinic();
					c.clinic_id = jo.optString("clinic_id");
					c.clinic_name = jo.optString("clinic_name");
					c.address = jo.optString("address");
					c.city = jo.optString("city");
					c.state = jo.optString("state");
					c.zip = jo.optString("zip");
					c.phone = jo.optString("phone");
					c.latitude = jo.optString("latitude");
					c.longitude = jo.optString("longitude");
					c.distance = jo.optString("distance");
					loaded.add(c);
				}
			}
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
		case R.id.clinic_search:
			clinicName = name_edit.getText().toString().trim();
			state = state_edit.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(name_edit.getWindowToken(), 0);
			load();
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
			name_edit.setText("");
			state_edit.setText("");
			clinicName = "";
			state = "";
			load();
			break;
		default:
			break;
		}
	}

	/** Rows of layout doctor_clinic_list_row: name, address, phone, distance, call and map. */
	private class ClinicAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public int getCount() {
			return clinics.size();
		}

		public Object getItem(int position) {
			return clinics.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.doctor_clinic_list_row, parent, false);
			}
			final Clinic c = clinics.get(position);
			((TextView) v.findViewById(R.id.c_title)).setText(c.clinic_name);
			((TextView) v.findViewById(R.id.c_address)).setText(c.address + "\n" + c.city + ", " + c.state + " " + c.zip);
			((TextView) v.findViewById(R.id.c_phone)).setText(c.phone);
			((TextView) v.findViewById(R.id.c_distance)).setText(c.distance + " miles");
			v.findViewById(R.id.c_btn_call).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + c.phone));
					try {
						startActivity(callIntent);
					} catch (Exception e) {
					}
				}
			});
			v.findViewById(R.id.c_btn_map).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					String strurl = "http://maps.google.com/maps?q=" + c.latitude + "," + c.longitude
							+ "(" + Uri.encode(c.clinic_name) + ")";
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strurl)));
					} catch (Exception e) {
					}
				}
			});
			return v;
		}
	}
}
