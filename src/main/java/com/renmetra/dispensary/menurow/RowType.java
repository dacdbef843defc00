/*
 * Row kinds whose ordinals 0, 1 and 2 the row classes return as view types.
 */
package com.renmetra.dispensary.menurow;

public enum RowType
{
	ROW_VIEW_ONE_ITEM, ROW_CONCENTRATES, ROW_VIEW_ITEMS;
}
