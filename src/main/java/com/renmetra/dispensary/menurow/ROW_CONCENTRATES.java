/*
 * Builds a list row for a concentrates menu item with a name, a header and two price buttons,
 * reusing a recycled view when one is passed in. On first inflate a ViewHolder caches the child
 * views and sets each button's fixed type icon; later calls only rebind text, header visibility
 * and header background from the MenuItem. Any exception during building or binding is swallowed,
 * and whatever view exists at that point is returned.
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

public class ROW_CONCENTRATES implements Row
{
		private final MenuItem menuItem;
		private final LayoutInflater inflator;
		private final boolean same;

		public ROW_CONCENTRATES(final LayoutInflater inflator, final MenuItem menuItem, final boolean same)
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
		
		
		private ViewHolder(final ViewGroup viewGroup,final String type)
		{
			this.header = (ImageView) viewGroup
					.findViewById(R.id.menu_header);
			this.name = (TextView) viewGroup
					.findViewById(R.id.menu_name);

			// Each price button sits in an included container whose children share the same ids,
			// so each lookup goes through its container to reach the right button and icon.
			View view = (View) viewGroup.findViewById(R.id.btnPriceG);
			btnPriceG = (Button) view.findViewById(R.id.menu_button_price);
			ImageView typeIcon = (ImageView) view.findViewById(R.id.menu_type_icon);
				// Icons are set only when the holder is created, since they are fixed for this row
				// kind and survive recycling.
				typeIcon.setBackgroundResource(R.drawable.g_12);
			view = (View) viewGroup.findViewById(R.id.btnPrice8);
			btnPrice8 = (Button) view.findViewById(R.id.menu_button_price);
			typeIcon = (ImageView) view.findViewById(R.id.menu_type_icon);
				typeIcon.setBackgroundResource(R.drawable.icon_g);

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
					view = inflator.inflate(R.layout.list_menu_row_concentrates, null);

					// Do some initialization
						final ViewHolder holder = new ViewHolder((ViewGroup) view, menuItem.getType());

					// The tag carries the holder, so a recycled convertView must come from this
					// same row kind for the cast below to work.
					view.setTag(holder);
				}
				else
				{
					view = convertView;
				}

				final ViewHolder holder = (ViewHolder) view.getTag();
				// Visibility is set in both branches because a recycled view may carry the other
				// state from its earlier row.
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
				// Each label is "$" followed by the value as string concatenation renders it, so a
				// null value shows as "$null".
				holder.btnPriceG.setText("$"+menuItem.getPrice2G());
				holder.btnPrice8.setText("$"+menuItem.getPriceG());
			
				// A null type gets the plain header, and "Concentrates" (case-sensitive) gets its
				// own background.
				if (menuItem.getType() == null)
				{
					holder.header.setBackgroundResource(R.drawable.bg_header);
				}
				else if (menuItem.getType().equals("Concentrates"))
				{
					holder.header.setBackgroundResource(R.drawable.header_concentrates);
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
			return RowType.ROW_CONCENTRATES.ordinal();
		}

	}
