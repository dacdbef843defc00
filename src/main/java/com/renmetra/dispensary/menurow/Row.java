/*
 * Menu row contract: getViewType gives an index, and getView builds or rebinds the row's view.
 */
package com.renmetra.dispensary.menurow;

import android.view.View;

public interface Row
{
	public int getViewType();

	public View getView(View convertView);
}
