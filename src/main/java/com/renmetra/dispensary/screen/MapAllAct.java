/*
 * Shows a set of dispensaries as markers on a Google map and opens a detail screen for the one
 * whose info window is tapped. onCreate first checks that the Play services package is installed;
 * if it is missing, a dialog offers the store listing instead. Otherwise DataDrama loads
 * coordinates, titles, distances and icon names from ResourceLatLong for the "index" extra, adds
 * one marker per title and fills parallel lists in marker order. The info-window click handler
 * finds the tapped marker's position in those lists and forwards that entry's data, with the
 * rating source chosen by the static index12.
 */
package com.renmetra.dispensary.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.resource.ResourceLatLong;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class MapAllAct extends FragmentActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener {
	/**
	 * Set by DataDrama from the map fragment; if the fragment has no map yet, DataDrama returns
	 * before any listener, marker or list is set up.
	 */
	private GoogleMap googleMap;
	MapView myMapView;
	private int mapType = GoogleMap.MAP_TYPE_TERRAIN;
	Drawable image;
	/**
	 * Static copy of the "index" extra, read later by the info-window click handler: 1 takes
	 * ratings from DispensaryListScreen, 2 from From_Main_Search, any other value from MapSub.
	 */
	public static int index12;
	/**
	 * Holds the last dialog built, either the Play services prompt or the data error dialog;
	 * inside DataDrama's try block a local LatLngBounds.Builder of the same name shadows it, while
	 * the catch block uses this field.
	 */
	AlertDialog.Builder builder;
	/**
	 * Request code for the store activity and echoed in onActivityResult; no code assigns it, so
	 * it keeps Java's default of 0.
	 */
	int REsult;
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Map setup runs only when appInstalledOrNot finds the Play services package; on the other
		// path DataDrama is never called, so dismissing the dialog leaves an unconfigured map
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapscr);
		System.out.println("Map All Exception in the session");		
		boolean installed = appInstalledOrNot("com.google.android.gms");		
		if (installed) {
			System.out.println("App already installed om your phone");
			DataDrama();
		} else {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Google Play Services");
			builder.setMessage("Please Install google play services for mapview");
			
			builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					System.out.println("App is not installed om your phone");
					try
					{
					Intent intMrk=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));					
					 // The store is opened for a result only so the return can be logged in
					 // onActivityResult. A missing store app gets a short message here.
					 startActivityForResult(intMrk,REsult);
					}
					catch (Exception e) {
						Toast.makeText(MapAllAct.this,
								"Unable to open the store to install google play services",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			
			builder.show();
		}
	}


	/**
	 * Gets the map, reads the resource arrays for the requested index, adds one marker per title,
	 * then registers the camera, info-window adapter and click listeners. Any exception in this
	 * sequence, such as missing extras, non-numeric coordinates or arrays shorter than the title
	 * array, lands in the catch block's "Detail" dialog, and markers added before the failure stay
	 * on the map.
	 */
	public void DataDrama() {
		FragmentManager myFragmentManager = getSupportFragmentManager();

		SupportMapFragment mySupportMapFragment = (SupportMapFragment) myFragmentManager
				.findFragmentById(R.id.map);
		googleMap = mySupportMapFragment.getMap();
		if (googleMap == null) {
			return;
		}

		googleMap.setMyLocationEnabled(true);
		// These four lists are parallel: entry i of each belongs to markers1.get(i), which is how
		// the click handler maps a marker back to its data.
		ids1 = new ArrayList<String>();
		dists1 = new ArrayList<String>();
		images1 = new ArrayList<String>();
		markers1 = new ArrayList<Marker>();
		try {

			DispensaryConstant.map_flag = 0;
			// With no extras the bundle is null, so getInt throws and the error dialog is shown.
			Bundle bundle = getIntent().getExtras();

			int index = bundle.getInt("index");
			index12 = bundle.getInt("index");
			ResourceLatLong resource = new ResourceLatLong(index);

			// Each row holds latitude then longitude as text, parsed with Double.parseDouble; a
			// non-numeric value throws NumberFormatException.
			String[][] temp = resource.getLat_Lng();

			String[] ids = resource.getID();
			String[] dists = resource.getDist();
			String[] title = resource.getTitle();
			resource.getAddress();
			String[] icon_images = resource.getIconImage();

			// The loop count comes from the title array, so ids, distances, icon names and
			// coordinate rows must each have at least this many entries.
			int len = title.length;

			System.out.println("geo world");
			googleMap
					.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

						@Override
						public void onCameraChange(CameraPosition position) {

							MapAllAct.this.googleMap
									.animateCamera(CameraUpdateFactory
											.zoomTo(15));

							MapAllAct.this.googleMap
									.setOnCameraChangeListener(MapAllAct.this);
						}
					});

			// Reads the first row before the loop, so an empty coordinate array fails here before
			// any marker is added.
			final LatLng pos1 = new LatLng(Double.parseDouble(temp[0][0]),
					Double.parseDouble(temp[0][1]));

			googleMap
					.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(CameraPosition position) {
							googleMap
									.animateCamera(CameraUpdateFactory
											.newLatLngZoom(pos1, 50));
						}
					});

			// Collects every marker position so the final camera listener can fit them all on
			// screen.
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < len; i++) {

				System.out.println("geo world" + len);

				final LatLng pos = new LatLng(Double.parseDouble(temp[i][0]),
						Double.parseDouble(temp[i][1]));

				builder.include(pos);

				System.out.println("builderrerr" + title[i]);
				// pick the marker icon from the dispensary's icon file name
				if ((icon_images[i].toString().equals("green-leaf.png") || icon_images[i]
						.toString().equals("green_leaf.png"))) {
					image = getResources().getDrawable(R.drawable.green_leaf);
				} else if ((icon_images[i].toString().equals("app_diamond.png") || icon_images[i]
						.toString().equals("app-diamond.png"))) {
					image = getResources().getDrawable(R.drawable.app_diamond);
				}

				else if ((icon_images[i].toString().equals("blue-leaf.png") || icon_images[i]
						.toString().equals("blue_leaf.png"))) {

					image = getResources().getDrawable(R.drawable.blue_leaf);
				} else if ((icon_images[i].toString().equals("orange-leaf.png") || icon_images[i]
						.toString().equals("orange_leaf.png"))) {

					image = getResources().getDrawable(R.drawable.orange_leaf);
				}

				else if ((icon_images[i].toString().equals("delivery.png"))) {

					image = getResources().getDrawable(R.drawable.delivery);
				} else if ((icon_images[i].toString().equals("delivery_blue.png") || icon_images[i]
						.toString().equals("delivery-blue.png"))) {

					image = getResources()
							.getDrawable(R.drawable.delivery_blue);
				} else if ((icon_images[i].toString().equals("delivery_orange.png") || icon_images[i]
						.toString().equals("delivery-orange.png"))) {
					image = getResources().getDrawable(
							R.drawable.delivery_orange);
				} else {
					// Any other name, such as "red.png", falls back to the green leaf icon; a null
					// name throws on toString and ends in the catch block.
					image = getResources().getDrawable(R.drawable.green_leaf);
				}

				image.setBounds(0, 0, image.getIntrinsicWidth(),
						image.getIntrinsicHeight());
				System.out.println("builderrerr" + image);
				// The cast needs the drawable resource to be a bitmap; any other drawable type
				// would throw ClassCastException.
				BitmapDrawable m = (BitmapDrawable) image;
				LatLng Pune1 = new LatLng(Double.parseDouble(temp[i][0]),
						Double.parseDouble(temp[i][1]));
				// The snippet is built as "Distance:" plus the raw distance text.
				markers1.add(googleMap
						.addMarker(new MarkerOptions().position(Pune1)
								.title(title[i])
								.snippet(("Distance:" + dists[i]) )
								.icon(BitmapDescriptorFactory.fromBitmap(m
										.getBitmap()))));

				// A newly constructed LatLng is never null, so an id is appended on every pass and
				// ids1 stays in step with markers1.
				if (pos != null) {

					ids1.add(ids[i]);

				}
				// A null distance is stored as "" to keep the index aligned, though the snippet
				// built above reads "Distance:null" through Java string concatenation.
				if (dists[i] != null) {
					dists1.add(dists[i]);

				} else {
					dists1.add("");
				}

				images1.add(icon_images[i]);

				System.out.println("builderrerr last" );
			}

			// This registration replaces the earlier camera listeners; on the first camera change
			// it animates to fit all markers with 30 pixels of padding, then removes itself so
			// later user pans are not pulled back.
			googleMap
					.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(CameraPosition cameraPosition) {
							MapAllAct.this.googleMap
									.animateCamera(CameraUpdateFactory
											.newLatLngBounds(builder.build(),
													30));
							MapAllAct.this.googleMap
									.setOnCameraChangeListener(null);
						}
					});

			googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.getUiSettings().setScrollGesturesEnabled(true);
			googleMap.getUiSettings().setTiltGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			googleMap.setTrafficEnabled(true);
			googleMap.setMapType(mapType);
			System.out.println("builderrerr");
			// Returning null from getInfoWindow makes the map use its default frame and call
			// getInfoContents for the inner view.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				@Override
				public View getInfoWindow(Marker arg0) {
					return null;
				}

				@Override
				public View getInfoContents(final Marker marker) {
					final LinearLayout layout = new LinearLayout(
							MapAllAct.this);
					layout.setVisibility(View.VISIBLE);

					// With a non-null root, inflate attaches the layout to it and returns that
					// root, so view is the LinearLayout that the close button hides.
					View view = getLayoutInflater().inflate(
							R.layout.balloon_overlay, layout);

					TextView title = (TextView) view
							.findViewById(R.id.balloon_item_title);
					TextView snippet = (TextView) view
							.findViewById(R.id.balloon_item_snippet);

					ImageView btnClose = (ImageView) view
							.findViewById(R.id.close_img_button);

					btnClose.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							layout.setVisibility(View.GONE);

						}
					});

					// A null title or snippet hides its TextView instead of showing empty text.
					if (marker.getTitle() != null) {
						title.setVisibility(View.VISIBLE);
						title.setText(marker.getTitle());
					} else {
						title.setVisibility(View.GONE);
					}

					if (marker.getSnippet() != null) {
						snippet.setVisibility(View.VISIBLE);
						snippet.setText(marker.getSnippet());
					} else {
						snippet.setVisibility(View.GONE);
					}

					return view;
				}

			});

			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(final Marker marker) {

					try {

						System.out.println("in advance session");

						Intent intent = new Intent(MapAllAct.this,
								Dispansary_detail_search.class);
						// Reset before the search; if no marker matches, it stays 0 and the first
						// dispensary's data is sent.
						index123 = 0;
						// find the clicked marker among the markers added to the map
						for (int i = 0; i < dists1.size(); i++) {

							System.out.println("in advance session jjjjj iuiuiui"
									+ dists1.get(i));
							System.out
									.println("in advance session iuiuiui"
											+ marker.getSnippet().replaceAll(
													"Distance:", ""));
							// The clicked marker is matched by identity, so dispensaries with the
							// same distance text stay distinct.
							if (markers1.get(i).equals(marker)) {
								index123 = i;

								System.out.println("in advance session jjjjj"
										+ index123);

							}
						}

						intent.putExtra("Dispensary_id", ids1.get(index123));
						intent.putExtra("distance", dists1.get(index123));
						intent.putExtra("marker", images1.get(index123));
						// The list chosen here is indexed with the marker's position, so the
						// rating matches only if it holds dispensaries in the same order as the
						// resource arrays; a shorter list throws and ends in the toast below.
						if (MapAllAct.index12 == 1) {

							ArrayList<Dispensary> dispensaries = DispensaryListScreen.dispensaries;

							intent.putExtra("avg_update_rat",  dispensaries.get(index123).review_average);
							intent.putExtra("reviewupdate",   dispensaries.get(index123).total_reviews);
							
						}
						
						else if (MapAllAct.index12 == 2) {

							ArrayList<Dispensary> dispensaries = From_Main_Search.dispensaries;

							intent.putExtra("avg_update_rat",  dispensaries.get(index123).review_average);
							intent.putExtra("reviewupdate",   dispensaries.get(index123).total_reviews);
							
						}

						else {

							// For any other index12 the same MapSub values are sent whichever
							// marker was tapped.
							intent.putExtra("avg_update_rat", MapSub.markRating);

							intent.putExtra("reviewupdate", MapSub.markReview);

						}

						startActivity(intent);

						// Finishing removes the map from the back stack, so Back from the detail
						// screen does not return here.
						finish();
					} catch (Exception e) {
						Toast.makeText(MapAllAct.this,
								"No sufficent data available for next screen",
								Toast.LENGTH_SHORT).show();
					}

				}

			});

		} catch (Exception e) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Detail");
			builder.setMessage("No sufficent data available for next screen");		
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();	
		}
	
	}

	public ArrayList<String> images1;

	public ArrayList<String> ids1;

	public ArrayList<String> dists1;
	private ArrayList<Marker> markers1;
	public static int index123;
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the stored request code beside the returned one; the install result does not
		// rerun DataDrama.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("REquest code market"+REsult+" Argument market "+requestCode);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, so the result is
	 * true only when the lookup succeeds; any other exception is also treated as not installed.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}catch (Exception e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	private String isGooglePlayServicesAvailable(Context context) {
	    return null;
	}

	/**
	 * Reports true only when the store package is found and its label is non-null and not
	 * "Market"; for example, a label of "Market" gives false, as does a missing package.
	 */
	public static boolean isGooglePlayInstalled(Context pContext) {
	    PackageManager pm = pContext.getPackageManager();
	     boolean app_installed = false;
	     try
	     {
	         PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
	         String label = (String) info.applicationInfo.loadLabel(pm);
	         app_installed = (label != null && !label.equals("Market") ) ? true : false;
	     }
	     catch (PackageManager.NameNotFoundException e)
	     {
	         app_installed = false;
	     }
		catch (Exception e) {
			app_installed = false;
		}
	     return app_installed ;
	}
	@Override
	public void onCameraChange(CameraPosition arg0) {
		
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

}
