/*
 * Ranks map markers by icon_image into seven tiers: diamond, orange leaf, orange delivery, blue
 * leaf, blue delivery, plain delivery, green leaf. compare first runs a series of tests that set
 * -1 when o1's tier comes before o2's, and returns at once if any did. Otherwise it checks for a
 * same-tier pair, where hyphen and underscore spellings count alike, and gives 0; anything else
 * leaves 1. For example, orange_leaf against delivery-blue gives -1, and the reverse gives 1.
 */
package com.renmetra.dispensary.common;

import java.util.Comparator;

/**   
* Orders dispensaries by the kind of their map icon.
**/
public class FeatureComparator implements Comparator<Dispensary> 
{
	@Override
	public int compare(Dispensary o1, Dispensary o2) {
		
		// 1 is the fallback, also returned when either icon name is outside the listed set.
		int flag = 1;
		
		// o1.icon_image is dereferenced here first, so a null icon on o1 throws
		// NullPointerException; a null on o2 just fails each equals test.
		if(o1.icon_image.equals("app_diamond.png") || o1.icon_image.equals("app-diamond.png"))
		{
			if(o2.icon_image.equals("blue-leaf.png") || o2.icon_image.equals("blue_leaf.png")
					|| o2.icon_image.equals("orange-leaf.png") || o2.icon_image.equals("orange_leaf.png")
					|| o2.icon_image.equals("delivery.png") || o2.icon_image.equals("delivery_blue.png")
					|| o2.icon_image.equals("delivery-blue.png") || o2.icon_image.equals("delivery_orange.png")
					|| o2.icon_image.equals("delivery-orange.png") || o2.icon_image.equals("green-leaf.png")
					|| o2.icon_image.equals("green_leaf.png"))
			{
				flag = -1;
			}
			
		}
			  
		// Orange leaf and orange delivery share this tier against blue, plain delivery and green;
		// their order between themselves is settled by the orange-only test further down.
		if(o1.icon_image.equals("orange-leaf.png") || o1.icon_image.equals("orange_leaf.png")
				|| o1.icon_image.equals("delivery_orange.png") || o1.icon_image.equals("delivery-orange.png"))
		{
			if(o2.icon_image.equals("blue-leaf.png") || o2.icon_image.equals("blue_leaf.png")
					|| o2.icon_image.equals("delivery.png") || o2.icon_image.equals("delivery_blue.png")
					|| o2.icon_image.equals("delivery-blue.png") || o2.icon_image.equals("green-leaf.png")
					|| o2.icon_image.equals("green_leaf.png"))
			{
				flag = -1;
			}
			
		}
		
		if(o1.icon_image.equals("blue-leaf.png") || o1.icon_image.equals("blue_leaf.png")
				|| o1.icon_image.equals("delivery_blue.png") || o1.icon_image.equals("delivery-blue.png"))
		{
			if(o2.icon_image.equals("delivery.png") || o2.icon_image.equals("green-leaf.png")
					|| o2.icon_image.equals("green_leaf.png"))
			{
				flag = -1;
			}
			
		}
		
		// Only the exact name delivery.png has this tier; there is no alternate spelling for it.
		if(o1.icon_image.equals("delivery.png"))
		{
			if(o2.icon_image.equals("green-leaf.png") || o2.icon_image.equals("green_leaf.png"))
			{
				flag = -1;
			}
			
		}	
		
		// Splits the orange tier: orange leaf comes before orange delivery.
		if(o1.icon_image.equals("orange-leaf.png") || o1.icon_image.equals("orange_leaf.png")) 
		{
			if(o2.icon_image.equals("delivery_orange.png") || o2.icon_image.equals("delivery-orange.png"))
			{
				flag = -1;
			}
			
		}
		
		// Same split for blue: blue leaf comes before blue delivery.
		if(o1.icon_image.equals("blue-leaf.png") || o1.icon_image.equals("blue_leaf.png"))
		{
			if(o2.icon_image.equals("delivery_blue.png") || o2.icon_image.equals("delivery-blue.png"))
			{
				flag = -1;
			}
			
		}
		
		// a higher ranked icon on the left always wins
		if(flag == -1)
		{
			return flag;
		}
		
		// Either spelling of the diamond gives a tie here.
		if((o1.icon_image.equals("app_diamond.png") || o1.icon_image.equals("app-diamond.png"))
				&& (o2.icon_image.equals("app_diamond.png") || o2.icon_image.equals("app-diamond.png")))
		{
			flag = 0;
		}
			  
		// Each same-tier test matches a distinct tier, because o1 can belong to only one, so at
		// most one of them sets 0.
		if(o1.icon_image.equals("orange-leaf.png") || o1.icon_image.equals("orange_leaf.png"))
		{
			if(o2.icon_image.equals("orange-leaf.png") || o2.icon_image.equals("orange_leaf.png"))
			{
				flag = 0;
			}
			
		}
		
		if(o1.icon_image.equals("blue-leaf.png") || o1.icon_image.equals("blue_leaf.png"))
		{
			if(o2.icon_image.equals("blue-leaf.png") || o2.icon_image.equals("blue_leaf.png"))
			{
				flag = 0;
			}
			
		}
		
		if((o1.icon_image.equals("delivery_orange.png") || o1.icon_image.equals("delivery-orange.png"))
				&& (o2.icon_image.equals("delivery_orange.png") || o2.icon_image.equals("delivery-orange.png")))
		{
			flag = 0;
		}
		
		if((o1.icon_image.equals("delivery_blue.png") || o1.icon_image.equals("delivery-blue.png"))
				&& (o2.icon_image.equals("delivery_blue.png") || o2.icon_image.equals("delivery-blue.png")))
		{
			flag = 0;
		}
		
		if(o1.icon_image.equals("delivery.png") && o2.icon_image.equals("delivery.png"))
		{
			flag = 0;
		}
		
		if(o1.icon_image.equals("green-leaf.png") || o1.icon_image.equals("green_leaf.png"))
		{
			if(o2.icon_image.equals("green-leaf.png") || o2.icon_image.equals("green_leaf.png"))
			{
				flag = 0;
			}
			
		}
		return flag;
	}

}
