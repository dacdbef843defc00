/*
 * Stand-in for the Google Play services Maps API (com.google.android.gms.maps) as this code calls
 * it; that library is not served as a jar this code can use. Plain: no map renderer, it keeps
 * markers, camera and listeners so that the screens' own code runs.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a SupportMapFragment: its markers, camera, settings and listeners.
 *
 * As on a device, a camera change is reported to the OnCameraChangeListener later, from the
 * main thread's queue: once when the map view is first laid out, then after each camera move
 * that changes the camera. A tap on a marker opens its info window (from the InfoWindowAdapter,
 * else the title and snippet); a tap on that window reaches the OnInfoWindowClickListener.
 * clickMarker and clickInfoWindow do those taps for tests.
 */
public final class GoogleMap implements Marker.Host {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/** The whole window, or null for the default frame around getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The window's contents, or null for the default title and snippet. */
		View getInfoContents(Marker marker);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0f, 0f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private MapView view;
	private Marker infoWindowMarker;
	private View infoWindow;

	GoogleMap(Context context) {
		this.context = context;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + markers.size(), options);
		markers.add(marker);
		if (view != null)
			view.invalidate();
		return marker;
	}

	/** The markers added so far, in order (for tests and the stand-in MapView). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public void animateCamera(CameraUpdate update) {
		int width = view != null ? view.getWidth() : 0;
		int height = view != null ? view.getHeight() : 0;
		CameraPosition next = update.apply(camera, width > 0 ? width : 256, height > 0 ? height : 256);
		if (!next.equals(camera)) {
			camera = next;
			if (view != null)
				view.invalidate();
			postCameraChange();
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setMapType(int type) {
		mapType = type;
		if (view != null)
			view.invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** A tap on the marker: opens its info window and returns the window's view (or null). */
	public View clickMarker(Marker marker) {
		marker.showInfoWindow();
		return infoWindow;
	}

	/** A tap on the open info window: tells the OnInfoWindowClickListener about its marker. */
	public void clickInfoWindow() {
		if (infoWindowMarker != null && infoWindowClickListener != null)
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
	}

	/** Opens the marker's info window: the adapter's window, else its contents in a frame. */
	public void showInfoWindow(Marker marker) {
		Context c = view != null ? view.getContext() : context;
		View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
		if (window == null) {
			View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
			if (contents == null && marker.getTitle() != null && c != null)
				contents = defaultContents(c, marker);
			if (contents != null && c != null) {
				LinearLayout frame = new LinearLayout(c);
				frame.setBackgroundColor(0xffffffff);
				frame.setPadding(8, 8, 8, 8);
				frame.addView(contents);
				window = frame;
			} else {
				window = contents;
			}
		}
		if (window == null)
			return;
		infoWindowMarker = marker;
		infoWindow = window;
		window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickInfoWindow();
			}
		});
		if (view != null)
			view.showInfoWindow(marker, window);
	}

	private static View defaultContents(Context c, Marker marker) {
		LinearLayout contents = new LinearLayout(c);
		contents.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(c);
		title.setText(marker.getTitle());
		contents.addView(title);
		if (marker.getSnippet() != null) {
			TextView snippet = new TextView(c);
			snippet.setText(marker.getSnippet());
			contents.addView(snippet);
		}
		return contents;
	}

	/** The view that shows this map; its first layout reports the starting camera. */
	void attach(MapView mapView) {
		view = mapView;
	}

	void onFirstLayout() {
		postCameraChange();
	}

	private void postCameraChange() {
		handler.post(new Runnable() {
			public void run() {
				if (cameraChangeListener != null)
					cameraChangeListener.onCameraChange(camera);
			}
		});
	}
}
