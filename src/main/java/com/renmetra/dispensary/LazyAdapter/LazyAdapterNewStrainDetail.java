/*
 * Binds a list of StrainDetail records to list rows, inflating one row layout per record and
 * reusing recycled rows through a ViewHolder kept in the row's tag. getView turns each record's
 * taste and potency strings "0" to "5" into two rows of five filled or empty star images. It also
 * loads the record's user image through ImageLoader, sets the review text, and moves two blocks'
 * top margins depending on how long that text is. Each stage runs inside its own try block, so an
 * exception can leave a row partly bound or unbound. getCount reads the list live, while size
 * keeps the count taken at construction.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmetra.dispensary.common.StrainDetail;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class LazyAdapterNewStrainDetail extends BaseAdapter{
	
	  private final String TAG = "LAS";
    private Activity activity;  
    /**
     * Held by reference to the caller's list, so getCount and getView see later changes the caller
     * makes to it.
     */
    private ArrayList<StrainDetail> mstraindetail;  
    private LayoutInflater inflater = null;
    ImageLoader imageLoader; 
    /**
     * Count taken once in the constructor and never updated, unlike getCount, which reads the list
     * on every call.
     */
    public int size=0;
   
    
    public LazyAdapterNewStrainDetail(Activity context,ArrayList<StrainDetail> dispensaries) { 
    
        Log.i(TAG, "LAML");
    	activity = context;
        mstraindetail= dispensaries;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ImageLoader is built with the application context; the activity itself is passed on each
        // DisplayImage call.
        imageLoader=new ImageLoader(activity.getApplicationContext());
        size=mstraindetail.size();
       
     } 
 
    
    public int getCount() 
   {
        return mstraindetail.size();
    }
 
    /**
     * Returns the boxed position, not the StrainDetail, so a caller that needs the record must
     * index the list itself.
     */
    public Object getItem(int position)
    {
        return position;
    }
 
    /**
     * The id is the position, so an id follows the slot rather than the record when the list
     * changes.
     */
    public long getItemId(int position)
   {
        return position;
    }
   

    public View getView(final int position, View convertView, ViewGroup parent)             
    {
        View vi=convertView;
        ViewHolder holder;
 
        // No recycled row is available, so a new one is inflated and its child views are looked up
        // once into a holder; with attachToRoot false the row takes its layout params from parent
        // but is not added to it.
        if(convertView==null)
       {  
        	// If inflation throws, vi stays null, every findViewById below throws and is
        	// swallowed, and setTag then throws, so getView returns null for that row.
        	try
        	{
	            vi = inflater.inflate(R.layout.strain_new_detail_item, parent,false);
	      } catch (Exception e)
			{
			}
	            holder = new ViewHolder();
	            try
	            {
		            holder.title_txt= (TextView) vi.findViewById(R.id.dl_title);
		            holder.rating_txtt =(TextView) vi.findViewById(R.id.dl_ratingtextupdatenew);
		            holder.date_txtt = (TextView) vi.findViewById(R.id.dl_titledate);
		            holder.tase_txt=(TextView) vi.findViewById(R.id.dl_taste_data);
		            holder.Potency_txt=(TextView) vi.findViewById(R.id.dl_potency_data);
		            holder.Aroma_txt=(TextView) vi.findViewById(R.id.dl_aroma_data);
		            holder.Appearance_txt=(TextView) vi.findViewById(R.id.dl_appearance_data);
		            holder.rel_tst=(RelativeLayout) vi.findViewById(R.id.relat_tst);
		            holder.rel_aroma = (LinearLayout) vi.findViewById(R.id.arome_tst_rel);
	            }catch (Exception e)
				{
				}
	            
	            try
	            {
		            // img1 shows the user image; img2 to img6 form the taste row and img7 to img11
		            // the potency row, both filled from left to right below.
		            holder.img1 = (ImageView) vi.findViewById(R.id.dl_image_main);	
		            holder.img2 = (ImageView) vi.findViewById(R.id.dl_image_rating1);
		            holder.img3 = (ImageView) vi.findViewById(R.id.dl_image_rating2);
		            holder.img4 = (ImageView) vi.findViewById(R.id.dl_image_rating3);
		            holder.img5 = (ImageView) vi.findViewById(R.id.dl_image_rating4);
		            holder.img6 = (ImageView) vi.findViewById(R.id.dl_image_rating5);
		            holder.img7 = (ImageView) vi.findViewById(R.id.dl_image_rating_up_fr);
		            holder.img8 = (ImageView) vi.findViewById(R.id.dl_image_rating_up);
		            holder.img9 = (ImageView) vi.findViewById(R.id.dl_image_rating_up1);
		            holder.img10 = (ImageView) vi.findViewById(R.id.dl_image_rating_up2);
		            holder.img11 = (ImageView) vi.findViewById(R.id.dl_image_rating_up3);
		            holder.img12 = (ImageView) vi.findViewById(R.id.dl_image_rating_up4);
	            } catch (Exception e) {
				}
	            try
	            {
	            	// Storing the holder in the tag is what lets the recycled branch skip all the
	            	// lookups above.
	            	vi.setTag(holder);
	            } catch (Exception e)
				{
	            	// inflation failed, nothing to bind
	            	return vi;
				}
     
        }
       else 
        {   
           
    	   try {
		    	// A recycled row reuses the holder from its tag; if the tag is not a ViewHolder,
		    	// the cast throws and the row is returned without rebinding.
		    	holder=(ViewHolder)vi.getTag();
		    	} catch (Exception e)
				{
		    		return vi;
				}
       }
		
        try
        {
            				
			try
			{
				// Taste is matched as an exact string: "3" sets img2 to img4 to star_onw and img5
				// and img6 to star_off. Any other string, such as "3.0" or " 3", matches no branch
				// and leaves the stars as the recycled row had them. A null taste throws
				// NullPointerException, which the ParseException catch does not take, so the outer
				// catch ends the binding and the potency stars, image and text are not set.
				if (mstraindetail.get(position).taste.equals("0"))
				{
					holder.img2.setImageResource(R.drawable.star_off);
					holder.img3.setImageResource(R.drawable.star_off);
					holder.img4.setImageResource(R.drawable.star_off);
					holder.img5.setImageResource(R.drawable.star_off);
					holder.img6.setImageResource(R.drawable.star_off);
				}else if (mstraindetail.get(position).taste.equals("1"))
				{
					holder.img2.setImageResource(R.drawable.star_onw);
					holder.img3.setImageResource(R.drawable.star_off);
					holder.img4.setImageResource(R.drawable.star_off);
					holder.img5.setImageResource(R.drawable.star_off);
					holder.img6.setImageResource(R.drawable.star_off);
	
				} else if (mstraindetail.get(position).taste.equals("2"))
				{
					holder.img2.setImageResource(R.drawable.star_onw);
					holder.img3.setImageResource(R.drawable.star_onw);
					holder.img4.setImageResource(R.drawable.star_off);
					holder.img5.setImageResource(R.drawable.star_off);
					holder.img6.setImageResource(R.drawable.star_off);
	
				} else if (mstraindetail.get(position).taste.equals("3"))
				{
					holder.img2.setImageResource(R.drawable.star_onw);
					holder.img3.setImageResource(R.drawable.star_onw);
					holder.img4.setImageResource(R.drawable.star_onw);
					holder.img5.setImageResource(R.drawable.star_off);
					holder.img6.setImageResource(R.drawable.star_off);
	
				} else if (mstraindetail.get(position).taste.equals("4"))
				{
					holder.img2.setImageResource(R.drawable.star_onw);
					holder.img3.setImageResource(R.drawable.star_onw);
					holder.img4.setImageResource(R.drawable.star_onw);
					holder.img5.setImageResource(R.drawable.star_onw);
					holder.img6.setImageResource(R.drawable.star_off);
	
				} else if (mstraindetail.get(position).taste.equals("5"))
				{
					holder.img2.setImageResource(R.drawable.star_onw);
					holder.img3.setImageResource(R.drawable.star_onw);
					holder.img4.setImageResource(R.drawable.star_onw);
					holder.img5.setImageResource(R.drawable.star_onw);
					holder.img6.setImageResource(R.drawable.star_onw);
				}
			} catch (ParseException e) {
				return vi;
			}
        	
	        
        	try
        	{
        			            
				// Same scheme for potency on img7 to img11: "0" leaves all five off, "5" turns all
				// five on, and an unmatched string leaves the previous images.
				if (mstraindetail.get(position).potency.equals("0"))
				{
					holder.img7.setImageResource(R.drawable.star_off);
					holder.img8.setImageResource(R.drawable.star_off);
					holder.img9.setImageResource(R.drawable.star_off);
					holder.img10.setImageResource(R.drawable.star_off);
					holder.img11.setImageResource(R.drawable.star_off);
				} else if (mstraindetail.get(position).potency.equals("1"))
				{
					holder.img7.setImageResource(R.drawable.star_onw);
					holder.img8.setImageResource(R.drawable.star_off);
					holder.img9.setImageResource(R.drawable.star_off);
					holder.img10.setImageResource(R.drawable.star_off);
					holder.img11.setImageResource(R.drawable.star_off);
	
				} else if (mstraindetail.get(position).potency.equals("2"))
				{
					holder.img7.setImageResource(R.drawable.star_onw);
					holder.img8.setImageResource(R.drawable.star_onw);
					holder.img9.setImageResource(R.drawable.star_off);
					holder.img10.setImageResource(R.drawable.star_off);
					holder.img11.setImageResource(R.drawable.star_off);
	
				} else if (mstraindetail.get(position).potency.equals("3"))
				{
					holder.img7.setImageResource(R.drawable.star_onw);
					holder.img8.setImageResource(R.drawable.star_onw);
					holder.img9.setImageResource(R.drawable.star_onw);
					holder.img10.setImageResource(R.drawable.star_off);
					holder.img11.setImageResource(R.drawable.star_off);
	
				} else if (mstraindetail.get(position).potency.equals("4"))
				{
					holder.img7.setImageResource(R.drawable.star_onw);
					holder.img8.setImageResource(R.drawable.star_onw);
					holder.img9.setImageResource(R.drawable.star_onw);
					holder.img10.setImageResource(R.drawable.star_onw);
					holder.img11.setImageResource(R.drawable.star_off);
	
				} else if (mstraindetail.get(position).potency.equals("5"))
				{
					holder.img7.setImageResource(R.drawable.star_onw);
					holder.img8.setImageResource(R.drawable.star_onw);
					holder.img9.setImageResource(R.drawable.star_onw);
					holder.img10.setImageResource(R.drawable.star_onw);
					holder.img11.setImageResource(R.drawable.star_onw);
				}
			} catch (ParseException e) {
				return vi;
			}
	        
        	try
        	{
            		// The image URL is stored as the view's tag before DisplayImage is called with
            		// the same URL and view.
            		holder.img1.setTag(mstraindetail.get(position).userImage);
	            	imageLoader.DisplayImage(mstraindetail.get(position).userImage, activity, holder.img1);
	        
            
            // Checked first, so an empty review clears any text left from a recycled row.
            if (mstraindetail.get(position).ratingText.equals("")) {

            	holder.rating_txtt.setText("");
            } else if (mstraindetail.get(position).ratingText.equals(null)
                    || mstraindetail.get(position).ratingText.equals("null")) {
            	// The literal text "null" in the data is shown as a fixed placeholder instead.
            	holder.rating_txtt.setText("No Review Text");
            } else {

                // Only the "#039;" fragment is removed, so "it&#039;s" is shown as "it&s".
                String makeRating = mstraindetail.get(position).ratingText
                        .replaceAll("#039;", "");
                holder.rating_txtt.setText(makeRating);


            }
            
            // Failures while setting margins are swallowed here, so they do not skip anything
            // else.
            try
			{
                // short review text: push the taste/aroma blocks further down
                if (mstraindetail.get(position).ratingText.length() < 30) {
                	  // A text of 29 characters or fewer gets top margins of 64 and 60 pixels, and
                	  // a longer one gets 12 and 8: for example "Great" gives 64 and 60. New
                	  // LayoutParams replace those inflated from XML, so only wrap-content sizing
                	  // and these margins apply to the two blocks.
                	  RelativeLayout.LayoutParams llp;
					llp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					llp.setMargins(7, 64, 0, 0);
					holder.rel_tst.setLayoutParams(llp);
					

					 LinearLayout.LayoutParams llp12;
					llp12 = new LinearLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					llp12.setMargins(0, 60, 0, 0);
					holder.rel_aroma.setLayoutParams(llp12);
					
					

                } else {
                	  RelativeLayout.LayoutParams llp;
					llp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					llp.setMargins(7, 12, 0, 0);
					holder.rel_tst.setLayoutParams(llp);
					
					 LinearLayout.LayoutParams llp12;
					llp12 = new LinearLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					llp12.setMargins(0, 8, 0, 0);
					holder.rel_aroma.setLayoutParams(llp12);
                }
			} catch (Exception e)
			{
			}

			} catch (ParseException e) {
				return vi;
			}
        } catch (Exception e)
        {
        }
        
     // Returned even when binding stopped early, so the row may still show values from its earlier
     // use.
     return vi;
}
 
   
 
    /**
     * Holds the row's child views so recycled rows skip findViewById; it is non-static, so each
     * instance keeps a reference to its adapter.
     */
    public class ViewHolder
   {
         public TextView title_txt;
         public TextView rating_txtt;
         public TextView date_txtt;
         public ImageView img1,img2,img3,img4,img5,img6,img7,img8,img9,img10,img11,img12;
         public TextView tase_txt,Potency_txt,Aroma_txt,Appearance_txt;
         public RelativeLayout rel_tst;
         public LinearLayout rel_aroma;
   }



}
