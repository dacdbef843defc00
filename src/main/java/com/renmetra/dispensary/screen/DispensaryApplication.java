/*
 * Process-wide key-value store: putData, getData and removeData share one HashMap, and
 * sharedInstance returns the instance recorded in onCreate.
 */
package com.renmetra.dispensary.screen;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;

public class DispensaryApplication extends Application {

	/*** Fields & Components ***/
	private static DispensaryApplication _instance = null;
	private final HashMap _data = new HashMap();

	public DispensaryApplication() {
		Log.i("DA", "Constructor");
	}

	/**
	 * Before onCreate runs, this creates and returns a separate instance with its own empty map;
	 * onCreate later replaces it.
	 */
	public static DispensaryApplication sharedInstance() {
		if (_instance == null) {
			_instance = new DispensaryApplication();
		}
		return _instance;
	}

	public Object getData(Object key) {
		return _data.get(key);
	}

	@Override
	public void onCreate() {
		Log.i("DA", "onCreate");
		super.onCreate();
		_instance = this;
	}

	public void putData(Object key, Object value) {
		_data.put(key, value);
	}

	public void removeData(Object key) {
		_data.remove(key);
	}
}
