/*
 * Collects a new user's registration details, sends them to a SOAP web service on a background
 * thread, and shows the JSON reply on the UI thread. onCreate wires the form, fills three date
 * spinners whose choices are copied onto three buttons, and resizes the bottom tab bar by screen
 * size class. Tapping register copies the form into fields, shows a progress dialog that cannot be
 * cancelled, and starts run() on a new thread with this activity as its Runnable. run() checks
 * connectivity, posts the envelope and parses the reply into the static status, message and userId
 * fields, setting flag when anything throws. It then signals handler or handler1, whose callbacks
 * build the result dialogs on the UI thread.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements View.OnClickListener,Runnable{

	/**
	 * Form inputs; their text is read only when the register button is tapped, not as the user
	 * types.
	 */
	EditText emailEt, userEt, passEt, zipEt, VpassEt;
	/**
	 * Snapshot of the form taken on the UI thread before the worker thread starts, so run() reads
	 * these strings rather than the widgets.
	 */
	public String UserStr, EmailStr, PassStr, ZipStr, VPassStr, GenderStr;
    /**
     * Newsletter opt-in as 0 or 1, toggled by btncheck and sent verbatim in the newsletter
     * element; being static, it is shared by every instance and reset in onCreate.
     */
    public static int CountId = 0;
    /**
     * Second checkbox state, toggled between 0 and 1 by btncheSec; in this class it only changes
     * that button's background.
     */
    private int CountIdSec = 0;
	Button btncheck, btnregistr,btncheSec;
    /**
     * Progress dialog shown while the request runs; it is dismissed and set to null either in the
     * offline branch of run() or at the end of handler's callback.
     */
    private ProgressDialog pd = null;
    /**
     * Set true by run() when the request or parsing throws, and false after each reply line
     * parses; handler reads it to choose between the server error dialog and the status dialogs.
     */
    private boolean flag = false;
	/**
	 * Static results parsed from the last reply line, shared between the worker thread and
	 * handler.
	 */
	public static String status, userId, message;
	/**
	 * SOAP action and endpoint handed to CallwebService.CallWebService together with the envelope.
	 */
	private static String SOAP_ACTION = "urn:quote5#user_register";
	private static String URL = "https://ws.example/ws_new.php#";
	/**
	 * Raw reply text and the outgoing SOAP envelope from the latest run() call.
	 */
	private String StrResp,Enveloped;
	/**
	 * Dialog builder shared by run() and both handlers; handler1 shows whatever builder run()
	 * stored just before signalling it.
	 */
	private AlertDialog.Builder builder;
	public ArrayList<Login> loginData;
	 private ImageButton btn_dispansary_list,btn_search, btn_doctors,btn_strains, btn_map,btn_deal;
	 public String UserTxt="", PassTxt="";

	   ImageButton back;

    private String[] array_spinner;
     Spinner datesp1,datesp2,datesp3;
     /**
      * Buttons that display the selected day, month and year; run() reads their text to build the
      * date of birth.
      */
     Button txtSpin1,txtSpin2,txtSpin3;
     Spinner usergender;
     Button register_spin;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.registration);
	        // Resets the static newsletter flag so each new screen starts with the box unchecked,
	        // matching CountId == 0 in the toggle logic.
	        CountId = 0;
	        // Any exception during setup is caught at the bottom of the method, so the steps after
	        // the failing one are skipped and nothing is reported.
	        try
	        {
	        btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
			btn_search = (ImageButton) findViewById(R.id.d_btn_search);
			btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
			btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
			btn_deal = (ImageButton)findViewById(R.id.d_btn_deals);
			btn_deal.setOnClickListener(this);
			btn_dispansary_list.setOnClickListener(this);
			btn_search.setOnClickListener(this);
			btn_doctors.setOnClickListener(this);
			btn_strains.setOnClickListener(this);
    
	       userEt=(EditText) findViewById(R.id.username_edit);
	       passEt=(EditText) findViewById(R.id.password_edit);
	       emailEt=(EditText) findViewById(R.id.email_edit);
	       VpassEt=(EditText) findViewById(R.id.verifypassword_edit);
	       zipEt=(EditText) findViewById(R.id.zip_edit);
	       usergender=(Spinner) findViewById(R.id.gender_edit);
	       btncheck=(Button) findViewById(R.id.btncheck);
	       btncheSec=(Button) findViewById(R.id.btncheck_sec);
	       btnregistr=(Button) findViewById(R.id.registr_user);
	       txtSpin1=(Button) findViewById(R.id.sppni_txt1);
	       txtSpin2=(Button) findViewById(R.id.sppni_txt2);
	       txtSpin3=(Button) findViewById(R.id.sppni_txt3);
	       
	       btncheck.setOnClickListener(this);
	       btncheSec.setOnClickListener(this);
	       btnregistr.setOnClickListener(this);
	        	
	        	
	        back = (ImageButton) findViewById(R.id.rl_btn_back);
	        back.setOnClickListener(this);
	       datesp1=(Spinner) findViewById(R.id.spinner1);
	       datesp2=(Spinner) findViewById(R.id.spinner2);
	       datesp3=(Spinner) findViewById(R.id.spinner3);
	     String arr[]={"1", "","Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	      
	     // The field initializer starts day at 0 and it is incremented before each add, so days
	     // holds "1" through "31".
	     for ( int i = 0 ; i <31 ; i ++ ){
	    	 day = day+1;
	    	  days.add(i , String.valueOf(day));
	     }
	     
	     // Same pattern as the days: month starts at 0, so monthss holds "1" through "12".
	     for ( int i = 0 ; i < 12; i ++ ){
	    	 month = month+1;
	    	 monthss.add(i, String.valueOf(month));
	     }
	  
	     
	     Calendar cal = Calendar.getInstance();
	     // year starts at 1950 and is incremented before each add, so the 64 entries run from
	     // "1951" (i = 0) to "2014" (i = 63).
	     for ( int i = 0 ; i < 64 ; i ++ ){
	    	 year = year+1;
	    	 yearList.add(i, String.valueOf(year));
	     }
	      
		    
	      
	     
        // datesp2 lists the days, and its listener writes the chosen day onto txtSpin1.
        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,R.layout.spinnertxt, R.id.weekofday,days);
        datesp2.setAdapter(adapter_state);
        datesp2.setOnItemSelectedListener(new CustomOnItemSelectedListener());
        
        
        // datesp1 lists the months, and its listener writes the chosen month onto txtSpin2.
        ArrayAdapter<String> adapter_state2 = new ArrayAdapter<String>(this, R.layout.spinnertxt,R.id.weekofday,monthss);
        datesp1.setAdapter(adapter_state2);
        datesp1.setOnItemSelectedListener(new CustomOnItemSelectedListener2());
        
        
        System.out.println("Year list of the scren"+yearList.size());
        // datesp3 lists the years, and its listener writes the chosen year onto txtSpin3.
        ArrayAdapter<String> adapter_state22 = new ArrayAdapter<String>(this,R.layout.spinnertxt, R.id.weekofday,yearList);
        datesp3.setAdapter(adapter_state22);
        datesp3.setOnItemSelectedListener(new CustomOnItemSelectedListener3());
        
        
        // A width of exactly 720 skips the block below, so the tab buttons keep their layout-file
        // sizes; otherwise the sizes are raw pixel values set through LayoutParams.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth,screenHeight; 
        screenWidth = display.getWidth(); 
        screenHeight = display.getHeight(); 

        // Size the bottom tab buttons by screen size class
        if(screenWidth != 720){
     	   // Large and normal screens get the same sizes: 72 high, 105 wide, with the dispensary
     	   // button at 125.
     	   if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
     		   ViewGroup.LayoutParams para =  btn_deal.getLayoutParams();
     		   para.height= 72;
     		   para.width= 105;
     		   btn_deal.setLayoutParams(para);
     		   
     		   ViewGroup.LayoutParams para2 =  btn_dispansary_list.getLayoutParams();
     		   para2.height= 72;
     		   para2.width= 125;
     		   btn_dispansary_list.setLayoutParams(para2);
     		   
     		   ViewGroup.LayoutParams para3 =  btn_strains.getLayoutParams();
     		   para3.height= 72;
     		   para3.width= 105;
     		   btn_strains.setLayoutParams(para3);
     		   
     		   ViewGroup.LayoutParams para4 =  btn_search.getLayoutParams();
     		   para4.height= 72;
     		   para4.width= 105;
     		   btn_search.setLayoutParams(para4);
     		   
     		   ViewGroup.LayoutParams para5 =  btn_doctors.getLayoutParams();
     		   para5.height= 72;
     		   para5.width= 105;
     		   btn_doctors.setLayoutParams(para5);
     	   } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
     		   ViewGroup.LayoutParams para =  btn_deal.getLayoutParams();
     		   para.height= 72;
     		   para.width= 105;
     		   btn_deal.setLayoutParams(para);
     		   
     		   ViewGroup.LayoutParams para2 =  btn_dispansary_list.getLayoutParams();
     		   para2.height= 72;
     		   para2.width= 125;
     		   btn_dispansary_list.setLayoutParams(para2);
     		   
     		   ViewGroup.LayoutParams para3 =  btn_strains.getLayoutParams();
     		   para3.height= 72;
     		   para3.width= 105;
     		   btn_strains.setLayoutParams(para3);
     		   
     		   ViewGroup.LayoutParams para4 =  btn_search.getLayoutParams();
     		   para4.height= 72;
     		   para4.width= 105;
     		   btn_search.setLayoutParams(para4);
     		   
     		   ViewGroup.LayoutParams para5 =  btn_doctors.getLayoutParams();
     		   para5.height= 72;
     		   para5.width= 105;
     		   btn_doctors.setLayoutParams(para5);
     	   }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
     		   ViewGroup.LayoutParams para =  btn_deal.getLayoutParams();
     		   para.height= 56;
     		   para.width= 80;
     		   btn_deal.setLayoutParams(para);
     		   
     		   ViewGroup.LayoutParams para2 =  btn_dispansary_list.getLayoutParams();
     		   para2.height= 56;
     		   para2.width= 105;
     		   btn_dispansary_list.setLayoutParams(para2);
     		   
     		   ViewGroup.LayoutParams para3 =  btn_strains.getLayoutParams();
     		   para3.height= 56;
     		   para3.width= 80;
     		   btn_strains.setLayoutParams(para3);
     		   
     		   ViewGroup.LayoutParams para4 =  btn_search.getLayoutParams();
     		   para4.height= 56;
     		   para4.width= 80;
     		   btn_search.setLayoutParams(para4);
     		   
     		   ViewGroup.LayoutParams para5 =  btn_doctors.getLayoutParams();
     		   para5.height= 56;
     		   para5.width= 80;
     		   btn_doctors.setLayoutParams(para5);
     	   }else{
     		   ViewGroup.LayoutParams para =  btn_deal.getLayoutParams();
     		   para.height= 56;
     		   para.width= 75;
     		   btn_deal.setLayoutParams(para);
     		   
     		   ViewGroup.LayoutParams para2 =  btn_dispansary_list.getLayoutParams();
     		   para2.height= 56;
     		   para2.width= 80;
     		   btn_dispansary_list.setLayoutParams(para2);
     		   
     		   ViewGroup.LayoutParams para3 =  btn_strains.getLayoutParams();
     		   para3.height= 56;
     		   para3.width= 75;
     		   btn_strains.setLayoutParams(para3);
     		   
     		   ViewGroup.LayoutParams para4 =  btn_search.getLayoutParams();
     		   para4.height= 56;
     		   para4.width= 75;
     		   btn_search.setLayoutParams(para4);
     		   
     		   ViewGroup.LayoutParams para5 =  btn_doctors.getLayoutParams();
     		   para5.height= 56;
     		   para5.width= 75;
     		   btn_doctors.setLayoutParams(para5);
     	   }
     			}
        
	        } catch (ParseException e) {

			} catch (Exception e) {

			} catch (Throwable e) {

			}

	    }
	    
	    /**
	     * Each pause and resume asks the runtime for a garbage collection pass; the platform
	     * lifecycle calls come first.
	     */
	    @Override
		protected void onPause() {
			super.onPause();
			System.gc();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			System.gc();
		}

	    
	    /**
	     * Attached to datesp2, the day spinner: it writes the chosen day onto txtSpin1, which
	     * run() places last in the date of birth.
	     */
	    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    	    @Override
	    	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
	    	            long id) {
	    	    	txtSpin1.setText(parent.getItemAtPosition(pos).toString());
	    	          // Also clears the tag on the month spinner whenever a day is chosen.
	    	          datesp1.setTag("");
	    	    }

	    	    @Override
	    	    public void onNothingSelected(AdapterView<?> parent) {
	    	    }
	    	}
	    /**
	     * Attached to datesp1, the month spinner: it writes the chosen month onto txtSpin2, the
	     * middle part of the date of birth.
	     */
	    public class CustomOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {

    	    @Override
    	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
    	            long id) {
    	    	txtSpin2.setText(parent.getItemAtPosition(pos).toString());
    	    }

    	    @Override
    	    public void onNothingSelected(AdapterView<?> parent) {
    	    }
    	}
	    /**
	     * Attached to datesp3, the year spinner: it writes the chosen year onto txtSpin3, the
	     * first part of the date of birth.
	     */
	    public class CustomOnItemSelectedListener3 implements AdapterView.OnItemSelectedListener {

    	    @Override
    	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
    	            long id) {
    	    	txtSpin3.setText(parent.getItemAtPosition(pos).toString());
    	    }

    	    @Override
    	    public void onNothingSelected(AdapterView<?> parent) {
    	    }
    	}
	    /**
	     * Spinner data; these initializers run at construction, before onCreate fills the lists.
	     */
	    ArrayList<String> days = new ArrayList<String>();
	    int day = 0;
	    int month = 0;
	    int year = 1950;
	    ArrayList<String> yearList = new ArrayList<String>();
	      
	    ArrayList<String> monthss = new ArrayList<String>();

	    /**
	     * Adds one menu item per day, 31 in all, with item id and order both equal to the index
	     * and the day number as title.
	     */
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);

	        for ( int i = 0 ; i < days.size() ; i ++ ){
	            menu.add(0, i, i,  days.get(i));
	        }
	        return true;
	    }
	    /**
	     * Only ids 0 to 4 show a toast; the other day items return false so the platform handles
	     * them.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem menuItem) {
	        boolean result = true;
	        switch (menuItem.getItemId()) {
	        case 0:
	            Toast.makeText(this, "Action Item 0 selected!", Toast.LENGTH_LONG).show();
	            break;
	        case 1:
	            Toast.makeText(this, "Action Item 1 selected!", Toast.LENGTH_LONG).show();
	            break;
	        case 2:
	            Toast.makeText(this, "Action Item 2 selected!", Toast.LENGTH_LONG).show();
	            break;
	        case 3:
	            Toast.makeText(this, "Action Item 3 selected!", Toast.LENGTH_LONG).show();
	            break;
	        case 4:
	            Toast.makeText(this, "Action Item 4 selected!", Toast.LENGTH_LONG).show();
	            break;
	        default:
	            result = false;
	        }

	        return result;
	    }


		 /**
		  * Tab buttons set DispensaryConstant.global_flag, start the target screen with
		  * FLAG_ACTIVITY_CLEAR_TOP and finish this one; the remaining buttons toggle checkboxes or
		  * start registration.
		  */
		 @Override
		 public void onClick(View v) {
		  switch (v.getId()) {
		  case R.id.d_btn_search:
		   DispensaryConstant.global_flag = 2;
		   Intent intent1 = new Intent(RegistrationActivity.this, SearchScreen.class);
		    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent1);
		    System.gc();
		    finish();
		   break;
		  case R.id.d_btn_doctors:
		   DispensaryConstant.global_flag = 3;
		   Intent intent2 = new Intent(RegistrationActivity.this, Dispensary_Blog.class);
		    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent2);
		    System.gc();
		    finish();
		   break;
		  case R.id.d_btn_dispansary:
		   DispensaryConstant.global_flag = 2;
		   Intent intent1dis = new Intent(RegistrationActivity.this, DispensaryListScreen.class);
		     intent1dis.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     startActivity(intent1dis);
		     System.gc();
		     finish();
		   break;
		   
		  // Back only closes this screen and leaves global_flag unchanged.
		  case R.id.rl_btn_back:
		   finish();
		   break;
		  case R.id.d_btn_deals:
		   DispensaryConstant.global_flag = 5;
		   Intent intent4 = new Intent(RegistrationActivity.this, Dispensary_Deal.class);
		    intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent4);  
		    System.gc();
			finish();
		   break;
		  case R.id.d_btn_strains:
		   DispensaryConstant.global_flag = 4;
		   Intent intent3 = new Intent(RegistrationActivity.this, Dispensary_Strains.class);
		    intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent3);
		    System.gc();
		    finish();
		   break;
		   
		   // Flips CountId between 0 and 1 and swaps the drawable to match, so the image always
		   // shows the value that will be sent as newsletter.
		   case R.id.btncheck:
			   if (CountId ==0) {
				   btncheck.setBackgroundResource(R.drawable.checkbox_check);
				   CountId = 1;
			   }else{
				   System.out.println("Resources of the list" + btncheck.getResources());
				   btncheck.setBackgroundResource(R.drawable.checkbox);
				   CountId =0;
			   }
			   break;
			   // Same toggle for the second checkbox, tracked in CountIdSec.
			   case R.id.btncheck_sec:
				   if (CountIdSec ==0) {
					   btncheSec.setBackgroundResource(R.drawable.checkbox_check);
					   CountIdSec = 1;
				   }else{
					   System.out.println("Resources of the list" + btncheck.getResources());
					   btncheSec.setBackgroundResource(R.drawable.checkbox);
					   CountIdSec =0;
				   }
				   break;
			   
		   // Registration runs in two halves: this branch gathers input on the UI thread, and
		   // run() does the network work on a new thread.
		   case R.id.registr_user:
			   try {
		            UserStr = userEt.getText().toString();
		            PassStr = passEt.getText().toString();
		            VPassStr = VpassEt.getText().toString();
		            // On a mismatch the break leaves the switch before the progress dialog or
		            // thread is created, so nothing is sent.
		            if (!PassStr.equals(VPassStr)) {
		            	Toast.makeText(this, "Passwords do not match", Toast.LENGTH_LONG).show();
		            	break;
		            }
		            EmailStr =emailEt.getText().toString();
		            ZipStr = zipEt.getText().toString();
		            GenderStr=usergender.getSelectedItem().toString();
		            // Shown before the thread starts so the dialog exists when run() or handler
		            // later dismisses it; the last argument makes it impossible to cancel.
		            pd = ProgressDialog.show(RegistrationActivity.this,"Please wait","Loading...",true,false);
		            // The thread runs this activity's run(), which reads the fields captured just
		            // above.
		            Thread thread = new Thread((Runnable) RegistrationActivity.this);
		            thread.start();
			   } catch(Exception e){
			   }
		   
		   
		   break;
		  
		  }
		 }
		 /**
		  * Reports true only when an active network exists and is connected or connecting; a
		  * missing ConnectivityManager, no active network or any exception all give false.
		  */
		 private boolean isOline(Context context) {

		     boolean onref = false;
		     try {

		      ConnectivityManager cm = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		      if (cm != null) {
		       NetworkInfo ni = cm.getActiveNetworkInfo();
		       if (ni != null) {
		        onref = ni.isConnectedOrConnecting();
		       }
		      }
		     } catch (Exception e) {
		     }

		     return onref;

		    }

		 /**
		  * Created during construction on the UI thread, so handleMessage runs there even when the
		  * worker thread calls sendEmptyMessage; it only shows the dialog run() prepared in
		  * builder.
		  */
		 private Handler handler1 = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		            AlertDialog alert = builder.create();
		            alert.show(); 
		            
		        }

		 };
		   
		 /**
		  * Runs on the worker thread started by the register button; every result is reported back
		  * through handler or handler1, not by touching the views directly.
		  */
		 @Override
			public void run() {
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				try {
					// The online path always ends by signalling handler, whether the request
					// succeeded or threw.
					if (isOline(this)) {
						try
						{ 
							
						      Calendar c = Calendar.getInstance();
						      System.out.println("Current time => " + c.getTime());
						      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						      String formatedDate = df.format(c.getTime());
							  System.out.println("formattedDate1111111 :"+ formatedDate+"Count date me"+ CountId);
						     // User-typed values pass through TextUtils.htmlEncode so characters
						     // like < and & become entities inside the XML; the date parts and
						     // CountId are built from spinner numbers and sent as they are.
						     Enveloped = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:quote5\"><soapenv:Header/><soapenv:Body> <urn:user_register soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
						    				+ "   <username xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(UserStr) + "</username>"
						    				+ "   <email xsi:type=\"xsd:string\">"  + TextUtils.htmlEncode(EmailStr)+ "</email>"
						    				+ "  <password xsi:type=\"xsd:string\">"+ TextUtils.htmlEncode(PassStr)+ "</password>" 
						    				+ " <zip xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(ZipStr) + "</zip>"
						    				+ "<gender xsi:type=\"xsd:string\">"+TextUtils.htmlEncode(GenderStr)+"</gender>"
						    				+ "<dob xsi:type=\"xsd:string\">"+txtSpin3.getText().toString()+"-"+txtSpin2.getText().toString()+"-"+txtSpin1.getText().toString()+"</dob>"
						    				+ "<newsletter xsi:type=\"xsd:string\">"+CountId+"</newsletter>"
						    				+ " </urn:user_register></soapenv:Body></soapenv:Envelope>";
						    		CallwebService call=new CallwebService();
						    		// A null reply makes the getBytes call below throw, which the
						    		// catch blocks turn into flag = true.
						    		StrResp=call.CallWebService(URL, SOAP_ACTION, Enveloped);
						    		InputStream is=new ByteArrayInputStream(StrResp.getBytes());
						    		System.out.println("mark response"+StrResp);
						    		BufferedReader bfr=new BufferedReader(new InputStreamReader(is));				
									String temp;		
									System.out.println("Response"+StrResp);
									loginData=new ArrayList<Login>();
									// Each line of the reply is parsed as its own JSON object, so
									// with several lines the last one decides status and message.
									while((temp=bfr.readLine())!=null){
										JSONObject jo = new JSONObject(temp);
										status=jo.getString("status");											 
										message=jo.getString("message");
										// userid is read and stored only when status is the string
										// "true"; any other value leaves the earlier userId in
										// place.
										if(status.equals("true")){
											userId=jo.getString("userid");
											Constant.setUserId(userId);
										}
									// flag is cleared only after a line parses, so an empty reply
									// keeps flag at its value from the previous attempt.
									flag = false; 	 
									}
							
						}catch(MalformedURLException me){
							// Any failure while building, sending or parsing ends in flag = true,
							// which handler shows as the server error dialog.
							flag = true;
						} catch(IOException io){
							flag = true;
						} catch(JSONException e){
							flag = true;
							e.printStackTrace();
						}catch (ParseException e) {
						
							flag = true;
						} catch(NullPointerException npe){
							flag = true;
						} catch (org.apache.http.ParseException e) {
							flag = true;
						} catch (Exception e) {
							flag = true;
						} catch (Throwable e) {
							flag = true;
						}
							handler.sendEmptyMessage(0);
					}else{
						// Offline: the progress dialog is closed here, because handler, which
						// normally closes it, is not signalled on this path.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
							pd = null;
						}
						try {
							 // builder is filled before handler1 is signalled, since handler1
							 // shows whatever builder holds when its message arrives.
							 builder = new AlertDialog.Builder(this);
					            builder.setTitle("Connection Support");
					            builder.setMessage("Connection not available");
					            builder.setPositiveButton("ok",
					                    new DialogInterface.OnClickListener() {
					                        public void onClick(DialogInterface dialog, int which) {
					                            dialog.cancel();
					                        }
					                    });
					            // Message 0 is sent, but handler1 ignores the message and only
					            // shows the stored builder.
					            handler1.sendEmptyMessage(0);
					    } catch (Exception e) {
						}
						
					}
					
					
			}catch (ParseException e) {
				
			} catch (Exception e) {
				
			}
				
			}
		
		 /**
		  * Also created on the UI thread, so the dialogs and screen changes below run there; it
		  * ends by dismissing the progress dialog shown at registration.
		  */
		 private Handler handler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		            // A worker-thread failure takes priority over whatever status the static
		            // fields still hold.
		            if (flag) {
		            	 builder = new AlertDialog.Builder(RegistrationActivity.this);
						    builder.setTitle("Connection Support");
						    builder.setMessage("Server Not supporting,try later");
						    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
						    builder.show();  
		            } else {
			            // A null status, meaning no reply line was parsed so far, or "false" shows
			            // the server's message as the error text.
			            if(status == null || status.equals("false")){
							 builder = new AlertDialog.Builder(RegistrationActivity.this);
							    builder.setTitle("Registration Problem");
							    builder.setMessage(message);
							    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
							    builder.show();
						}else{
							// Any status other than null or "false" counts as success; the user
							// name typed in the form is saved before the dialog appears.
							Constant.setuserName(UserStr);
						    
							 builder = new AlertDialog.Builder(RegistrationActivity.this);
							    builder.setTitle("Login");
							    builder.setMessage("Registration Successfully");
							    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// getcheckFrmWhr selects the next screen after OK: "1"
										// opens UserReview, "2" opens Strain_Photo_Upload,
										// anything else opens DispensaryListScreen; each branch
										// finishes this screen.
										if(Constant.getcheckFrmWhr().equals("1"))
										{
											Intent disp = new Intent(RegistrationActivity.this, UserReview.class);
											startActivity(disp);
											finish();
										}  else if(Constant.getcheckFrmWhr().equals("2"))
										{
											Intent disp = new Intent(RegistrationActivity.this, Strain_Photo_Upload.class);
											startActivity(disp);
											finish();
										} else{
											Intent disp = new Intent(RegistrationActivity.this, DispensaryListScreen.class);
											startActivity(disp);
											finish();	
										}	
									}
								});
							    builder.show();
						}
		            }

		            // Runs after every branch above, so the progress dialog closes whatever the
		            // result; the null check covers it having been dismissed already.
		            if (pd != null && pd.isShowing()){
			            	pd.dismiss();
			    			pd = null;
			            }
		            }
		 };
}
