/*
 * Shows a form for rating a strain and sends the review to a SOAP web service. onCreate wires up
 * several views and routes each of them to this activity: 20 star images in four rows of five, 32
 * seek bars, a review text field and a row of navigation buttons. Star taps and slider moves write
 * into static fields. The submit button copies the review text, shows a progress dialog and starts
 * a thread on run(). That thread builds the request from those fields, posts it through
 * CallwebService and reads status and message from the JSON reply. Results reach the UI thread
 * through handler, which picks a dialog, and handler1, which shows whichever builder was stored
 * last.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.renmetra.dispensary.common.CallwebService;
import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.common.Login;
import com.valberen.dispensary.screen.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own click listener, seek-bar listener and Runnable. One onClick and one
 * onProgressChanged dispatch on view id, and run() is the body of the submission thread.
 */
public class UserReview extends Activity implements OnClickListener, Runnable, OnSeekBarChangeListener 
{
	
	/**
	 * run() sets this true when the request or reply handling throws, and sets it false after each
	 * parsed reply line. handler checks it before stats, so a failure shows the server dialog even
	 * if stats still holds an older value.
	 */
	private  boolean flag = false;
	/**
	 * Endpoint and SOAP action handed to CallwebService.CallWebService together with the envelope
	 * on every submission.
	 */
	private static  String URL="https://reviews.example/ws_new.php#";
	private static  String SOAP_ACTION ="urn:quote5#review_strain";
	/**
	 * StrResp holds the raw reply text and Enveloped holds the request XML built in run(). Both
	 * are overwritten on each submission.
	 */
	private String StrResp,Enveloped;
	/**
	 * Shared between threads. run() or handler store a configured builder here and then message
	 * handler1, which creates and shows it, so the builder must be assigned before that message is
	 * sent.
	 */
	private AlertDialog.Builder builder;
	/**
	 * Progress dialog shown on submit. handler dismisses it after the reply is handled, and the
	 * offline branch of run() dismisses it directly.
	 */
	private ProgressDialog pd = null;
	public ArrayList<Login> loginData;
	/**
	 * Review text copied from the edit field on the UI thread just before the thread starts, so
	 * run() never reads the view itself.
	 */
	public static String ReviewStr;
	/**
	 * Star ratings for taste, potency, aroma and appearance, each from 1 to 5 and reset to 1
	 * whenever a lit row is cleared. Because they are static they outlive this activity, and a new
	 * instance starts with the last values set.
	 */
	public static int tastTxt=1;
	public static int PotencyTxt=1;
	public static int AromaTxt=1;
	public static int AppTxt=1;
	
	/**
	 * Toggles for stars 2 to 5 of each row. At 0 the next tap on that star lights the row up to
	 * it; at 1 the next tap clears the row. Each star has its own toggle, so after tapping star 4
	 * and then star 3, star 4's toggle is still 1 and its next tap clears the row instead of
	 * lighting it.
	 */
	public static int tst1=0,tst2=0,tst3=0,tst4=0;
	public static int potn1=0,potn2=0,potn3=0,potn4=0;
	public static int arom1=0,arom2=0,arom3=0,arom4=0;
	public static int app1=0,app2=0,app3=0,app4=0;
	
