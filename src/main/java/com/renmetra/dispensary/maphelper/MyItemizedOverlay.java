/*
 * Keeps map markers in a list with parallel lists of ids, distances and marker images, and on a
 * balloon tap starts the dispensary detail screen with those values. addOverlay appends to the
 * lists and calls populate so the base overlay rereads size and createItem. The rating values
 * passed along come from static data chosen by MapScreenAct.index12:
 * DispensaryListScreen.dispensaries for 1, From_Main_Search.dispensaries for 2, otherwise MapSub's
 * static fields. After starting the details the host is finished, so mContext must be an Activity.
 */
package com.renmetra.dispensary.maphelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.screen.Dispansary_detail_search;
import com.renmetra.dispensary.screen.DispensaryListScreen;
import com.renmetra.dispensary.screen.From_Main_Search;
import com.renmetra.dispensary.screen.MapScreenAct;
import com.renmetra.dispensary.screen.MapSub;

import java.util.ArrayList;

/**
 * Itemized overlay of dispensary markers; tapping a balloon opens the dispensary details.
 */
public class MyItemizedOverlay extends ShowBalloonItem<OverlayItem>
{

	private ArrayList<OverlayItem> m_overlays;
	private ArrayList<String>ids;
	private ArrayList<String>dists;
	private ArrayList<String>images;
	private Context mContext;

	public MyItemizedOverlay(final Context context, final Drawable marker, final MapView mapView)
	{
		// boundCenterBottom sets the marker's bounds so its bottom center sits on the item's map
		// point.
		super(boundCenterBottom(marker), mapView);
		mContext = context;
		m_overlays = new ArrayList<OverlayItem>();
		ids= new ArrayList<String>();
		dists= new ArrayList<String>();
		images= new ArrayList<String>();
		
		// populate runs even with no items, so the base overlay starts from a consistent empty
		// item set.
		populate();
	}
	@Override
	public void draw(final Canvas canvas, final MapView mapView, final boolean shadow)
	{
		// The shadow pass is skipped, so markers draw without shadows.
		if (!shadow)
			super.draw(canvas, mapView, false);
	}

	public void addOverlay(final OverlayItem overlay,final String id1,final String Dist,final String markerimage)
	{
		m_overlays.add(overlay);
		// ids and dists grow only for non-null values while images grows on every call, so
		// onBalloonTap's shared index lines up only when each id and distance passed was non-null.
		if(id1!=null)
		ids.add(id1);
		if(Dist!=null)
		dists.add(Dist);
		images.add(markerimage);
		populate();
	}

	@Override
	protected OverlayItem createItem(final int i)
	{
		return m_overlays.get(i);
	}



	@Override
	public int size()
	{
		return m_overlays.size();
	}

	@Override
	protected boolean onBalloonTap(final int index)
	{
		try
		{
			// With no ids or no distances the host Activity is simply finished, and the tap still
			// returns true.
			if(ids.size()==0||dists.size()==0)
			{
				((Activity)mContext).finish();
				}
			else{
			System.out.println("in advance session");
			final Intent i = new Intent(mContext, Dispansary_detail_search.class);
			// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing detail screen in the
			// task instead of stacking a new copy on them.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("Dispensary_id", ids.get(index));
			i.putExtra("distance", dists.get(index));
			i.putExtra("marker", images.get(index));
			final int indexmark = MapScreenAct.index12;
			if (indexmark == 1)
			{
				final ArrayList<Dispensary> dispensaries = DispensaryListScreen.dispensaries;
				// The marker index is also used on the static list, so it must be valid there too;
				// otherwise the exception path below runs.
				i.putExtra("avg_update_rat", dispensaries.get(index).review_average);
				i.putExtra("reviewupdate", dispensaries.get(index).total_reviews);
			}
			else if (indexmark == 2)
			{
				final ArrayList<Dispensary> dispensaries = From_Main_Search.dispensaries;
				i.putExtra("avg_update_rat", dispensaries.get(index).review_average);
				i.putExtra("reviewupdate", dispensaries.get(index).total_reviews);
			}

			else
			{
				i.putExtra("avg_update_rat", MapSub.markRating);
				i.putExtra("reviewupdate", MapSub.markReview);
			}
			((Activity) mContext).startActivity(i);
			((Activity) mContext).finish();
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a bad cast or index, shows a toast and reports the tap as
			// unhandled.
			e.printStackTrace();
			Toast.makeText(mContext, "Unable to open dispensary details.", Toast.LENGTH_SHORT).show();
			return false;
		}

		// The tap is reported as handled unless opening the details failed.
		return true;
	}

}
