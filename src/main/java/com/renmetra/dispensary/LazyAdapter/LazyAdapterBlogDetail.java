/*
 * Shows Blog entries in the same dispensary_blog_item layout as the list adapter. Text fields are
 * filled and marked clickable, but no tap listeners are attached, and each row's WebView shows the
 * entry's description HTML as it is stored. getView reuses rows through the holder stored as the
 * view tag. Each complete bind records its position in the static madeMaDay, which all instances
 * share.
 */
package com.renmetra.dispensary.LazyAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.dispensary.common.Blog;
import com.renmetra.dispensary.imageloader.ImageLoader;
import com.valberen.dispensary.screen.R;

import java.io.File;
import java.util.ArrayList;

public class LazyAdapterBlogDetail extends BaseAdapter{
	private Activity activity;
	private ArrayList <Blog> mblog;
	private LayoutInflater inflater=null;
	ImageLoader imageLoader;
	private File cacheDir;
	public int size=0;
	int update = 0;
	ProgressDialog dialog;
	static int madeMaDay=0; // last bound position
	String html_data;
	private String marker ;
	private final String TAG = "LAS";

public LazyAdapterBlogDetail(Activity a,ArrayList<Blog> dispensaries) {
	Log.i(TAG, "LAML");
   	activity = a;
   	mblog=new ArrayList<Blog>();
   	// The field holds the caller's list itself, so getCount follows changes to it, while size
   	// keeps the count taken here.
   	mblog=dispensaries;
   	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	imageLoader=new ImageLoader(activity.getApplicationContext());
	size=mblog.size();
	// Static, so a new adapter resets the last bound position for every instance of this class.
	madeMaDay=0;
}

/**
 * Caches the row's child views so recycled rows skip findViewById; a failed lookup leaves its
 * field null.
 */
public class ViewHolder{		
	public TextView title_txt;
	public TextView comment_txt;
	public TextView category_txt;
	public TextView date_txt;
	public ImageView img1;
	public ImageView img_blog;
	private WebView webview;
    }

public int getCount() {
	return mblog.size();
}

/**
 * Returns the position, not a Blog; code that needs the entry must index its own list.
 */
public Object getItem(int position) {
	return position;
}

public long getItemId(int position) {
	return position;
}

public View getView(final int position, View convertView, ViewGroup parent) {
	
	View vi=convertView;
	ViewHolder holder;
	// Inflate and tag a new holder when no row is recycled. The second lookup group has its own
	// catch, so the text views survive a failure there.
	if(convertView==null){
		try{
		
		vi = inflater.inflate(R.layout.dispensary_blog_item, parent, false);
		holder=new ViewHolder();	
		try{		
			holder.title_txt=(TextView)vi.findViewById(R.id.dl_title);
			holder.comment_txt=(TextView)vi.findViewById(R.id.dl_title3);
			holder.category_txt=(TextView)vi.findViewById(R.id.dl_category_data);
			holder.date_txt=(TextView)vi.findViewById(R.id.dl_date_data);
			holder.img_blog=(ImageView) vi.findViewById(R.id.latmm);
			
		}catch (Exception e) {
		}
		try{
			
			holder.webview=(WebView)vi.findViewById(R.id.webView1);
			holder.img1=(ImageView)vi.findViewById(R.id.dl_image_main);
			
		
			}catch(Exception ex) { 
		}
		vi.setTag(holder);
	}catch (ParseException e) {
		return vi;
		}catch(Exception e) {
		return vi;
		}
	}else{
	try{
		holder=(ViewHolder)vi.getTag();
		
	}catch (ParseException e) {
		return vi;
		}catch(Exception e) {
		return vi;
		}
	}
	try{
		
		try{
			// A null field makes equals throw, and the outer catch clears all four texts. The
			// pattern maps "&#039;" or "#039;" to an apostrophe, e.g. "&#039;Kush&#039;" becomes
			// "'Kush'".
			if (mblog.get(position).title.equals("")) {
				
			holder.title_txt.setText("");
			}else{
				
				holder.title_txt.setText(mblog.get(position).title.replaceAll("&?#039;", "'"));
			}
		}catch (ParseException e) {
			return vi;
			}
		
		try{
			// The title and, further down, the category are marked clickable, but this adapter
			// attaches no listener to either.
			holder.title_txt.setClickable(true);
				
			if (mblog.get(position).comment.equals("")) {
					holder.comment_txt.setText("");
				}else{
					
					holder.comment_txt.setText(mblog.get(position).comment);
				}
			}catch (ParseException e) {
				return vi;
				}		
		
		try{
			if (mblog.get(position).category.equals("")) {
				
				holder.category_txt.setText("");
			}else{
				
				holder.category_txt.setText(mblog.get(position).category);
			}
		}catch (ParseException e) {
			return vi;
			}
		
		try{
			
			holder.category_txt.setClickable(true);
						
			if (mblog.get(position).date.equals("")) {
				
				holder.date_txt.setText("");
			}else{
				
				holder.date_txt.setText(mblog.get(position).date);
			}
		}catch (ParseException e) {
			return vi;
			}

				try{
					float screenWidth,screenHeight;
					final float ORIG_APP_W = 720; // original app width 
					
					WindowManager wm = activity.getWindowManager();
					Display display = wm.getDefaultDisplay();
					screenWidth = display.getWidth();
					screenHeight = display.getHeight();
					// Scale against a 720-pixel design width. A 1080-pixel screen gives 1.5, then
					// 150; a 480-pixel screen gives 0.667, then 66.67, which ceil rounds up to 67.
					float multiply_wid = (float) (screenWidth/ORIG_APP_W);
			        float multiply_per = (float) ( multiply_wid * 100 );
					float multiply100 = (float) (Math.ceil(multiply_per));
		
		
		holder.webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		holder.webview.setFocusable(true);
		holder.img1.setFocusable(false);
		holder.webview.setFocusableInTouchMode(false);
		holder.webview.setVerticalScrollBarEnabled(false);
		holder.webview.setHorizontalScrollBarEnabled(false);
		holder.webview.getSettings().setJavaScriptEnabled(true);
		holder.webview.getSettings().setBuiltInZoomControls(true);
		holder.webview.getSettings().setSupportZoom(false);
		holder.webview.getSettings().setBlockNetworkImage(false);
		holder.webview.getSettings().setBlockNetworkLoads(false);
		// Stops whatever a recycled WebView was still loading for its previous row, and clears its
		// focus, before it is set up again.
		holder.webview.stopLoading();
		holder.webview.clearFocus();
		holder.webview.invalidate();
		holder.webview.computeScroll();
				    
			 holder.webview.setWebViewClient(new WebViewClient() {
 	            @Override
 	            public void onPageFinished(WebView view, String url) {
 	                super.onPageFinished(view, url);
 	                holder.webview.stopLoading();
 	               
 	            }
 	        });
				 
		// replaces the client set above; plain http links open outside the app
		holder.webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
             System.out.println("In over rideee");	
				boolean control = false;
				if(url != null && url.startsWith("http://")){
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					control = true;
				}
				return control;
		       
			}
		});
		
