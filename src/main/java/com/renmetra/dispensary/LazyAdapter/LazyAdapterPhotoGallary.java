/*
 * Shows a list of image URLs as rows, each with one ImageView that ImageLoader fills from the
 * row's URL. Recycled rows reuse a ViewHolder kept in the view's tag, and every stage catches its
 * own exceptions, so a row can come back unbound.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class LazyAdapterPhotoGallary extends BaseAdapter{
	
	  
    private Activity activity;  
    private ArrayList<String> data; 
    /**
     * Set by the constructor from this adapter's activity.
     */
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader; 
    /**
     * Count taken in the constructor and not updated, whereas getCount reads the list each time.
     */
    public int size=0;
   
   
    public LazyAdapterPhotoGallary(Activity context, ArrayList<String> imageUrls) { 
    	System.out.println("LazyAdapter");
    	activity = context;
        data= imageUrls;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        size=data.size();
      
     } 
 
    
    public int getCount()
    {
        return data.size();
    }
 
    
    /**
     * Returns the position, not the URL; callers read data themselves.
     */
    public Object getItem(int position) 
    {
        return position;
    }
 
    
    public long getItemId(int position)
    {
        return position;
    }
   
    
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        View vi=convertView;
        ViewHolder holder;
        // A new row is inflated and its ImageView cached in a holder; if inflation fails, vi stays
        // null, setTag throws, and getView returns null.
        if(convertView==null)
        {  
            try 
            {
	            vi = inflater.inflate(R.layout.photogallary_item, parent,false);
            } catch (Exception e) 
			{
			}
            
            holder=new ViewHolder();
            try
			{
	            holder.image=(ImageView)vi.findViewById(R.id.image);
	           
			}
			catch (Exception e)
			{
			}
            try
			{
            	vi.setTag(holder);
			}
			catch (Exception e)
			{
				// inflation failed, nothing to bind
				return vi;
			}
        }
        else
        {
        	try
			{
            // A recycled row takes its holder from the tag; a tag of another type makes the cast
            // throw and the row is returned unbound.
            holder=(ViewHolder)vi.getTag();
			}
			catch (Exception e)
			{
				return vi;
			}
        }
        try
		{
	            // The URL is set as the image's tag before DisplayImage loads that same URL into
	            // the view; an out-of-range position is caught and leaves the previous image in
	            // place.
	            holder.image.setTag(data.get(position));
	            imageLoader.DisplayImage(data.get(position), activity, holder.image);
		}
		catch (Exception e)
		{
		}
      
        return vi;
    }

    /**
     * Caches the row's image view so it is looked up only once per inflated row.
     */
    public static class ViewHolder
    {
    	 public  ImageView image;
    	 public ImageButton addcn,direct;
         
    }
 
}
