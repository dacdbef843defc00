/*
 * Builds a map popup from the balloon_overlay layout inside this FrameLayout, fills its title and
 * snippet from an OverlayItem, and hides the inner layout when the close image is tapped. Because
 * setData makes the inner layout visible again, a balloon closed by the user reappears on the next
 * setData call.
 */
package com.renmetra.dispensary.maphelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.valberen.dispensary.screen.R;

/**
 * View shown in tooltip popup. Consists of a title, a snippet and a close button.
 */
public class BalloonOverlayView extends FrameLayout implements View.OnClickListener
{
	private LinearLayout m_layout;
	private TextView m_title;
	private TextView m_snippet;
	private ImageView btnclose;

	/**
	 * Inflates the balloon layout with the given bottom padding.
	 *
	 * @param context
	 * @param balloonBottomOffset
	 */
	public BalloonOverlayView(final Context context, final int balloonBottomOffset)
	{
		super(context);
		// Padding values are raw pixels, not density-scaled; only the bottom padding comes from
		// the caller.
		setPadding(10, 0, 10, balloonBottomOffset);
		m_layout = new LinearLayout(context);
		m_layout.setVisibility(VISIBLE);
		LayoutInflater loflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With m_layout given as root, inflate attaches the layout to m_layout and returns
		// m_layout, so the lookups below search inside it.
		final View v = loflater.inflate(R.layout.balloon_overlay,m_layout);
		m_title = (TextView) v.findViewById(R.id.balloon_item_title);
		m_snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		btnclose = (ImageView) v.findViewById(R.id.close_img_button);
		btnclose.setOnClickListener(this);
		final FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Gravity 0 means no gravity, so the content keeps the FrameLayout's default top-left
		// placement.
		params.gravity=0;
		
		addView(m_layout, params);
		
	}

	/**
	 * Sets view title and snippet; a missing one is hidden.
	 *
	 * @param item
	 */
	public void setData(final OverlayItem item)
	{
		m_layout.setVisibility(VISIBLE);
		if (item.getTitle() != null)
		{
			m_title.setVisibility(VISIBLE);
			m_title.setText(item.getTitle());
		}
		else
		{
			m_title.setVisibility(GONE);
		}

		// Only null hides a field; an empty title or snippet stays visible.
		if (item.getSnippet() != null)
		{
			m_snippet.setVisibility(VISIBLE);
			m_snippet.setText(item.getSnippet());
		}
		else
		{
			m_snippet.setVisibility(GONE);
		}

	}

	@Override
	public void onClick(final View view)
	{
		// Only the inner layout is hidden, not this view, which is why setData can show it again.
		if(view.getId()==btnclose.getId())
		{
			m_layout.setVisibility(View.GONE);
			
		}
	}

	
}