		// On API level 17 and above, page JavaScript can reach this adapter as "interface" and as
		// "contactSupport".
		if (Build.VERSION.SDK_INT >= 17) {
			holder.webview.addJavascriptInterface(this, "interface");
			holder.webview.addJavascriptInterface(this, "contactSupport");
		}
		
		
		 holder.webview.getSettings();
		 holder.webview.getSettings().setLoadWithOverviewMode(true);
		 try{
			 // The description loads untrimmed as ISO-8859-15 HTML with no base URL and no blank
			 // page first. A null description is caught and printed, and binding goes on.
			 holder.webview.loadDataWithBaseURL(null, mblog.get(position).description, "text/html", "ISO-8859-15", null);
			}catch(ParseException ex){
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch (ParseException e) {
		return vi;
		}
				
			try {
				// Runs only after every step above finished without returning or reaching the
				// outer catch.
				madeMaDay=position;
			} catch (ParseException e) {
			}
	}catch (Exception e) {
		// Other failures are logged and the text fields cleared, so a recycled row does not keep
		// earlier text; the row is still returned.
		Log.e(TAG, "getView failed at position " + position, e);
		if (holder.title_txt != null) holder.title_txt.setText("");
		if (holder.comment_txt != null) holder.comment_txt.setText("");
		if (holder.category_txt != null) holder.category_txt.setText("");
		if (holder.date_txt != null) holder.date_txt.setText("");
	}
	return vi;
	
}

	/**
	 * The Handler is tied to the calling thread's Looper, so call this from a thread that has one;
	 * d.dismiss runs after time milliseconds.
	 */
	public void timerDelayRemoveDialog(long time, final Dialog d){
        Handler handler = new Handler(); 
        handler.postDelayed(new Runnable() { 
             public void run() { 
                  d.dismiss();
             } 
        }, time); 
   } 
	

}
