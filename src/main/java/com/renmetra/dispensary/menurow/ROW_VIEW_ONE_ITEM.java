/*
 * Builds a list row for a menu item sold by the piece, with a name, a header and one price button,
 * reusing a recycled view when one is passed in. The first inflate builds a ViewHolder that caches
 * the child views and sets the button's fixed icon; every call then rebinds name, price, header
 * visibility and a header background chosen from the item type. Exceptions are caught and ignored,
 * and the view as it stands is returned.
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

public class ROW_VIEW_ONE_ITEM implements Row
{
	private final MenuItem menuItem;
	private final LayoutInflater inflator;
	private final boolean same;

	public ROW_VIEW_ONE_ITEM(final LayoutInflater inflator, final MenuItem menuItem, final boolean same)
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
		public String itemType;
		
		private ViewHolder(final ViewGroup viewGroup,final String type)
		{
			itemType = type;
			this.header = (ImageView) viewGroup
					.findViewById(R.id.menu_header);
			this.name = (TextView) viewGroup
					.findViewById(R.id.menu_name);
			// The button and icon are reached through their container, whose children use shared
			// ids.
			View view = (View) viewGroup.findViewById(R.id.btnPriceG);
			btnPriceG = (Button) view.findViewById(R.id.menu_button_price);
			ImageView typeIcon = (ImageView) view.findViewById(R.id.menu_type_icon);
				typeIcon.setBackgroundResource(R.drawable.ea);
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
				view = inflator.inflate(R.layout.list_menu_row_view_one_item, null);

				// Do some initialization
				final ViewHolder holder = new ViewHolder((ViewGroup) view, menuItem.getType());

				// The tag carries the holder, so a recycled view must come from this row kind for
				// the cast below to succeed.
				view.setTag(holder);
			}
			else
			{
				view = convertView;
			}

			final ViewHolder holder = (ViewHolder) view.getTag();
			// Both branches set visibility, since a recycled row may carry the opposite state.
			if ((same))
			{
				View Lhead = view.findViewById(R.id.menu_header);
				Lhead.setVisibility(View.GONE);
			}
			else
			{
				View Lhead = view.findViewById(R.id.menu_header);
				Lhead.setVisibility(View.VISIBLE);
			}
			holder.name.setText(menuItem.getName());
			// The label is "$" plus the value as concatenation renders it, so null shows as
			// "$null".
			holder.btnPriceG.setText("$"+menuItem.getPriceG());
			if (menuItem.getType() == null)
			{
				holder.header.setBackgroundResource(R.drawable.bg_header);
			}
			
			else
			{
					
				//Edibles.......................
				
				if(menuItem.getType().equals("Edibles"))
				{
					holder.header.setBackgroundResource(R.drawable.header_edibles);
				}
				
			
			
			
				// This chain is separate from the Edibles check, but "Edibles" matches none of its
				// strings, so that background stands; "Merchandise", "Clones" and "Seeds" each get
				// their own, matched case-sensitively.
				if(menuItem.getType().equals("Merchandise"))
				{
					holder.header.setBackgroundResource(R.drawable.header_merchandise);
				}
				
				else if(menuItem.getType().equals("Clones"))
				{
					holder.header.setBackgroundResource(R.drawable.header_clones);
				}
				
				else if(menuItem.getType().equals("Seeds"))
				{
					holder.header.setBackgroundResource(R.drawable.seed_copy);
				}
				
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
		// The ordinal of RowType.ROW_VIEW_ONE_ITEM, 0, is this row's view-type index.
		return RowType.ROW_VIEW_ONE_ITEM.ordinal();
	}

}
