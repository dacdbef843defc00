package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
	private Button btn_clinic_search;
	private EditText name_edit, state_edit;
	private String clinicName = "", state = "";

	private PageLoad MenuPage = new PageLoad(this, TAG) {
		String link() {
			String link = null;
			try {
				link = DispensaryConstant.DOCTORS_CLINIC_LIST + "latitude=" + DispensaryConstant.latitude
						+ "&longitude=" + DispensaryConstant.longitude + "&clinic_name="
						+ URLEncoder.encode(clinicName, "UTF-8") + "&state=" + URLEncoder.encode(state, "UTF-8");
			} catch (Exception e) {
			}
			return link;
		}

		boolean parse(String response) {
			return ParseResponse(response);
		}

		void show() {
			clinics.clear();
			clinics.addAll(loaded);
			adapter.notifyDataSetChanged();
			if (clinics.size() == 0) {
				Toast.makeText(getApplicationContext(), "No clinic found", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_list);

		btn_clinic_search = (Button) findViewById(R.id.clinic_search);
		name_edit = (EditText) findViewById(R.id.enter_Clinic_name);
		state_edit = (EditText) findViewById(R.id.enter_state);

		TabBar.listen(this, this);
		btn_clinic_search.setOnClickListener(this);

		clinic_list = (ListView) findViewById(R.id.d_list_view);
		adapter = new ClinicAdapter();
		clinic_list.setAdapter(adapter);

		if (DispensaryConstant.latitude.equals("")) {
			DispensaryListScreen.readCurrentLocation(this);
		}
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clinic_search:
			clinicName = name_edit.getText().toString().trim();
			state = state_edit.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(name_edit.getWindowToken(), 0);
			MenuPage.start();
			break;
		case R.id.d_btn_dct_new:
			DispensaryConstant.global_flag = 6;
			name_edit.setText("");
			state_edit.setText("");
			clinicName = "";
			state = "";
			MenuPage.start();
			break;
		default:
			TabBar.open(this, v.getId());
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
						Log.i(TAG, "Call: " + e);
						Toast.makeText(getApplicationContext(), "Unable to place call", Toast.LENGTH_SHORT).show();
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
