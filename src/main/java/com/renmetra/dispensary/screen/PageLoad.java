package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * The loading of the list screens added around the first ones (the home list, the search
 * results, the clinics, the reviews tab): a progress dialog while a worker thread reads the
 * reply of a GET request; then, on the UI thread, the screen shows what it read, or the
 * "Connection Support" alert comes up when the reply can't be had or read, or a toast when
 * there is no network.
 */
abstract class PageLoad implements Runnable {

	private final Activity activity;
	private final String tag;
	private ProgressDialog pd = null;

	PageLoad(Activity activity, String tag) {
		this.activity = activity;
		this.tag = tag;
	}

	/** The request's address, built on the worker thread. */
	abstract String link();

	/** Reads the reply (null when the request failed) into the screen; false when it can't. */
	abstract boolean parse(String response);

	/** Shows what parse read; on the UI thread, with the progress dialog gone. */
	abstract void show();

	/** Called on the UI thread when nothing was read: the request failed or there is no network. */
	void failed() {
	}

	/** Shows the progress dialog and loads on a worker thread. */
	void start() {
		pd = ProgressDialog.show(activity, "Please wait", "Loading...", true, false);
		Thread callHomePage = new Thread(null, this, "Menu Page");
		callHomePage.start();
	}

	public void run() {
		String link = link();
		if (IsOnline(activity.getApplicationContext())) {
			if (parse(readLines(tag, link))) {
				activity.runOnUiThread(OnSuccess);
			} else {
				activity.runOnUiThread(OnFailure);
			}
		} else {
			activity.runOnUiThread(OnNoInternet);
		}
	}

	private Runnable OnSuccess = new Runnable() {
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			show();
		}
	};

	private Runnable OnFailure = new Runnable() {
		public void run() {
			failed();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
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
			failed();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			Toast.makeText(activity.getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
		}
	};

	/** Reads the reply of a GET request as text, or null when the request fails. */
	static String readLines(String tag, String link) {
		StringBuilder sb = new StringBuilder();
		Log.i(tag, "url str: " + link);
		BufferedReader rd = null;
		try {
			URLConnection conn = new URL(link).openConnection();
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = rd.readLine()) != null) {
				sb.append(line).append('\n');
			}
			rd.close();
		} catch (Exception e) {
			Log.i(tag, "Request: Exception with Message: " + e);
			return null;
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException ignored) {
				}
			}
		}
		return sb.toString();
	}

	private static boolean IsOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