	private ImageButton btn_dispansary_list,btn_search,btn_map, btn_doctors, btn_deals, btn_new_dct, btn_strains;
	ImageButton btnBack;
	public ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11, img12, img13, img14, img15,img16,img17,img18,img19,img20;
	/**
	 * Slider values as decimal strings, filled in by onProgressChanged. Each starts at "5", so a
	 * slider that was never moved still sends 5. st follows the first block of sliders (s1 to
	 * s15), pst the second (ps1 to ps7) and nst the third (ns1 to ns10).
	 */
	public  static String st1="5",st2="5",st3="5",st4="5",st5="5",st6="5",st7="5",st8="5",st9="5",st10="5",st11="5",st12="5",st13="5",st14="5",st15="5";
	public static  String pst1="5",pst2="5",pst3="5",pst4="5",pst5="5",pst6="5",pst7="5";
	public static  String nst1="5",nst2="5",nst3="5",nst4="5",nst5="5",nst6="5",nst7="5",nst8="5",nst9="5",nst10="5";
	EditText revieTxt;
	/**
	 * The slider references are only used for wiring. run() reads the string fields, never the
	 * bars.
	 */
	public SeekBar s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15,ps1,ps2,ps3,ps4,ps5,ps6,ps7,ns1,ns2,ns3,ns4,ns5,ns6,ns7,ns8,ns9,ns10;
	Button submit_rev;
	RelativeLayout base;
	/**
	 * stats and message come from the last JSON line of the reply. handler treats only the exact
	 * string "true" as success.
	 */
	String stats;
	String message;
	AlertDialog alert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout must be set before any findViewById call, since each lookup searches the
		// content view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_review);
		// Any exception during setup, such as a missing view id returning null, is swallowed by
		// the catches below. Wiring then simply stops at the failing line, and views looked up
		// after it get no listeners.
		try{
			submit_rev=(Button)findViewById(R.id.submit_review);
			submit_rev.setOnClickListener(this);
			
			// Twenty star images in four rows of five, matching the cases in onClick. img1 to img5
			// rate taste, img6 to img10 potency, img11 to img15 aroma and img16 to img20
			// appearance.
			img1 = (ImageView)findViewById(R.id.dl_image_rating1);
			img2 = (ImageView)findViewById(R.id.dl_image_rating2);
			img3 = (ImageView)findViewById(R.id.dl_image_rating3);
			img4 = (ImageView)findViewById(R.id.dl_image_rating4);
			img5 = (ImageView)findViewById(R.id.dl_image_rating5);
			img6 = (ImageView)findViewById(R.id.dl_image_rating11);
			img7 = (ImageView)findViewById(R.id.dl_image_rating12);
			img8 = (ImageView)findViewById(R.id.dl_image_rating13);
			img9 = (ImageView)findViewById(R.id.dl_image_rating14);
			img10 = (ImageView)findViewById(R.id.dl_image_rating15);
			img11= (ImageView)findViewById(R.id.dl_image_rating111);
			img12 = (ImageView)findViewById(R.id.dl_image_rating112);
			img13 = (ImageView)findViewById(R.id.dl_image_rating113);
			img14 = (ImageView)findViewById(R.id.dl_image_rating114);
			img15 = (ImageView)findViewById(R.id.dl_image_rating115);
			img16 = (ImageView)findViewById(R.id.dl_image_rating1111);
			img17 = (ImageView)findViewById(R.id.dl_image_rating1112);
			img18 = (ImageView)findViewById(R.id.dl_image_rating1113);
			img19 = (ImageView)findViewById(R.id.dl_image_rating1114);
			img20 = (ImageView)findViewById(R.id.dl_image_rating1115);
			// The navigation buttons and the back button all route to this activity's onClick,
			// which tells them apart by id.
			btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
			btn_search = (ImageButton) findViewById(R.id.d_btn_search);
			btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
			btn_deals = (ImageButton)findViewById(R.id.d_btn_deals);
			btn_deals.setOnClickListener(this);
			btn_new_dct = (ImageButton) findViewById(R.id.d_btn_dct_new);
			btn_new_dct.setOnClickListener(this);
			btn_strains = (ImageButton)findViewById(R.id.d_btn_strains);
			btn_strains.setOnClickListener(this);
			btn_dispansary_list.setOnClickListener(this);
			btn_search.setOnClickListener(this);
			btn_doctors.setOnClickListener(this);
			btnBack = (ImageButton)findViewById(R.id.rl_btn_back);
			btnBack.setOnClickListener(this);
			img1.setOnClickListener(this);
			img2.setOnClickListener(this);
			img3.setOnClickListener(this);
			img4.setOnClickListener(this);
			img5.setOnClickListener(this);
			img6.setOnClickListener(this);
			img7.setOnClickListener(this);
			img8.setOnClickListener(this);
			img9.setOnClickListener(this);
			img10.setOnClickListener(this);
			img11.setOnClickListener(this);
			img12.setOnClickListener(this);
			img13.setOnClickListener(this);
			img14.setOnClickListener(this);
			img15.setOnClickListener(this);
			img16.setOnClickListener(this);
			img17.setOnClickListener(this);
			img18.setOnClickListener(this);
			img19.setOnClickListener(this);
			img20.setOnClickListener(this);
			revieTxt=(EditText)findViewById(R.id.username_edit);
			
			// The review field starts unable to take focus from touch, so the soft keyboard does
			// not open until the user touches it.
			revieTxt.setFocusableInTouchMode(false);
					
			revieTxt.setOnTouchListener(new OnTouchListener() 
			{
		
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) 
				{
					// Restores touch focus on the first touch. Returning false lets normal touch
					// handling continue, so that same touch then focuses the field.
					revieTxt.setFocusableInTouchMode(true);
					return false;
				}
			});
			
