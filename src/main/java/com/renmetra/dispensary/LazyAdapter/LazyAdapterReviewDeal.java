/*
 * Binds four parallel string lists (title, reviewer, posted date and rating) to review rows, where
 * index i of every list makes up row i. getCount uses the reviewer list's size, so the other three
 * must be at least as long; a shorter one throws in getView, the exception is caught, and the row
 * is left partly bound. The rating is shown in parentheses and picks one of six rating images by
 * exact string match. All of getView's binding sits in one try block, so any failure stops the
 * rest of that row's binding.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class LazyAdapterReviewDeal extends BaseAdapter
{
	  private Activity activity;  
	  
	    private LayoutInflater inflater = null;
	   
	    /**
	     * Reviewer count taken at construction and not updated, unlike getCount.
	     */
	    public int size=0;
	    public TextView title1;
	    public Button getdirct;
	    public Button getcontct;
	    public ImageView img2;
	    /**
	     * The empty lists created here are replaced by the constructor arguments, which are kept
	     * by reference.
	     */
	    public ArrayList <String> title= new ArrayList<String>();
	    private ArrayList<String> posteddate= new ArrayList<String>();
	    private ArrayList<String> reviewby= new ArrayList<String>();
	    private ArrayList<String> image_rating= new ArrayList<String>();
	    
	      /**
	       * All four lists are indexed by the same position, and rows are counted from reviewBy1
	       * alone.
	       */
	      public LazyAdapterReviewDeal(Activity context,ArrayList<String> title1,ArrayList<String>reviewBy1,ArrayList<String> postDate1,ArrayList<String> rating1) { 
	      
	    	activity = context;
	        title=title1;
	        reviewby=reviewBy1;
	        posteddate=postDate1;
	        image_rating=rating1;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        size=reviewby.size();
	     } 
	 
	    
	    public int getCount() 
	   {
	        return reviewby.size();
	    }
	 
	   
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

	    	
	    	 View v = convertView;
	    	
	    	// One try covers inflation, tag reuse and binding; any exception returns v as it
	    	// stands, which is null when inflating a new row fails.
	    	try
	    	{
	    	ViewHolder holder;
	         
	    		 if(convertView==null)
	 	        {  
	    	        	// A new row is inflated without attaching it to parent, and its five views
	    	        	// are stored in a holder for reuse.
	    	        	v= inflater.inflate(R.layout.inflatefilereview, parent,false);
	 	        	holder = new ViewHolder();
	 	        		holder.title1 = (TextView) v.findViewById(R.id.dl_textview1);
	 	        		holder.reviewBy = (TextView) v.findViewById(R.id.dl_reviewby_data);
	 	        		holder.posted = (TextView) v.findViewById(R.id.dl_posted_data);
	 	        		holder.img2 = (ImageView) v.findViewById(R.id.dl_posted_data11);
	 	        		holder.ratngtxt1 = (TextView) v.findViewById(R.id.ratingupdatedata);
	 	          
	        		v.setTag(holder);
	 	        }
	    		else 
	 	        {   
	    				// A recycled row takes its holder from its tag, so the lookups above run
	    				// once per inflated row.
	    				holder=(ViewHolder)v.getTag();
	 	        }
	 	        
	 	        			holder.title1.setText(title.get(position).toString());
	 	        			holder.reviewBy.setText(reviewby.get(position).toString());
	 	        			holder.posted.setText(posteddate.get(position).toString());
	 	        			// The rating string is shown as it stands inside parentheses: "3.2"
	 	        			// becomes "(3.2)".
	 	        			holder.ratngtxt1.setText("("+image_rating.get(position).toString()+")");
	 	        	
					// Ratings map by exact one-decimal string: 0.0 to 0.5 use rating_5new1, 1.0 to
					// 1.5 rating_4new1, 1.6 to 2.5 rating_3new1, 2.6 to 3.5 rating_2new1, 3.6 to
					// 4.5 rating_1new1 and 4.6 to 5.0 rating_0new1. For example, "2.7" fails the
					// first two tests and matches the third, giving rating_2new1. The bands do not
					// overlap, so the order of the tests does not change the result.
					if(image_rating.get(position).toString().equals("1.0") || image_rating.get(position).toString().equals("1.1") || image_rating.get(position).toString().equals("1.2") || image_rating.get(position).toString().equals("1.3") || image_rating.get(position).toString().equals("1.4") || image_rating.get(position).toString().equals("1.5") )
			        {
				        holder.img2.setImageResource(R.drawable.rating_4new1);
			        }
			        else if(image_rating.get(position).toString().equals("1.6") || image_rating.get(position).toString().equals("1.7") || image_rating.get(position).toString().equals("1.8") || image_rating.get(position).toString().equals("1.9") || image_rating.get(position).toString().equals("2.0") || image_rating.get(position).toString().equals("2.1") || image_rating.get(position).toString().equals("2.2") || image_rating.get(position).toString().equals("2.3") || image_rating.get(position).toString().equals("2.4") || image_rating.get(position).toString().equals("2.5") )
			        {
				        holder.img2.setImageResource(R.drawable.rating_3new1);
			        }
			        else if(image_rating.get(position).toString().equals("2.6") || image_rating.get(position).toString().equals("2.7") || image_rating.get(position).toString().equals("2.8") || image_rating.get(position).toString().equals("2.9") || image_rating.get(position).toString().equals("3.0") || image_rating.get(position).toString().equals("3.1") || image_rating.get(position).toString().equals("3.2") || image_rating.get(position).toString().equals("3.3") || image_rating.get(position).toString().equals("3.4") || image_rating.get(position).toString().equals("3.5") )
			        {
			            holder.img2.setImageResource(R.drawable.rating_2new1);
			        }
			        else if(image_rating.get(position).toString().equals("3.6") || image_rating.get(position).toString().equals("3.7") || image_rating.get(position).toString().equals("3.8") || image_rating.get(position).toString().equals("3.9") || image_rating.get(position).toString().equals("4.0") || image_rating.get(position).toString().equals("4.1") || image_rating.get(position).toString().equals("4.2") || image_rating.get(position).toString().equals("4.3") || image_rating.get(position).toString().equals("4.4") || image_rating.get(position).toString().equals("4.5") )
			        {
			            holder.img2.setImageResource(R.drawable.rating_1new1);
			        }
			        else if(image_rating.get(position).toString().equals("4.6") || image_rating.get(position).toString().equals("4.7") || image_rating.get(position).toString().equals("4.8") || image_rating.get(position).toString().equals("4.9") || image_rating.get(position).toString().equals("5.0") )
			        {
			            holder.img2.setImageResource(R.drawable.rating_0new1);
			        }
			        else if(image_rating.get(position).toString().equals("0.0") || image_rating.get(position).toString().equals("0.1") || image_rating.get(position).toString().equals("0.2") || image_rating.get(position).toString().equals("0.3") || image_rating.get(position).toString().equals("0.4") || image_rating.get(position).toString().equals("0.5") )
			        {
			        	holder.img2.setImageResource(R.drawable.rating_5new1);
			        }
	    			else
			        {
			            // Any unmatched string, for example "0.7", "5" or "", shows no rating
			            // image.
			            holder.img2.setImageDrawable(null);
			        }
	    	}
	    	catch (Exception e) 
	    	{
	    	}
	        
	     return v;
}
 
    /**
     * Caches the row's title, reviewer, posted-date, rating-text and rating-image views so
     * recycled rows skip findViewById.
     */
    public class ViewHolder
   {
    	public TextView title1;
        public TextView reviewBy;
        public TextView ratngtxt1;
        public TextView posted;
        public ImageView img2;
        public ImageButton getdirct;
        public ImageButton getcontct;
        
   } 
 
}
