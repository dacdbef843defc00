/*
 * Stand-in for the Google Play services Maps API (com.google.android.gms.maps) as this code calls
 * it; that library is not served as a jar this code can use. Plain: no map renderer, it keeps
 * markers, camera and listeners so that the screens' own code runs.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support-library fragment that shows a GoogleMap. The map exists from the first getMap()
 * on, so the app can set it up in onCreate; its view is attached when the fragment's view is
 * made.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public final GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap(getActivity());
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView view = new MapView(inflater.getContext());
		view.setMap(getMap());
		return view;
	}

	/**
	 * The place of a SupportMapFragment in a layout, under this view's id:
	 * {@code <view class="com.google.android.gms.maps.SupportMapFragment$Container" android:id="@+id/map" />}.
	 * support-v4 r7's FragmentActivity takes {@code <fragment>} tags only through the old
	 * one-argument factory, which Activity no longer calls for them, so a layout cannot name the
	 * fragment itself. When inflated in a FragmentActivity this frame adds a SupportMapFragment
	 * to it, at once, so findFragmentById(id) finds it right after setContentView.
	 */
	public static class Container extends FrameLayout {

		public Container(Context context, AttributeSet attrs) {
			super(context, attrs);
			if (context instanceof FragmentActivity && getId() != View.NO_ID) {
				FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
				if (fm.findFragmentById(getId()) == null) {
					fm.beginTransaction().add(getId(), new SupportMapFragment()).commit();
					fm.executePendingTransactions();
				}
			}
		}
	}
}