			base=(RelativeLayout)findViewById(R.id.bodyWrapper);
			// Tapping the layout outside the field hides the keyboard, using the review field's
			// window token.
			base.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View arg0) 
				{
					InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(revieTxt.getWindowToken(), 0);
				
				}
			});
			
			
			//...................Seekbars valiue.............................
			s1=(SeekBar)findViewById(R.id.sl);
			// Every slider reports to this activity, and onProgressChanged tells them apart by
			// view id.
			s1.setOnSeekBarChangeListener(UserReview.this);
			 s2=(SeekBar)findViewById(R.id.sl1);
			s2.setOnSeekBarChangeListener(UserReview.this);
			s3=(SeekBar)findViewById(R.id.sl2);
			s3.setOnSeekBarChangeListener(UserReview.this);
			s4=(SeekBar)findViewById(R.id.sl3);
			s4.setOnSeekBarChangeListener(UserReview.this);
			s5=(SeekBar)findViewById(R.id.sl4);
			s5.setOnSeekBarChangeListener(UserReview.this);
			s6=(SeekBar)findViewById(R.id.sl5);
			s6.setOnSeekBarChangeListener(UserReview.this);
			s7=(SeekBar)findViewById(R.id.sl6);
			s7.setOnSeekBarChangeListener(UserReview.this);
			s8=(SeekBar)findViewById(R.id.sl7);
			s8.setOnSeekBarChangeListener(UserReview.this);
			s9=(SeekBar)findViewById(R.id.sl8);
			s9.setOnSeekBarChangeListener(UserReview.this);
			s10=(SeekBar)findViewById(R.id.sl9);
			s10.setOnSeekBarChangeListener(UserReview.this);
			s11=(SeekBar)findViewById(R.id.sl10);
			s11.setOnSeekBarChangeListener(UserReview.this);
			s12=(SeekBar)findViewById(R.id.sl11);
			s12.setOnSeekBarChangeListener(UserReview.this);
			s13=(SeekBar)findViewById(R.id.sl12);
			s13.setOnSeekBarChangeListener(UserReview.this);
			s14=(SeekBar)findViewById(R.id.sl13);
			s14.setOnSeekBarChangeListener(UserReview.this);
			s15=(SeekBar)findViewById(R.id.sl14);
			s15.setOnSeekBarChangeListener(UserReview.this);
			
			ps1=(SeekBar)findViewById(R.id.psl);
			ps1.setOnSeekBarChangeListener(UserReview.this);
			ps2=(SeekBar)findViewById(R.id.psl1);
			ps2.setOnSeekBarChangeListener(UserReview.this);
			ps3=(SeekBar)findViewById(R.id.psl2);
			ps3.setOnSeekBarChangeListener(UserReview.this);
			ps4=(SeekBar)findViewById(R.id.psl3);
			ps4.setOnSeekBarChangeListener(UserReview.this);
			ps5=(SeekBar)findViewById(R.id.ps4);
			ps5.setOnSeekBarChangeListener(UserReview.this);
			ps6=(SeekBar)findViewById(R.id.psl5);
			ps6.setOnSeekBarChangeListener(UserReview.this);
			ps7=(SeekBar)findViewById(R.id.psl6);
			ps7.setOnSeekBarChangeListener(UserReview.this);
			
			ns1=(SeekBar)findViewById(R.id.nsl);
			ns1.setOnSeekBarChangeListener(UserReview.this);
			ns2=(SeekBar)findViewById(R.id.nsl1);
			ns2.setOnSeekBarChangeListener(UserReview.this);
			ns3=(SeekBar)findViewById(R.id.nsl2);
			ns3.setOnSeekBarChangeListener(UserReview.this);
			ns4=(SeekBar)findViewById(R.id.nsl3);
			ns4.setOnSeekBarChangeListener(UserReview.this);
			ns5=(SeekBar)findViewById(R.id.nsl4);
			ns5.setOnSeekBarChangeListener(UserReview.this);
			ns6=(SeekBar)findViewById(R.id.nsl5);
			ns6.setOnSeekBarChangeListener(UserReview.this);
			ns7=(SeekBar)findViewById(R.id.nsl6);
			ns7.setOnSeekBarChangeListener(UserReview.this);
			ns8=(SeekBar)findViewById(R.id.nsl7);
			ns8.setOnSeekBarChangeListener(UserReview.this);
			ns9=(SeekBar)findViewById(R.id.nsl8);
			ns9.setOnSeekBarChangeListener(UserReview.this);
			ns10=(SeekBar)findViewById(R.id.nsl9);
			ns10.setOnSeekBarChangeListener(UserReview.this);
			
			 // The button resizing below uses raw pixel sizes chosen by screen size class. It is
			 // skipped entirely when the display width is exactly 720 pixels.
			 Display display = getWindowManager().getDefaultDisplay();
			 int width = display.getWidth();// deprecated
			 display.getHeight(); // deprecated
		     if(width!=720)
		     {
		     // Large and normal screens get identical sizes: 72 px high, 105 px wide, and 125 px
		     // wide for the dispensary list button. btn_new_dct keeps its layout size in these two
		     // classes.
		     if((this.getResources().getConfiguration().screenLayout &
		                Configuration.SCREENLAYOUT_SIZE_MASK) ==Configuration.SCREENLAYOUT_SIZE_LARGE)
		     {
		    	 LayoutParams params1 = btn_deals.getLayoutParams();
		    	 params1.height=72;
		    	 params1.width=105;
		    	 btn_deals.setLayoutParams(params1);
		    	 //  ............button dispensary list............
		    	 LayoutParams params2 = btn_dispansary_list.getLayoutParams();
		    	 params2.height=72;
		    	 params2.width=125;
		    	 btn_dispansary_list.setLayoutParams(params2);
		    	 
		    	 LayoutParams params3 = btn_strains.getLayoutParams();
		    	 params3.height=72;
		    	 params3.width=105;
		    	 btn_strains.setLayoutParams(params3);
		    	 // ........for btn_search.....................
		    	LayoutParams params4 = btn_search.getLayoutParams();
		    	 params4.height=72;
		    	 params4.width=105;
		    	 btn_search.setLayoutParams(params4);
		    	 LayoutParams params5 = btn_doctors.getLayoutParams();
		    	 params5.height=72;
		    	 params5.width=105;
		    	 btn_doctors.setLayoutParams(params5);
	
		     }
		     else if((this.getResources().getConfiguration().screenLayout &
			                Configuration.SCREENLAYOUT_SIZE_MASK) ==Configuration.SCREENLAYOUT_SIZE_NORMAL)
		     {
		    	 LayoutParams params1 = btn_deals.getLayoutParams();
		    	 params1.height=72;
		    	 params1.width=105;
		    	 btn_deals.setLayoutParams(params1);
		    	 //  ............button dispensary list............
		    	 LayoutParams params2 = btn_dispansary_list.getLayoutParams();
		    	 params2.height=72;
		    	 params2.width=125;
		    	 btn_dispansary_list.setLayoutParams(params2);
		    	 
		    	 LayoutParams params3 = btn_strains.getLayoutParams();
		    	 params3.height=72;
		    	 params3.width=105;
		    	 btn_strains.setLayoutParams(params3);
		    	 // ........for btn_search.....................
		    	LayoutParams params4 = btn_search.getLayoutParams();
		    	 params4.height=72;
		    	 params4.width=105;
		    	 btn_search.setLayoutParams(params4);
		    	 LayoutParams params5 = btn_doctors.getLayoutParams();
		    	 params5.height=72;
		    	 params5.width=105;
		    	 btn_doctors.setLayoutParams(params5);
	
		     }
		     else if((this.getResources().getConfiguration().screenLayout &
		                Configuration.SCREENLAYOUT_SIZE_MASK) ==Configuration.SCREENLAYOUT_SIZE_SMALL)
		     {
		    	 // Small screens shrink all six buttons to 56 px high and 80 px wide, with 105 px
		    	 // for the dispensary list button.
		    	 LayoutParams params = btn_new_dct.getLayoutParams();
		    	 params.height=56;
		    	 params.width=80;
		    	 btn_new_dct.setLayoutParams(params);
		    	 LayoutParams params1 = btn_deals.getLayoutParams();
		    	 params1.height=56;
		    	 params1.width=80;
		    	 btn_deals.setLayoutParams(params1);
		    	 //  ............button dispensary list............
		    	 LayoutParams params2 = btn_dispansary_list.getLayoutParams();
		    	 params2.height=56;
		    	 params2.width=105;
		    	 btn_dispansary_list.setLayoutParams(params2);
			    	 
		    	 LayoutParams params3 = btn_strains.getLayoutParams();
		    	 params3.height=56;
		    	 params3.width=80;
		    	 btn_strains.setLayoutParams(params3);
		    	 // ........for btn_search.....................
		    	LayoutParams params4 = btn_search.getLayoutParams();
		    	 params4.height=56;
		    	 params4.width=80;
		    	 btn_search.setLayoutParams(params4);
		    	 LayoutParams params5 = btn_doctors.getLayoutParams();
		    	 params5.height=56;
		    	 params5.width=80;
		    	 btn_doctors.setLayoutParams(params5);
		     }
		     else
		     {
		    	 // Any other size class, extra large for example, gets 56 px high and 75 px wide,
		    	 // with 80 px for the dispensary list button.
		    	 LayoutParams params = btn_new_dct.getLayoutParams();
		    	 params.height=56;
		    	 params.width=75;
		    	 btn_new_dct.setLayoutParams(params);
		    	 LayoutParams params1 = btn_deals.getLayoutParams();
		    	 params1.height=56;
		    	 params1.width=75;
		    	 btn_deals.setLayoutParams(params1);
		    	 //  ............button dispensary list............
		    	 LayoutParams params2 = btn_dispansary_list.getLayoutParams();
		    	 params2.height=56;
		    	 params2.width=80;
		    	 btn_dispansary_list.setLayoutParams(params2);
			    	 
		    	 LayoutParams params3 = btn_strains.getLayoutParams();
		    	 params3.height=56;
		    	 params3.width=75;
		    	 btn_strains.setLayoutParams(params3);
		    	 // ........for btn_search.....................
		    	LayoutParams params4 = btn_search.getLayoutParams();
		    	 params4.height=56;
		    	 params4.width=75;
		    	 btn_search.setLayoutParams(params4);
		    	 LayoutParams params5 = btn_doctors.getLayoutParams();
		    	 params5.height=56;
		    	 params5.width=75;
		    	 btn_doctors.setLayoutParams(params5);
		     }
		     }
			
		}
		catch (ParseException e) 
    	{
		} 
    	catch (Exception e) 
    	{
		}
		catch (Throwable e)
		{
		  
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Requests a garbage collection each time the screen comes to the front. The call is only
		// a hint to the runtime.
		System.gc();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
	}
	
	/**
	 * Body of the thread started from the submit case of onClick. Apart from the progress dialog
	 * in the offline branch it touches no views, and it reports back only through handler and
	 * handler1.
	 */
	@Override
	public void run() 
	{
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		try
		{
		// The connectivity check comes first, so no request is built when isOline reports no
		// usable connection.
		if(isOline(this))
		  {
			try
			{
				// the review text is user input, so it is escaped before it goes into the XML
				Enveloped="<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:quote5\"><soapenv:Header/><soapenv:Body><urn:review_strain soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"> <userid xsi:type=\"xsd:string\">"+Constant.getUserId()+"</userid> <strainname xsi:type=\"xsd:string\">"+Constant.getStrainName()+"</strainname><strainid xsi:type=\"xsd:string\">"+Constant.getStrainID()+"</strainid><rating_taste xsi:type=\"xsd:string\">"+tastTxt+"</rating_taste><rating_potency xsi:type=\"xsd:string\">"+PotencyTxt+"</rating_potency><rating_aroma xsi:type=\"xsd:string\">"+AromaTxt+"</rating_aroma><rating_appearance xsi:type=\"xsd:string\">"+AppTxt+"</rating_appearance><review xsi:type=\"xsd:string\">"+TextUtils.htmlEncode(ReviewStr)+"</review><val_pain xsi:type=\"xsd:string\">"+st1+"</val_pain><val_stress xsi:type=\"xsd:string\">"+st2+"</val_stress><val_anxiety xsi:type=\"xsd:string\">"+nst4+"</val_anxiety> <val_pms xsi:type=\"xsd:string\">"+st3+"</val_pms><val_headaches_migraines xsi:type=\"xsd:string\">"+st4+"</val_headaches_migraines><val_sexual_arousal xsi:type=\"xsd:string\">"+pst5+"</val_sexual_arousal><val_sleep xsi:type=\"xsd:string\">"+st5+"</val_sleep><val_depression xsi:type=\"xsd:string\">"+st6+"</val_depression><val_seizures xsi:type=\"xsd:string\">"+st7+"</val_seizures><val_antinausea xsi:type=\"xsd:string\">"+st8+"</val_antinausea><val_ms xsi:type=\"xsd:string\">"+st9+"</val_ms><val_galucoma xsi:type=\"xsd:string\">"+st10+"</val_galucoma><val_arthritis xsi:type=\"xsd:string\">"+st11+"</val_arthritis><val_appetite xsi:type=\"xsd:string\">"+st12+"</val_appetite> <val_fibromyalgia xsi:type=\"xsd:string\">"+st13+"</val_fibromyalgia><val_ptsd xsi:type=\"xsd:string\">"+st14+"</val_ptsd><val_tourettes_syndrome xsi:type=\"xsd:string\">"+st15+"</val_tourettes_syndrome><val_happy_thoughts xsi:type=\"xsd:string\">"+pst1+"</val_happy_thoughts><val_energetic xsi:type=\"xsd:string\">"+pst2+"</val_energetic><val_sleepy xsi:type=\"xsd:string\">"+pst3+"</val_sleepy><val_relaxed xsi:type=\"xsd:string\">"+pst4+"</val_relaxed><val_stress_released xsi:type=\"xsd:string\">"+pst6+"</val_stress_released><val_creativity_boost xsi:type=\"xsd:string\">"+pst7+"</val_creativity_boost><val_dry_mouth xsi:type=\"xsd:string\">"+nst1+"</val_dry_mouth><val_dry_eyes xsi:type=\"xsd:string\">"+nst2+"</val_dry_eyes><val_harsh xsi:type=\"xsd:string\">"+nst3+"</val_harsh><val_paranoia xsi:type=\"xsd:string\">"+nst5+"</val_paranoia><val_makes_me_tired xsi:type=\"xsd:string\">"+nst6+"</val_makes_me_tired><val_sadness xsi:type=\"xsd:string\">"+nst7+"</val_sadness><val_cold_or_hot_skin_sensations xsi:type=\"xsd:string\">"+nst8+"</val_cold_or_hot_skin_sensations><val_increased_heart_rate xsi:type=\"xsd:string\">"+nst10+"</val_increased_heart_rate></urn:review_strain></soapenv:Body></soapenv:Envelope>";
				
				// The call blocks this background thread until the service answers. If the reply
				// is null, getBytes throws NullPointerException, which lands in its catch below
				// and sets flag.
				CallwebService call =new CallwebService();
				
				StrResp = call.CallWebService(URL,SOAP_ACTION,Enveloped);
				// The reply is read line by line and each line is parsed as a separate JSON
				// object. For a reply of two JSON lines, stats and message end up holding the
				// second line's values.
				InputStream  is = new ByteArrayInputStream(StrResp.getBytes());
				BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
				System.out.println("Response user markkk update statiuuus"+StrResp);
				loginData = new ArrayList<Login>();
				String line="";
				// If the reply has no lines, the loop body never runs, so flag, stats and message
				// keep whatever values they held before this submission.
				while ((line = bfr.readLine())!=null) 
				{
					JSONObject jo = new JSONObject(line);
					Login login = new Login();
					
					// getString throws if either key is missing. The generic catch turns that into
					// flag being true, and the error dialog follows.
					stats=jo.getString("status");
					message=jo.getString("message");
					flag=false;
				
			   }
			}
			catch (MalformedURLException e) 
			{
				flag=true;
			} 
			
			catch (IOException npe) 
			{
				flag=true;
			}
			catch (NullPointerException e)
			{
				flag=true;
			}
			catch (ParseException e)
			{
				flag=true;
			}
			catch (org.apache.http.ParseException e)
			{
				flag=true;
			}
			catch(Exception e)
			{
				flag=true;
			}
			catch (Throwable e)
			{
				flag=true;
			} 
			// Sent after both success and failure, so handler runs once per online submission, on
			// the UI thread where it was created.
			handler.sendEmptyMessage(0);
		}
		else
    	{
			
			// Offline: the progress dialog is closed here, and a dialog is prepared whose OK
			// button finishes the activity.
			if (pd != null && pd.isShowing())
		    {
				pd.dismiss();
		    }
		
    		 try
			  {
    			 builder = new AlertDialog.Builder(UserReview.this);
				    builder.setTitle("Connection Support");
					builder.setMessage("Connection not available");
					builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) 
						{
							UserReview.this.finish();
						}
					});
					// The builder was made on this worker thread, but it is created and shown only
					// when handler1 handles the message on the UI thread.
					handler1.sendEmptyMessage(0);

			  }
			  catch(Exception bie)
			  {
				  
			  }
        }
		}
		catch (ParseException e) 
    	{
		} 
    	catch (Exception e) 
    	{
		}
		
	}
	/**
	 * Shows whatever builder the field holds when the message is handled. Every sender assigns
	 * builder first and then sends message 0, and changing that order would show a stale or null
	 * builder.
	 */
	private Handler handler1 = new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg) 
			{
			 		alert = builder.create();
			 		alert.show();
			 		
			}
		 };

	/**
	 * Returns true only when the system reports an active network that is connected or connecting.
	 * A missing ConnectivityManager, no active network or any exception all give false.
	 */
	private boolean isOline(Context context)
	{
		boolean connected = false;
		try
		{
			ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connec != null) 
			{
				final NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
				if(activeNetwork != null)
					connected = activeNetwork.isConnectedOrConnecting();
				
			}
		}
		catch (Exception e) 
		{
		}
		return connected;
	}
	
	 /**
	  * Created on the UI thread along with the activity, so handleMessage runs there and can build
	  * dialogs. It picks one of three outcomes from the flag and stats that run() left behind.
	  */
	 private Handler handler = new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg) 
			{
				
				// A transport or parse failure takes priority over any status. Its OK button only
				// closes the dialog, so the form stays filled and the user can submit again.
				if (flag == true)
				{
					builder = new AlertDialog.Builder(UserReview.this);
					builder.setTitle("Connection Support");
					builder.setMessage("Server Not supporting,try later");
					builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
								
						}
					});
					handler1.sendEmptyMessage(0);
				}
				else if("true".equals(stats))
				{
					builder = new AlertDialog.Builder(UserReview.this);
					builder.setTitle("Review Update ");
					builder.setMessage(message);
					builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							UserReview.this.finish();
							dialog.cancel();
								
						}
					});
					handler1.sendEmptyMessage(0);
				}
				else
				{
					// Any status other than "true" is treated as failure, including null when no
					// reply line ever set it. The server message is shown and the form stays open.
					builder = new AlertDialog.Builder(UserReview.this);
					builder.setTitle("Review Update Fail ");
					builder.setMessage(message);
					builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
								
						}
					});
					handler1.sendEmptyMessage(0);
	
				}
				// Dismissed after handler1's message is queued. The alert itself appears once
				// handler1 processes that message later on the same thread.
				if (pd != null && pd.isShowing())
			    {
					pd.dismiss();
			    }
			}
		 };

		/**
		 * Stores every progress change, whether it comes from the user or from code, as a decimal
		 * string in the field matching the slider's id. For example, moving the bar with id sl to
		 * 7 sets st1 to "7". Ids not listed fall to default and are ignored.
		 */
		@Override
		public  void onProgressChanged(SeekBar seekbar, int progress, boolean arg2)
		{
			System.out.println("hello firstttt"+seekbar+progress+"id of seek"+seekbar.getId());
			switch (seekbar.getId()) 
			{
			case R.id.sl:// PRIMARY
				
				System.out.println("seel yyy");
				st1=String.valueOf(progress);
				break;
			case R.id.sl1:
				st2=String.valueOf(progress);
				break;
			case R.id.sl2:
				st3=String.valueOf(progress);
				break;
			case R.id.sl3:
				st4=String.valueOf(progress);
				break;
			case R.id.sl4:
				st5=String.valueOf(progress);
				break;
			case R.id.sl5:
				st6=String.valueOf(progress);
				break;
			case R.id.sl6:
				st7=String.valueOf(progress);
				break;
			case R.id.sl7:
				st8=String.valueOf(progress);
				break;
			case R.id.sl8:
				st9=String.valueOf(progress);
				break;
			case R.id.sl9:
				st10=String.valueOf(progress);
				break;
			case R.id.sl10:
				st11=String.valueOf(progress);
				break;
			case R.id.sl11:
				st12=String.valueOf(progress);
				break;
			case R.id.sl12:
				st13=String.valueOf(progress);
				break;
			case R.id.sl13:
				st14=String.valueOf(progress);
				break;
			case R.id.sl14:
				st15=String.valueOf(progress);
				break;	
			case R.id.psl:// POSITIVE 
				pst1=String.valueOf(progress);
				break;
			case R.id.psl1:
				pst2=String.valueOf(progress);
				break;
			case R.id.psl2:
				pst3=String.valueOf(progress);
				break;
			case R.id.psl3:
				pst4=String.valueOf(progress);
				break;
			// This id matches the one looked up for ps5 in onCreate, which breaks the psl naming
			// pattern. The two places must change together.
			case R.id.ps4:
				pst5=String.valueOf(progress);
				break;
			case R.id.psl5:
				pst6=String.valueOf(progress);
				break;
			case R.id.psl6:
				pst7=String.valueOf(progress);
				break;
				
			case R.id.nsl:// NEGATIVE 
				nst1=String.valueOf(progress);
				break;
			case R.id.nsl1:
				nst2=String.valueOf(progress);
				break;
			case R.id.nsl2:
				nst3=String.valueOf(progress);
				break;
			case R.id.nsl3:
				nst4=String.valueOf(progress);
				break;
			case R.id.nsl4:
				nst5=String.valueOf(progress);
				break;
			case R.id.nsl5:
				nst6=String.valueOf(progress);
				break;
			case R.id.nsl6:
				nst7=String.valueOf(progress);
				break;
			case R.id.nsl7:
				nst8=String.valueOf(progress);
				break;
			case R.id.nsl8:
				nst9=String.valueOf(progress);
				break;
			case R.id.nsl9:
				nst10=String.valueOf(progress);
				break;	
			default:
				break;
			}
			
		}
		   

		/**
		 * Handles the navigation buttons, the back button, all twenty star images and submit,
		 * dispatching on view id.
		 */
		@Override
		public void onClick(View view) 
		{
			switch (view.getId()) 
			{
			// Each navigation case stores a number in DispensaryConstant.global_flag for the next
			// screen and starts it with FLAG_ACTIVITY_CLEAR_TOP. It then finishes this activity,
			// which removes the form from the back stack.
			case R.id.d_btn_search:
				DispensaryConstant.global_flag  = 2;
				Intent intent2 = new Intent(this, SearchScreen.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				System.gc();
				finish();
				break;
			case R.id.d_btn_doctors:
				DispensaryConstant.global_flag  = 3;
				Intent intent3 = new Intent(this, Dispensary_Blog.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
				System.gc();
				finish();
				break;
			case R.id.d_btn_dispansary:
				DispensaryConstant.global_flag  = 0;
				Intent intent1 = new Intent(this, DispensaryListScreen.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				System.gc();
				finish();
				break;
			// Back only finishes the activity. The static ratings, toggles and slider strings keep
			// their values for the next instance.
			case R.id.rl_btn_back:
				finish();
				break;
			// The new-deals and deals buttons open the same screen and differ only in the
			// global_flag value, 6 or 5.
			case R.id.d_btn_dct_new:
				DispensaryConstant.global_flag  = 6;
				Intent intent4new = new Intent(this, Dispensary_Deal.class);
				intent4new.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4new);
				System.gc();
				finish();
				break;
			case R.id.d_btn_deals:
				DispensaryConstant.global_flag  = 5;
				Intent intent4 = new Intent(this, Dispensary_Deal.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4);
				System.gc();
				finish();
				break;

			case R.id.d_btn_strains:
				DispensaryConstant.global_flag = 4;
				Intent intent5 = new Intent(this, Dispensary_Strains.class);
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent5);
				System.gc();
				finish();
				break;
				
			// Star 1 only sets the taste rating to 1. It changes no images and no toggles.
			case R.id.dl_image_rating1:
				tastTxt=1;
				break;
				
			// Stars 2 to 5 toggle. With its toggle at 0, tapping star 3 lights stars 2 and 3 and
			// sets the rating to 3; tapping it again turns stars 2 to 5 off and sets the rating
			// back to 1. The image of star 1 is never changed by these cases.
			case R.id.dl_image_rating2:
				if(tst1==0)
				{
					img2.setBackgroundResource(R.drawable.star_onw);
				    img3.setBackgroundResource(R.drawable.star_off);
				    img4.setBackgroundResource(R.drawable.star_off);
				    img5.setBackgroundResource(R.drawable.star_off);
				    tst1=1;
				    tastTxt=2;
				}
				else
				{
					img2.setBackgroundResource(R.drawable.star_off);
				    img3.setBackgroundResource(R.drawable.star_off);
				    img4.setBackgroundResource(R.drawable.star_off);
				    img5.setBackgroundResource(R.drawable.star_off);
				    tst1=0;
				    tastTxt=1;
				}
				break;

			case R.id.dl_image_rating3:
				if(tst2==0)
				{
					img2.setBackgroundResource(R.drawable.star_onw);
				    img3.setBackgroundResource(R.drawable.star_onw);
				    img4.setBackgroundResource(R.drawable.star_off);
				    img5.setBackgroundResource(R.drawable.star_off);
				    tst2=1;
				    tastTxt=3;
				}
				else
				{
					img2.setBackgroundResource(R.drawable.star_off);
				    img3.setBackgroundResource(R.drawable.star_off);
				    img4.setBackgroundResource(R.drawable.star_off);
				    img5.setBackgroundResource(R.drawable.star_off);
				    tst2=0;
				    tastTxt=1;
				}
				break;

			case R.id.dl_image_rating4:
				if(tst3==0)
				{
					img2.setBackgroundResource(R.drawable.star_onw);
				    img3.setBackgroundResource(R.drawable.star_onw);
				    img4.setBackgroundResource(R.drawable.star_onw);
				    img5.setBackgroundResource(R.drawable.star_off);
				    tst3=1;
				    tastTxt=4;
				}
				else
				{
					img2.setBackgroundResource(R.drawable.star_off);
				    img3.setBackgroundResource(R.drawable.star_off);
				    img4.setBackgroundResource(R.drawable.star_off);
				    img5.setBackgroundResource(R.drawable.star_off);
				    tst3=0;
				    tastTxt=1;
				}
				break;

			case R.id.dl_image_rating5:
				if(tst4==0)
				{
					img2.setBackgroundResource(R.drawable.star_onw);
				    img3.setBackgroundResource(R.drawable.star_onw);
				    img4.setBackgroundResource(R.drawable.star_onw);
				    img5.setBackgroundResource(R.drawable.star_onw);
				    tst4=1;
				    tastTxt=5;
				}
				else
				{
					img2.setBackgroundResource(R.drawable.star_off);
				    img3.setBackgroundResource(R.drawable.star_off);
				    img4.setBackgroundResource(R.drawable.star_off);
				    img5.setBackgroundResource(R.drawable.star_off);
				    tst4=0;
				    tastTxt=1;
				}
				break;
				
				
			// The potency row repeats the taste row's logic, using img6 to img10, the potn toggles
			// and PotencyTxt.
			case R.id.dl_image_rating11:
				PotencyTxt=1;
			    
				break;
				
			case R.id.dl_image_rating12:
				if(potn1==0)
				{
					img7.setBackgroundResource(R.drawable.star_onw);
				    img8.setBackgroundResource(R.drawable.star_off);
				    img9.setBackgroundResource(R.drawable.star_off);
				    img10.setBackgroundResource(R.drawable.star_off);
				    potn1=1;
				    PotencyTxt=2;
				}
				else
				{
					img7.setBackgroundResource(R.drawable.star_off);
				    img8.setBackgroundResource(R.drawable.star_off);
				    img9.setBackgroundResource(R.drawable.star_off);
				    img10.setBackgroundResource(R.drawable.star_off);
				    potn1=0;
				    PotencyTxt=1;
				}
				break;

			case R.id.dl_image_rating13:
				if(potn2==0)
				{
					img7.setBackgroundResource(R.drawable.star_onw);
				    img8.setBackgroundResource(R.drawable.star_onw);
				    img9.setBackgroundResource(R.drawable.star_off);
				    img10.setBackgroundResource(R.drawable.star_off);
					potn2=1;
					PotencyTxt=3;
				}
				else
				{
					img7.setBackgroundResource(R.drawable.star_off);
				    img8.setBackgroundResource(R.drawable.star_off);
				    img9.setBackgroundResource(R.drawable.star_off);
				    img10.setBackgroundResource(R.drawable.star_off);
				    potn2=0;
				    PotencyTxt=1;
				}
				break;

			case R.id.dl_image_rating14:
				if(potn3==0)
				{
					img7.setBackgroundResource(R.drawable.star_onw);
				    img8.setBackgroundResource(R.drawable.star_onw);
				    img9.setBackgroundResource(R.drawable.star_onw);
				    img10.setBackgroundResource(R.drawable.star_off);
				    potn3=1;
					PotencyTxt=4;
				}
				else
				{
					img7.setBackgroundResource(R.drawable.star_off);
				    img8.setBackgroundResource(R.drawable.star_off);
				    img9.setBackgroundResource(R.drawable.star_off);
				    img10.setBackgroundResource(R.drawable.star_off);
				    potn3=0;
				    PotencyTxt=1;
				}
				break;

			case R.id.dl_image_rating15:
				if(potn4==0)
				{
					img7.setBackgroundResource(R.drawable.star_onw);
				    img8.setBackgroundResource(R.drawable.star_onw);
				    img9.setBackgroundResource(R.drawable.star_onw);
				    img10.setBackgroundResource(R.drawable.star_onw);
				    potn4=1;
				    PotencyTxt=5;
				}
				else
				{
					img7.setBackgroundResource(R.drawable.star_off);
				    img8.setBackgroundResource(R.drawable.star_off);
				    img9.setBackgroundResource(R.drawable.star_off);
				    img10.setBackgroundResource(R.drawable.star_off);
				    potn4=0;
				    PotencyTxt=1;
				}
				break;
				
				
				
			// The aroma row repeats the same logic, using img11 to img15, the arom toggles and
			// AromaTxt.
			case R.id.dl_image_rating111:
				AromaTxt=1;
				break;
				
			case R.id.dl_image_rating112:
				if(arom1==0)
				{
					img12.setBackgroundResource(R.drawable.star_onw);
				    img13.setBackgroundResource(R.drawable.star_off);
				    img14.setBackgroundResource(R.drawable.star_off);
				    img15.setBackgroundResource(R.drawable.star_off);
				    arom1=1;
				    AromaTxt=2;
				}
				else
				{
					img12.setBackgroundResource(R.drawable.star_off);
				    img13.setBackgroundResource(R.drawable.star_off);
				    img14.setBackgroundResource(R.drawable.star_off);
				    img15.setBackgroundResource(R.drawable.star_off);
				    arom1=0;
				    AromaTxt=1;
				}
				break;

			case R.id.dl_image_rating113:
				if(arom2==0)
				{
					img12.setBackgroundResource(R.drawable.star_onw);
				    img13.setBackgroundResource(R.drawable.star_onw);
				    img14.setBackgroundResource(R.drawable.star_off);
				    img15.setBackgroundResource(R.drawable.star_off);
					arom2=1;
					AromaTxt=3;
				}
				else
				{
					img12.setBackgroundResource(R.drawable.star_off);
				    img13.setBackgroundResource(R.drawable.star_off);
				    img14.setBackgroundResource(R.drawable.star_off);
				    img15.setBackgroundResource(R.drawable.star_off);
				    arom2=0;
				    AromaTxt=1;
				}
				break;

			case R.id.dl_image_rating114:
				if(arom3==0)
				{
					img12.setBackgroundResource(R.drawable.star_onw);
				    img13.setBackgroundResource(R.drawable.star_onw);
				    img14.setBackgroundResource(R.drawable.star_onw);
				    img15.setBackgroundResource(R.drawable.star_off);
				    arom3=1;
					AromaTxt=4;
				}
				else
				{
					img12.setBackgroundResource(R.drawable.star_off);
				    img13.setBackgroundResource(R.drawable.star_off);
				    img14.setBackgroundResource(R.drawable.star_off);
				    img15.setBackgroundResource(R.drawable.star_off);
				    arom3=0;
				    AromaTxt=1;
				}
				break;

			case R.id.dl_image_rating115:
				if(arom4==0)
				{
					img12.setBackgroundResource(R.drawable.star_onw);
				    img13.setBackgroundResource(R.drawable.star_onw);
				    img14.setBackgroundResource(R.drawable.star_onw);
				    img15.setBackgroundResource(R.drawable.star_onw);
				    arom4=1;
				    AromaTxt=5;
				}
				else
				{
					img12.setBackgroundResource(R.drawable.star_off);
				    img13.setBackgroundResource(R.drawable.star_off);
				    img14.setBackgroundResource(R.drawable.star_off);
				    img15.setBackgroundResource(R.drawable.star_off);
				    arom4=0;
				    AromaTxt=1;
				}
				break;
		
				
				
				
			// The appearance row repeats the same logic, using img16 to img20, the app toggles and
			// AppTxt.
			case R.id.dl_image_rating1111:
				AppTxt=1;
				break;
				
			case R.id.dl_image_rating1112:
				if(app1==0)
				{
					img17.setBackgroundResource(R.drawable.star_onw);
				    img18.setBackgroundResource(R.drawable.star_off);
				    img19.setBackgroundResource(R.drawable.star_off);
				    img20.setBackgroundResource(R.drawable.star_off);
				    app1=1;
				    AppTxt=2;
				}
				else
				{
					img17.setBackgroundResource(R.drawable.star_off);
				    img18.setBackgroundResource(R.drawable.star_off);
				    img19.setBackgroundResource(R.drawable.star_off);
				    img20.setBackgroundResource(R.drawable.star_off);
				    app1=0;
				    AppTxt=1;
				}
				break;

			case R.id.dl_image_rating1113:
				if(app2==0)
				{
					img17.setBackgroundResource(R.drawable.star_onw);
				    img18.setBackgroundResource(R.drawable.star_onw);
				    img19.setBackgroundResource(R.drawable.star_off);
				    img20.setBackgroundResource(R.drawable.star_off);
					app2=1;
					AppTxt=3;
				}
				else
				{
					img17.setBackgroundResource(R.drawable.star_off);
				    img18.setBackgroundResource(R.drawable.star_off);
				    img19.setBackgroundResource(R.drawable.star_off);
				    img20.setBackgroundResource(R.drawable.star_off);
				    app2=0;
				    AppTxt=1;
				}
				break;

			case R.id.dl_image_rating1114:
				if(app3==0)
				{
					img17.setBackgroundResource(R.drawable.star_onw);
				    img18.setBackgroundResource(R.drawable.star_onw);
				    img19.setBackgroundResource(R.drawable.star_onw);
				    img20.setBackgroundResource(R.drawable.star_off);
				    app3=1;
					AppTxt=4;
				}
				else
				{
					img17.setBackgroundResource(R.drawable.star_off);
				    img18.setBackgroundResource(R.drawable.star_off);
				    img19.setBackgroundResource(R.drawable.star_off);
				    img20.setBackgroundResource(R.drawable.star_off);
				    app3=0;
				    AppTxt=1;
				}
				break;

			case R.id.dl_image_rating1115:
				if(app4==0)
				{
					img17.setBackgroundResource(R.drawable.star_onw);
				    img18.setBackgroundResource(R.drawable.star_onw);
				    img19.setBackgroundResource(R.drawable.star_onw);
				    img20.setBackgroundResource(R.drawable.star_onw);
				    app4=1;
				    AppTxt=5;
				}
				else
				{
					img17.setBackgroundResource(R.drawable.star_off);
				    img18.setBackgroundResource(R.drawable.star_off);
				    img19.setBackgroundResource(R.drawable.star_off);
				    img20.setBackgroundResource(R.drawable.star_off);
				    app4=0;
				    AppTxt=1;
				}
				break;
				
			case R.id.submit_review:
				// Submitting requires a user ID. When it is empty, a dialog is shown whose OK sets
				// checkFrmWhr to "1", opens LoginActivity and finishes this activity.
				if(Constant.getUserId().equals(""))
	        	{
	        		builder = new AlertDialog.Builder(UserReview.this);
	        		builder.setTitle("User ID");
	        		builder.setMessage( "Please Login, before submitting any reviews ");
	        		builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int id) 
	        					{
	        						Constant.setcheckFrmWhr("1");
	        					 	Intent disp = new Intent(UserReview.this, LoginActivity.class);
	        						UserReview.this.startActivity(disp);
	        						UserReview.this.finish();
	        					}
	        				});
	        			builder.show();
	        	}
	        	else
	        	{
	        		System.out.println("rating which set by us confrmmmmm reviii" + tastTxt + AromaTxt+PotencyTxt+AppTxt);
					try 
					{
						// The text is copied on the UI thread before the worker starts. The
						// progress dialog is indeterminate and not cancelable, so it stays up
						// until handler or the offline branch dismisses it.
						ReviewStr=revieTxt.getText().toString();
						pd = ProgressDialog.show(UserReview.this,"Please wait","Loading...", true, false);
						Thread thread = new Thread(UserReview.this);
						// Each submit tap starts a new thread. While one is running, the modal
						// progress dialog covers the form and stops further taps.
						thread.start();
					} 
					catch (Exception e) 
					{
					}
	        	}
				break;

			default:
				break;
			}
			
		}

		/**
		 * Tracking start and stop only write to the log. Slider values are captured in
		 * onProgressChanged.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar arg0) 
		{
			System.out.println("firsttt");
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) 
		{
			System.out.println("Seccc");
		}
	}
