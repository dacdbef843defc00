/*
 * Builds a list row for a flower menu item with a name, a header and five price buttons, reusing a
 * recycled view when one is passed in. The first inflate creates a ViewHolder that caches the
 * child views and gives each button its fixed type icon, and every call then rebinds name, prices,
 * header visibility and header background from the MenuItem. Exceptions are caught and ignored, so
 * a failed bind returns the view partly filled, or null if inflation itself failed.
 */
package com.renmetra.dispensary.menurow;

import android.net.ParseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.dispensary.common.MenuItem;
import com.valberen.dispensary.screen.R;

public class ROW_VIEW_ITEMS implements Row
{
	private final MenuItem menuItem;
	private final LayoutInflater inflator;
	private final boolean same;

	public ROW_VIEW_ITEMS(final LayoutInflater inflator, final MenuItem menuItem, final boolean same)
	{
		this.menuItem = menuItem;
		this.inflator = inflator;
		this.same = same;
	}

	private static class ViewHolder
	{
		public ImageView header;
		public TextView name;
		public Button btnPriceG;
		public Button btnPrice8;
		public Button btnPrice4;
		public Button btnPrice2;
		public Button btnPriceOZ;
		
		private ViewHolder(final ViewGroup viewGroup,final String type)
		{
			this.header = (ImageView) viewGroup
					.findViewById(R.id.menu_header);
			this.name = (TextView) viewGroup
					.findViewById(R.id.menu_name);

			// All five containers share the same child ids, so each button and icon is found
			// through its own container rather than from the row root.
			View view = (View) viewGroup.findViewById(R.id.btnPriceG);
			btnPriceG = (Button) view.findViewById(R.id.menu_button_price);
			ImageView typeIcon = (ImageView) view.findViewById(R.id.menu_type_icon);
				// Icons are set once here because they never change for this row kind and stay on
				// recycled views.
				typeIcon.setBackgroundResource(R.drawable.icon_g);
			view = (View) viewGroup.findViewById(R.id.btnPrice8);
			btnPrice8 = (Button) view.findViewById(R.id.menu_button_price);
			typeIcon = (ImageView) view.findViewById(R.id.menu_type_icon);
				typeIcon.setBackgroundResource(R.drawable.icon_18);
			view = (View) viewGroup.findViewById(R.id.btnPrice4);
			btnPrice4 = (Button) view.findViewById(R.id.menu_button_price);
			typeIcon = (ImageView) view.findViewById(R.id.menu_type_icon);
				typeIcon.setBackgroundResource(R.drawable.icon_14);
			view = (View) viewGroup.findViewById(R.id.btnPrice2);
			btnPrice2 = (Button) view.findViewById(R.id.menu_button_price);
			typeIcon = (ImageView) view.findViewById(R.id.menu_type_icon);
				typeIcon.setBackgroundResource(R.drawable.icon_12);
			view = (View) viewGroup.findViewById(R.id.btnPriceOZ);
			btnPriceOZ = (Button) view.findViewById(R.id.menu_button_price);
			typeIcon = (ImageView) view.findViewById(R.id.menu_type_icon);
				typeIcon.setBackgroundResource(R.drawable.oz);
		}
	}

	@Override
	public View getView(View convertView)
	{
		View view = null;

		try
		{
			if (convertView == null)
			{
				// With a null root the inflated view is unattached and its root layout params are
				// not resolved against any parent.
				view = inflator.inflate(R.layout.list_menu_row_view, null);

				// Do some initialization
				final ViewHolder holder = new ViewHolder((ViewGroup) view, menuItem.getType());

				// The holder is stored as the tag, so a convertView from another row kind would
				// fail the cast below, and that failure is swallowed.
				view.setTag(holder);
			}
			else
			{
				view = convertView;
			}

			final ViewHolder holder = (ViewHolder) view.getTag();
			// Both branches set visibility because a recycled view may still carry the state from
			// the row it showed before.
			if ((same))
			{
				int headerID = R.id.menu_header;
				View Lhead = view.findViewById(headerID);
				Lhead.setVisibility(View.GONE);
			}
			else
			{
				int headerID = R.id.menu_header;
				View Lhead = view.findViewById(headerID);
				Lhead.setVisibility(View.VISIBLE);
			}
			holder.name.setText(menuItem.getName());
			// Each label is "$" plus the value as string concatenation renders it, so a null value
			// shows as "$null".
			holder.btnPriceG.setText("$"+menuItem.getPriceG());
			holder.btnPrice8.setText("$"+menuItem.getPrice8());
			holder.btnPrice4.setText("$"+menuItem.getPrice4());
			holder.btnPrice2.setText("$"+menuItem.getPrice2());
			holder.btnPriceOZ.setText("$"+menuItem.getPriceOZ());
			// A null type gets the plain header; "Hybrid", "Indica" and "Sativa" each get their
			// own, matched case-sensitively.
			if (menuItem.getType() == null)
			{
				holder.header.setBackgroundResource(R.drawable.bg_header);
			}
			else if (menuItem.getType().equals("Hybrid"))
			{
				holder.header.setBackgroundResource(R.drawable.header_hybrid);
			}
			else if (menuItem.getType().equals("Indica"))
			{
				holder.header.setBackgroundResource(R.drawable.header_indicia);
			}
			else if (menuItem.getType().equals("Sativa"))
			{
				holder.header.setBackgroundResource(R.drawable.header_satvia);
			}

		}
		catch (final ParseException e)
		{
		}
		catch (final Exception e)
		{
		}
		return view;
	}

	@Override
	public int getViewType()
	{
		// The ordinal of RowType.ROW_VIEW_ITEMS, 2, is this row's view-type index.
		return RowType.ROW_VIEW_ITEMS.ordinal();
	}

}
