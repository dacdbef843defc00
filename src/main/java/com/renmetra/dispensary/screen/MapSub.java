/*
 * Shows one location as a marker on a Google Maps Android API map hosted in a SupportMapFragment.
 * onCreate first checks that the Google Play services package is installed. If it is, DataDrama
 * reads the location's coordinates, title, distance, id and icon name from the intent extras and
 * places a single marker with a custom info window. Otherwise a dialog offers to open that
 * package's store page. Tapping the info window opens Dispansary_detail_search with the marker's
 * data and closes this screen.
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class MapSub extends FragmentActivity implements GoogleMap.OnCameraChangeListener,
		GoogleMap.OnInfoWindowClickListener {

 
	/**
	 * Request code passed to the store launch. It is never assigned, so it stays 0, which is also
	 * the value onActivityResult logs.
	 */
	int REsult;
	private GoogleMap googleMap;
	Drawable image;


	AlertDialog.Builder builder;


 
	/**
	 * Static, so the info-window click listener reads the values DataDrama stored most recently.
	 */
	public static String markReview, markRating;

 

	/**
	 * Applied at the end of setup, after the explicit terrain call, so changing this field changes
	 * the map type the user finally sees.
	 */
	private int mapType = GoogleMap.MAP_TYPE_TERRAIN;
	 
	public static int index12;
	public ArrayList<String> dists1;
	public ArrayList<String> images1;
	public ArrayList<String> ids1;

	MapView myMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapscr);

		// Looks up Google Play services by package name; the map is built only when the package
		// manager knows that package.
		boolean installed = appInstalledOrNot("com.google.android.gms");

		if (installed) {
			System.out
					.println("App already installed om your phone");

			DataDrama();

		} else {

			// Without Play services the map fragment cannot supply a map, so the user is offered
			// the store page instead.
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Google Play Services");
			builder.setMessage("Please Install google play services for mapview");
			builder.setPositiveButton("ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();

							System.out
									.println("App is not installed om your phone");

							try {

								// The market: scheme opens the store app's details page. If no app
								// handles it, startActivityForResult throws, and the toast below
								// is shown.
								Intent intMrk = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.google.android.gms"));

								startActivityForResult(intMrk, REsult);

							} catch (Exception e) {
								Toast.makeText(MapSub.this,
										"Unable to open the store to install google play services",
										Toast.LENGTH_LONG).show();
							}
						}
					});
			builder.show();

		}

	}

	/**
	 * Fills in the map. getMap on the fragment returns null while no map is available, and any
	 * exception from the fragment lookup is swallowed, so everything below depends on the null
	 * check and nothing is drawn when it fails.
	 */
	public void DataDrama() {
		try {
			FragmentManager myFragmentManager = getSupportFragmentManager();
			SupportMapFragment mySupportMapFragment = (SupportMapFragment) myFragmentManager
					.findFragmentById(R.id.map);
			googleMap = mySupportMapFragment.getMap();

		} catch (Exception e) {

		}
		if (googleMap != null) {

			// The Map is verified. It is now safe to manipulate the map.

			googleMap.setMyLocationEnabled(true);
 
			ids1 = new ArrayList<String>();
			dists1 = new ArrayList<String>();
			images1 = new ArrayList<String>();

			try {
				DispensaryConstant.map_flag = 0;
			
				// The extras are read as strings. "lat" and "long" must parse as decimal degrees,
				// and "marker" must be non-null because equals is called on it. A missing bundle
				// or a bad number ends in the catch below, which shows the no-data dialog.
				Bundle bun = getIntent().getExtras();
				
				String lat = bun.getString("lat");

				String lont = bun.getString("long"); 
				
				String marker1 = bun.getString("marker");

				markRating = bun.getString("avg_rating_update");

				final String id = bun.getString("id");

				final String dist = bun.getString("dist");

				bun.getString("address");

				String title = bun.getString("title");

				markReview = bun.getString("reviewupdate");
  
				System.out.println("geo world");

				// The map keeps only one camera-change listener, so each setOnCameraChangeListener
				// call in this method replaces the one before it. The listener registered last,
				// further down, is the one in effect when setup ends.
				googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
				{
				@Override
				public void onCameraChange(CameraPosition arg0)
				{
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(11.0f));
				googleMap.setOnCameraChangeListener(MapSub.this);
				}
				}); 
				LatLng pos1 = new LatLng(
						Double.parseDouble(DispensaryConstant.latitude),
						Double.parseDouble(DispensaryConstant.latitude)); 
				googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition arg0) {
						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos1, 50)); 
					} 
				}); 
				// Uses the same name-to-icon table as the multi-location map, plus several extra
				// icons. Names are matched exactly, and anything not listed falls back to the
				// green leaf.
				if (marker1.equals("green-leaf.png")||marker1.equals("green_leaf.png")) {
					image = getResources().getDrawable(R.drawable.green_leaf);
				} else {
					if (marker1.equals("app_diamond.png")||marker1.equals("app-diamond.png")) {
						image = getResources().getDrawable(R.drawable.app_diamond);
					} else {
						if (marker1.equals("blue-leaf.png")||marker1.equals("blue_leaf.png")) {
							image = getResources().getDrawable(R.drawable.blue_leaf);
						} else {
							if (marker1.equals("orange_leaf.png")||marker1.equals("orange-leaf.png")) {
								image = getResources().getDrawable(R.drawable.orange_leaf);
							} else {
								if (marker1.equals("delivery.png")) {
									image = getResources().getDrawable(R.drawable.delivery);
								} else {
									if (marker1.equals("delivery_blue.png")||marker1.equals("delivery-blue.png")) {
										image = getResources().getDrawable(R.drawable.delivery_blue);
									} else {
										if (marker1.equals("delivery_orange.png")||marker1.equals("delivery-orange.png")) {
											image = getResources().getDrawable(R.drawable.delivery_orange);
										} else {
											if (marker1.equals("del.png")||marker1.equals("del.png")) {
												image = getResources().getDrawable(R.drawable.del);
											} else {
												if (marker1.equals("del.png")||marker1.equals("del.png")) {
													image = getResources().getDrawable(R.drawable.del);
												} else {
													if (marker1.equals("diamond.png")||marker1.equals("diamond.png")) {
														image = getResources().getDrawable(R.drawable.diamond);
													} else {
														if (marker1.equals("eval.png")||marker1.equals("eval.png")) {
															image = getResources().getDrawable(R.drawable.eval);
														} else {
															if (marker1.equals("gold.png")||marker1.equals("gold.png")) {
																image = getResources().getDrawable(R.drawable.gold);
															} else {
																if (marker1.equals("hydro.png")||marker1.equals("hydro.png")) {
																	image = getResources().getDrawable(R.drawable.hydro);
																} else {
																	if (marker1.equals("legal.png")||marker1.equals("legal.png")) {
																		image = getResources().getDrawable(R.drawable.legal);
																	} else {
																		if (marker1.equals("platnium.png")||marker1.equals("platnium.png")) {
																			image = getResources().getDrawable(R.drawable.platnium);
																		} else {
																			if (marker1.equals("retail.png")||marker1.equals("retail.png")) {
																				image = getResources().getDrawable(R.drawable.retail);
																			} else {
																				if (marker1.equals("seed.png")||marker1.equals("seed.png")) {
																					image = getResources().getDrawable(R.drawable.seed);
																				} else {
																					if (marker1.equals("shop.png")||marker1.equals("shop.png")) {
																						image = getResources().getDrawable(R.drawable.shop);
																					} else {
																						image = getResources().getDrawable(R.drawable.green_leaf);
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				System.out.println("builderrerr"+image);
				
				// The cast expects the chosen drawable to be a BitmapDrawable. Any other drawable
				// type throws ClassCastException and ends in the no-data dialog.
				BitmapDrawable m=(BitmapDrawable)this.image;
				LatLng Pune1 = new LatLng(Double.parseDouble(lat),
						Double.parseDouble(lont));

				// The snippet is "Distance:" followed by the raw dist extra; for example, a dist
				// of "2.4 mi" gives "Distance:2.4 mi". The info window adapter below displays this
				// text.
				googleMap.addMarker(new MarkerOptions().position(Pune1)
						.title(title)
						.snippet(new StringBuilder().append("Distance:").append(dist).toString())
				
						.icon(BitmapDescriptorFactory.fromBitmap(m.getBitmap())));

				// Forwards the id, distance and icon name, plus the static rating and review, to
				// the detail screen. It then finishes this activity, so Back does not return to
				// the map.
				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {

						try {
							System.out.println("in advance session");
							Intent intent = new Intent(

							MapSub.this, Dispansary_detail_search.class);

							intent.putExtra("Dispensary_id", id);
							intent.putExtra("distance", dist);
							intent.putExtra("marker", marker1);
							intent.putExtra("avg_update_rat", markRating);
							intent.putExtra("reviewupdate", markReview);

							startActivity(intent);
							finish();

						} catch (Exception e) {
							
						}

					}
				});
				// Runs on the first camera change: it animates to the marker, then removes itself
				// so later pans by the user are not pulled back to the marker.
				googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition arg0) {
						// Move camera.
						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Pune1,
						100));

						googleMap.setOnCameraChangeListener(null);


					}
				});

				// This terrain setting is overwritten by mapType a few lines down; the two agree
				// only while the field keeps its default.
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

				// Returning null from getInfoWindow keeps the default window frame, and
				// getInfoContents supplies only the view inside it.
				googleMap
						.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

							@Override
							public View getInfoWindow(Marker arg0) {
								return null;
							}

							@Override
							public View getInfoContents(Marker marker) {

								LinearLayout ll = new LinearLayout(MapSub.this);

								ll.setVisibility(View.VISIBLE);

								// A new view is inflated each time the window is shown, so no
								// state carries over between markers or openings.
								final View view = getLayoutInflater().inflate(
										R.layout.balloon_overlay, null);
								TextView title = ((TextView) view
										.findViewById(R.id.balloon_item_title));

								TextView snippet = (TextView) view
										.findViewById(R.id.balloon_item_snippet);
								
								// Image button for close balloon layout
								
								ImageView btnClose=(ImageView)view.findViewById(R.id.close_img_button);
								
							 
								btnClose.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										view.setVisibility(View.GONE);

									}
								});

								// The title and snippet rows collapse when the marker has no value
								// for them, so the window shrinks to fit what is set.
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
			} catch (Exception e) {

				// Reached for any failure in the setup above, including missing extras, unparsable
				// coordinates or a drawable that is not a bitmap.
				builder = new AlertDialog.Builder(this);
				builder.setTitle("Detail");
				builder.setMessage("No sufficent data available for next screen");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();

							}

						});
				builder.show();
			}
		}
	}

 
	
	/**
	 * Empty. The first camera listener in DataDrama installs this activity as the listener, so
	 * camera moves handled here do nothing.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		System.out.println("REquest code market" + REsult
				+ " Argument market " + arg0);

	}

	/**
	 * Returns true when getPackageInfo finds the package. NameNotFoundException, or any other
	 * exception, reports the package as absent.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}catch(Exception ex){
			
			app_installed=false;
		}
		return app_installed;
	}

	private String isGooglePlayServicesAvailable(Context Context) {
		return null;
	}

	/**
	 * Treats the store package as installed only when it resolves and its label is present and not
	 * exactly "Market"; any lookup failure returns false.
	 */
	public static boolean isGooglePlayInstalled(Context cntx) {
		PackageManager pm = cntx.getPackageManager();
		boolean app_installed = false;
		try {
			PackageInfo info = pm.getPackageInfo("com.android.vending",
					PackageManager.GET_ACTIVITIES);
			String label = (String) info.applicationInfo.loadLabel(pm);
			app_installed = (label != null && !label.equals("Market"));
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}catch(Exception ex){
			
			app_installed=false;
		}
		return app_installed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Asks for a garbage collection on each pause and again on each resume; the VM may ignore
		// the request.
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}
 

}
