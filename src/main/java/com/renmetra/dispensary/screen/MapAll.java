/*
 * Shows dispensaries as markers on a map for a list chosen by the "index" intent extra, once a
 * package check confirms Play services is present; if it is missing, a dialog offers to open its
 * store page. DataDrama takes the map from the layout's fragment, reads coordinates, titles,
 * distances and icon names from ResourceLatLong, adds one marker per entry, and fills ids1, dists1
 * and images1 in the same order as the marker ids. A camera listener fits the view to all markers.
 * Tapping an info window maps the marker back to that position and opens Dispansary_detail_search
 * with its details.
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
import java.util.Arrays;

/**
 * Its own listener methods have empty bodies; the anonymous camera listeners in DataDrama hand the
 * map back to this activity, so later camera changes do nothing.
 */
public class MapAll extends FragmentActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener {
	/**
	 * Used as the request code for the store intent and printed again in onActivityResult.
	 */
	int REsult;
MapView myMapView;
/**
 * Static copy of the "index" extra, read by the info-window click handler to pick where ratings
 * come from.
 */
public static int index12;
/**
 * Position in the parallel lists of the last tapped marker; static, so it stays set after this
 * activity finishes.
 */
public static int index123;
AlertDialog.Builder builder;
/**
 * Parallel lists: entry i of each belongs to the marker whose id is at position i of markerIds in
 * DataDrama.
 */
public ArrayList<String> ids1,dists1,images1;
private GoogleMap googleMap;
/**
 * Applied after MAP_TYPE_NORMAL in DataDrama, so terrain is the type the map ends up with.
 */
private int mapType = GoogleMap.MAP_TYPE_TERRAIN;
Drawable image;
/**
 * latD holds the parsed shared latitude; latDN and lonD are overwritten with each marker's
 * coordinates on every loop pass.
 */
Double latD,lonD;
Double latDN;

	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapscr);
		System.out.println("Above The Boolean Value  is here ");
		// getPackageInfo succeeds only if the package is installed; the map is built only in that
		// case.
		boolean installed = appInstalledOrNot("com.google.android.gms");
		if (installed) {
			System.out.println("App already installed om your phone");
			DataDrama();
		} else {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Google Play Services");
			builder.setMessage("Please Install google play services for mapview");

			builder.setPositiveButton("ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							System.out
									.println("App is not installed om your phone");
							// Opening the market URI throws when no store app handles it. The
							// dialog then closes with a short message.
							try {
								Intent intMrk = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.google.android.gms"));
								startActivityForResult(intMrk, REsult);
							} catch (Exception e) {
								Toast.makeText(MapAll.this,
										"Unable to open the store to install google play services",
										Toast.LENGTH_LONG).show();
							}
						}
					});
			builder.show();
		}
		
	}

	/**
	 * Requires intent extras with an "index" int. A missing bundle or a null map throws
	 * NullPointerException, caught at the end so the screen stays blank; the outer catch handles
	 * only that exception type.
	 */
	public void DataDrama()
	{
		try
		{
			// If fetching the map fails, googleMap stays null and its first use below ends in the
			// outer catch.
			try{
				FragmentManager myFragmentManager = getSupportFragmentManager();
				SupportMapFragment mySupportMapFragment = 
						(SupportMapFragment)myFragmentManager.findFragmentById(R.id.map);

					googleMap = mySupportMapFragment.getMap();
					System.out.println("Map All Exception in the session1234"+googleMap);
			}catch (Exception e) {
			System.out.println("Map All Exception in the session 1235");
			}
			System.out.println("Map All Exception in the session 1236");
			try {
				ids1 = new ArrayList<String>();
				dists1=new ArrayList<String>();
				images1=new ArrayList<String>();
				System.out.println("Map All Exception in the session 123");
			} catch (Exception e) 
			{
				System.out.println("Value of e is here :"+e);
			
			}
	
			DispensaryConstant.map_flag=0;
			Bundle bundle = getIntent().getExtras();
			final int index = bundle.getInt("index");
			 index12 = bundle.getInt("index");
			ResourceLatLong resource = new ResourceLatLong(index);
			String[][] temp = resource.getLat_Lng();
			System.out.println("Temp Value is here :"+Arrays.toString(temp));
			String[] ids=resource.getID();
			System.out.println("Temp Value ids 1111 here :"+temp);
			String[] dists=resource.getDist();
			System.out.println("Temp Value dists 1111 here :"+Arrays.toString(dists));
			String[] title = resource.getTitle();
			System.out.println("Temp Value title 11111 here :"+Arrays.toString(title));
			String[] address = resource.getAddress();
			System.out.println("Temp Value address is here :"+Arrays.toString(address));
			final String[] icon_images = resource.getIconImage();
			// The loop uses this length to index temp, ids, dists and icon_images as well, so each
			// must have at least as many entries as title.
			int len=title.length;
			System.out.println("geo world");
			
			// The map keeps only one camera-change listener, so this one is replaced by the one
			// set further down.
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				public void onCameraChange(CameraPosition arg0) {
					
					googleMap.animateCamera(CameraUpdateFactory.zoomTo(30));
					googleMap.setOnCameraChangeListener(MapAll.this);
		 
				}
			});
			if(DispensaryConstant.latitude.equalsIgnoreCase("")||DispensaryConstant.latitude.equalsIgnoreCase(""))
			{
				DispensaryConstant.latitude="0.0";
				DispensaryConstant.latitude="0.0";
			}
			try
			{
			String strlat = DispensaryConstant.latitude;
			// Commas are read as decimal points, so "12,5" parses to 12.5; anything still
			// unparsable becomes 0.0.
			latD=Double.parseDouble(strlat.replace(",","."));
			System.out.println("latD value is here 12345 : "+latD);
			}catch(NumberFormatException e)
				 {
				DispensaryConstant.latitude="0.0";
				latD=0.0;
				 }
			
			final LatLng pos1 =new LatLng(latD,latD);
			
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
		
	
				public void onCameraChange(CameraPosition arg0) {
					googleMap.animateCamera(CameraUpdateFactory
								.newLatLngZoom(pos1,50));
					googleMap.setOnCameraChangeListener(MapAll.this);
	
				}
			});
			final ArrayList<String> markerIds = new ArrayList<String>();
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// With no ids, no markers or bounds are made and the camera listener set above stays
			// in place.
			if (ids.length > 0) 
			{
				for(int i=0;i<len;i++)
				{
					System.out.println("geo world"+len);
				
					
					System.out.println("LatLong Is here :"+temp[i][0]);
					System.out.println("LatLong Is here :"+temp[i][1]);
					
					// An empty coordinate becomes "0.0", so that marker is placed at 0 on that
					// axis.
					if(temp[i][0].equalsIgnoreCase(""))
					{
						System.out.println("value of temp is i0 here");
						temp[i][0]="0.0";
						}
					if(temp[i][1].equalsIgnoreCase(""))
						{
						System.out.println("value of temp is i1 here ");
						temp[i][1]="0.0";
						}
					
					// A parse failure in either value resets both to 0.0; a bad latitude with a
					// valid longitude still puts the marker at 0,0.
					try
					{
					String strNl = temp[i][0];
					strNl = strNl.replace(",",".");
				    latDN=Double.parseDouble(strNl);
					
					String StrNl1 = temp[i][1];
					StrNl1 = StrNl1.replace(",",".");
					lonD=Double.parseDouble(StrNl1);
					
					}catch(NumberFormatException e)
					 {
			
					 	 	temp[i][0]="0.0";
							temp[i][1]="0.0";
							latDN=0.0;
							lonD=0.0;
					 
					 }
					
					
					 LatLng pos = new LatLng(latDN,lonD);
					builder.include(pos);
					System.out.println("builderrerr"+title[i]);
					
					// Both hyphen and underscore spellings match the same drawable, except
					// "delivery.png"; any unknown name falls back to green_leaf.
					if (icon_images[i].toString().equals("green-leaf.png")|| icon_images[i].toString().equals("green_leaf.png")) {
						image = getResources().getDrawable(R.drawable.green_leaf);
						}else if(icon_images[i].toString().equals("app_diamond.png")|| icon_images[i].toString().equals("app-diamond.png"))
						{
							image = getResources().getDrawable(R.drawable.app_diamond);
						}
					else if(icon_images[i].toString().equals("blue-leaf.png")|| icon_images[i].toString().equals("blue_leaf.png"))
					{
						image = getResources().getDrawable(R.drawable.blue_leaf);
					}
					else if(icon_images[i].toString().equals("orange-leaf.png")|| icon_images[i].toString().equals("orange_leaf.png"))
					{
						image = getResources().getDrawable(R.drawable.orange_leaf);
					}
					
					else if(icon_images[i].toString().equals("delivery.png"))
					{
						image = getResources().getDrawable(R.drawable.delivery);
					
					}
					else if(icon_images[i].toString().equals("delivery_blue.png")|| icon_images[i].toString().equals("delivery-blue.png"))
					{
						image = getResources().getDrawable(R.drawable.delivery_blue);
					
					}
					else if(icon_images[i].toString().equals("delivery_orange.png")|| icon_images[i].toString().equals("delivery-orange.png"))
					{
						image = getResources().getDrawable(R.drawable.delivery_orange);
				
					}
					else
					{
						image = getResources().getDrawable(R.drawable.green_leaf);
					}
					
				
					
						
						// The cast below requires every chosen drawable resource to be a bitmap,
						// since its Bitmap becomes the marker icon.
						image.setBounds(0, 0, image.getIntrinsicWidth(), image
								.getIntrinsicHeight());
						System.out.println("builderrerr"+image);
						 BitmapDrawable m=(BitmapDrawable) image;
						LatLng Pune1 = new LatLng(latDN,lonD);
					 // Marker ids are recorded in add order, which is what lets the click handler
					 // find a marker's position in ids1, dists1 and images1.
					 markerIds.add(googleMap.addMarker(new MarkerOptions()
								.position(Pune1)
								.title(title[i])
								.snippet("Distance:" + dists[i])
								.icon(BitmapDescriptorFactory.fromBitmap(m.getBitmap()))).getId());
					// pos was just constructed, so this adds on every pass and keeps ids1 aligned
					// with markerIds.
					if (pos != null)
							ids1.add(ids[i]);

					 // A null distance is stored as "" so dists1 keeps one entry per marker.
					 if (dists[i] != null)
							dists1.add(dists[i]);
					 else
							dists1.add("");
					 images1.add(icon_images[i]);
					 System.out.println("builderrerr last");
				 
				}
				// On the first camera change this animates to a view enclosing every marker
				// position with 30 pixels of padding, then removes itself so later moves are left
				// alone.
				googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					public void onCameraChange(CameraPosition arg0) {
						googleMap.animateCamera(CameraUpdateFactory
											.newLatLngBounds(builder.build(), 30));
						googleMap.setOnCameraChangeListener(null);
					}
				});
			}
			// The type set here is overridden by setMapType(mapType) below.
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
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
			// Returning null from getInfoWindow keeps the default window frame and places the view
			// from getInfoContents inside it.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
		
				public View getInfoWindow(Marker arg0) {
		
					return null;
				}
		
				public View getInfoContents(Marker marker) {
		
					final LinearLayout layout = new LinearLayout(MapAll.this);
					layout.setVisibility(View.VISIBLE);
					final View view = getLayoutInflater().inflate(
							R.layout.balloon_overlay, null);
					final TextView title = (TextView) view
							.findViewById(R.id.balloon_item_title);
					final TextView snippet = (TextView) view
							.findViewById(R.id.balloon_item_snippet);
					final ImageView btnClose = (ImageView) view
							.findViewById(R.id.close_img_button);
		
					btnClose.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							view.setVisibility(View.GONE);
						}
					});
		
					// A marker without a title or snippet hides that row instead of showing empty
					// text.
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
		
			// Only one info-window click listener is kept, so the anonymous one set next is the
			// one that runs.
			googleMap.setOnInfoWindowClickListener(this);
			googleMap
					.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
		
						public void onInfoWindowClick(Marker marker) {
		
							// Any exception here, such as an index out of range, shows a short
							// message and the tap opens nothing.
							try{
								System.out.println("in advance session");
							Intent intent = new Intent(MapAll.this,Dispansary_detail_search.class);
							index123 = 0;
		
							// Finds the clicked marker by matching its id against the ids
							// recorded when the markers were added; if none match, index 0 is
							// used. ids1, dists1 and images1 are read at the same position, so the
							// lists must stay in the same order.
							for (int i = 0; i < markerIds.size(); i++) 
							{
								if (markerIds.get(i).equals(marker.getId())) {
									index123 = i;
								}
							}
		
							intent.putExtra("Dispensary_id", ids1.get(index123));
							intent.putExtra("distance", dists1.get(index123));
							intent.putExtra("marker", images1.get(index123));
							
							// For 1 and 2 the rating comes from that screen's static list at the
							// marker position, so those lists must be in marker order; any other
							// index uses MapSub's values, the same for every marker.
							if(index12==1)
							{
							 	ArrayList<Dispensary> dispensaries = DispensaryListScreen.dispensaries;
								intent.putExtra("avg_update_rat",dispensaries.get(index123).review_average);
								intent.putExtra("reviewupdate", dispensaries.get(index123).total_reviews);
							}
							else if(index12==2)
							{
								ArrayList<Dispensary> dispensaries = From_Main_Search.dispensaries;
								intent.putExtra("avg_update_rat",dispensaries.get(index123).review_average);
								intent.putExtra("reviewupdate", dispensaries.get(index123).total_reviews);
							}
							else
							{
								intent.putExtra("avg_update_rat", MapSub.markRating);
								intent.putExtra("reviewupdate", MapSub.markReview);
							}
							// finish closes the map, so going back from the details screen does
							// not return here.
							startActivity(intent);
							finish();
								
							}catch(Exception e)
							{
								Toast.makeText(MapAll.this, "Unable to open dispensary details", Toast.LENGTH_SHORT).show();
		
							}
		
						}
		
					});
		}catch(NullPointerException e)
		{
			System.out.println("Exception Occured");
		}
	}


	/**
	 * The store result is only logged; nothing reruns the Play services check or builds the map
	 * afterward.
	 */
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		System.out.println("REquest code market" + REsult + " Argument market "
				+ arg0);

	}

	/**
	 * Returns true only when the package manager finds the package; NameNotFoundException or any
	 * other exception gives false.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;

	}

	/**
	 * Returns null for any context.
	 */
	private String isGooglePlayServicesAvailable(Context Context){
		return null;
	}

	/**
	 * Looks up the store package and returns true only if its label loads, is not null and is not
	 * "Market"; a label of "Market" or a missing package gives false.
	 */
	public static boolean isGooglePlayInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			PackageInfo info = pm.getPackageInfo("com.android.vending",
					PackageManager.GET_ACTIVITIES);
			String label = (String) info.applicationInfo.loadLabel(pm);
			app_installed = (label != null && !label.equals("Market"));
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;
	}
	
		/**
		 * Reached once the chained camera listeners hand the map back to this activity; the empty
		 * body ignores further camera changes.
		 */
		@Override
		public void onCameraChange(CameraPosition arg0) {
		
		
		}
	/**
	 * Unused by the map, whose click listener is replaced in DataDrama.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	
	}

@Override
protected void onPause() {
	super.onPause();
	// System.gc only requests a collection; the runtime may ignore it.
	System.gc();
}

@Override
protected void onResume() {
	super.onResume();
	System.gc();
}
	
}
