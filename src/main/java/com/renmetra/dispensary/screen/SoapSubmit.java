package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.renmetra.dispensary.common.CallwebService;
import com.renmetra.dispensary.common.Constant;

import java.io.BufferedReader;
import java.io.StringReader;

import org.json.JSONObject;

/**
 * The sending of the forms added around the first screens (a listing review, a strain photo):
 * a progress dialog while a worker thread posts a SOAP envelope and reads the status and message
 * of the web service's reply; then an alert with the message, whose ok closes the screen when
 * the status is "true"; "Server Not supporting" when no reply can be read; and with no network
 * "Connection not available", whose ok closes the screen.
 */
abstract class SoapSubmit implements Runnable {

	private final Activity activity;
	private final String title, failTitle;
	private ProgressDialog pd = null;
	private AlertDialog.Builder builder;
	private boolean flag = false;
	private String stats, message;

	/**
	 * @param title the alert's title when the service takes the form
	 * @param failTitle the alert's title when it refuses it
	 */
	SoapSubmit(Activity activity, String title, String failTitle) {
		this.activity = activity;
		this.title = title;
		this.failTitle = failTitle;
	}

	/** The service's address. */
	abstract String url();

	/** The SOAPAction of the call. */
	abstract String action();

	/** The envelope to post, built on the worker thread. */
	abstract String envelope() throws Exception;

	/** Reads what else a line of the reply holds besides status and message. */
	void read(JSONObject jo) {
	}

	/** Takes in what the service sent back when it took the form, before the alert is shown. */
	void accepted() {
	}

	/** Shows the progress dialog with this text and sends on a worker thread. */
	void start(String text) {
		pd = ProgressDialog.show(activity, "Please wait", text, true, false);
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {
		if (isOline(activity)) {
			try {
				CallwebService call = new CallwebService();
				String StrResp = call.CallWebService(url(), action(), envelope());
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
					read(jo);
				}
				flag = stats == null;
			} catch (Exception e) {
				flag = true;
			}
			handler.sendEmptyMessage(0);
		} else {
			builder = new AlertDialog.Builder(activity);
			builder.setTitle("Connection Support");
			builder.setMessage("Connection not available");
			builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.finish();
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
			builder.create().show();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (flag) {
				builder = new AlertDialog.Builder(activity);
				builder.setTitle("Connection Support");
				builder.setMessage("Server Not supporting,try later");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			} else if ("true".equals(stats)) {
				accepted();
				builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						activity.finish();
					}
				});
			} else {
				builder = new AlertDialog.Builder(activity);
				builder.setTitle(failTitle);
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

	/**
	 * Asks a user who is not logged in to log in first; the login screen goes on by from
	 * (checkFrmWhr) and this screen closes.
	 */
	static void askLogin(final Activity activity, final String from) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("User ID");
		builder.setMessage("Please Login, before submitting any reviews ");
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Constant.setcheckFrmWhr(from);
				Intent disp = new Intent(activity, LoginActivity.class);
				activity.startActivity(disp);
				activity.finish();
			}
		});
		builder.show();
	}

	private static boolean isOline(Context context) {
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
}
