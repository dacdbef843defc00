/*
 * Drives a login screen: the user types a name and password, and a background thread sends them to
 * a web service as a SOAP request and reads the JSON reply line by line. The worker thread and two
 * Handlers share the fields flag, stats, message, builder and pd, so the thread must fill them
 * before it posts. The handlers then show the result dialog on the main thread and route onward by
 * Constant.getcheckFrmWhr(). The same screen also offers an anonymous login and a row of
 * image-button tabs that leave for other screens.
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
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

/**
 * One onClick serves the login, register, anonymous and tab views, and run is the body of the
 * worker thread that onClick starts for a login.
 */
public class LoginActivity extends Activity implements OnClickListener,Runnable{
	
	Button loginbtn;
	TextView register;
	private ImageButton btn_dispansary_list;
	private ImageButton btn_search;
	private ImageButton btn_doctors;
	private ImageButton btn_strains;
	private ImageButton btn_deal;
	EditText eUsername,ePassword;
	ImageButton backBtn;
	TextView tvLog;
	/**
	 * Progress dialog shown while a login request runs. It is dismissed and set to null by
	 * handler, or dismissed on the offline path in run.
	 */
	private ProgressDialog pd = null;
	/**
	 * Set to true by run when the request or parse fails in any caught way; handler reads it to
	 * choose the server-error dialog over the login result.
	 */
	private boolean flag = false;
	public ArrayList<Login> loginData;
	private AlertDialog.Builder builder;
	/**
	 * Static, so the last typed credentials outlive this Activity instance; the anonymous login
	 * also stores UserTxt as the user name.
	 */
	public static String UserTxt = "", PassTxt = "";
	/**
	 * stats and message hold the values from the last JSON line run parsed, and handler reads them
	 * afterwards.
	 */
	String userId,stats,message;
	private String StrResp, Enveloped;
	/**
	 * Passed with URL to CallwebService.CallWebService as the SOAP action of the login request.
	 */
	private static String SOAP_ACTION = "urn:quote5#user_login";
	private static String URL="https://www.service.example/ws_new.php#";
	private static String SOAP_ACTION_pass=" urn:quote5# forget_pass";
	/**
	 * Sets up the views, listeners and tab sizes. If a user id is already stored, it shows a
	 * dialog whose OK closes the screen; the dialog does not block, so the setup below still runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);		
		// Any exception thrown during setup is caught and ignored below, so the steps after the
		// failing one are skipped without notice.
		try{
			if(!Constant.getUserId().equals("")){
				builder = new AlertDialog.Builder(this);
				builder.setTitle("Login Information");
				builder.setMessage("User Already Login");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.cancel();						
					}
				});
				builder.show();
			}
			
			System.out.println("Here");
			
			loginbtn = (Button) findViewById(R.id.login_user_uppppp);
			register = (TextView) findViewById(R.id.register_up);
			
			btn_dispansary_list = (ImageButton) findViewById(R.id.d_btn_dispansary);
			btn_search = (ImageButton) findViewById(R.id.d_btn_search);
			btn_doctors = (ImageButton) findViewById(R.id.d_btn_doctors);
			btn_strains = (ImageButton) findViewById(R.id.d_btn_strains);
			btn_deal = (ImageButton) findViewById(R.id.d_btn_deals);
			eUsername = (EditText)findViewById(R.id.username_edit);
			ePassword = (EditText)findViewById(R.id.password_edit);
			
			backBtn = (ImageButton)findViewById(R.id.rl_btn_back);
			
			backBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			tvLog=(TextView)findViewById(R.id.ano_user);
			tvLog.setOnClickListener(this);
			// The anonymous-login link shows only for the two origins, "1" and "2", that the
			// anonymous path later routes from.
			if(Constant.getcheckFrmWhr().equals("1") || Constant.getcheckFrmWhr().equals("2"))
				tvLog.setVisibility(View.VISIBLE);
			else
				tvLog.setVisibility(View.GONE);
			
			// A tap on empty space in the body hides the soft keyboard opened for the username
			// field.
			RelativeLayout base = (RelativeLayout) findViewById(R.id.bodyWrapper);
			base.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(eUsername.getWindowToken(), 0);
				}
			});
			System.out.println("Here123");
			
            
			loginbtn.setOnClickListener(this);
			register.setOnClickListener(this);
			
			btn_deal.setOnClickListener(this);
    		btn_dispansary_list.setOnClickListener(this);
    		btn_search.setOnClickListener(this);
    		btn_doctors.setOnClickListener(this);
    		btn_strains.setOnClickListener(this);
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();  
			int height = display.getHeight();  
			// A display exactly 720 pixels wide keeps the sizes set in the layout. Other displays
			// get fixed pixel sizes for the five tabs, chosen by the screen-size bucket.
			if(width == 720)
			{
				
			}else
    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
	    		
	    		// Large screens: every tab 72 px high, 105 px wide, except the dispensary tab at
	    		// 125 px.
	    		ViewGroup.LayoutParams params1 = btn_deal.getLayoutParams();
	            params1.height = 72;
	    		params1.width = 105;
	    		btn_deal.setLayoutParams(params1);
	    		
	    		ViewGroup.LayoutParams params2 = btn_dispansary_list.getLayoutParams();
	            params2.height = 72;
	    		params2.width = 125;
	    		btn_dispansary_list.setLayoutParams(params2);
	    		
	    		ViewGroup.LayoutParams params3 = btn_strains.getLayoutParams();
	            params3.height = 72;
	    		params3.width = 105;
	    		btn_strains.setLayoutParams(params3);
	    		
	    		ViewGroup.LayoutParams params4 = btn_search.getLayoutParams();
	            params4.height = 72;
	    		params4.width = 105;
	    		btn_search.setLayoutParams(params4);
	    		
	    		ViewGroup.LayoutParams params5 = btn_doctors.getLayoutParams();
	            params5.height = 72;
	    		params5.width = 105;
	    		btn_doctors.setLayoutParams(params5);
	    		
    		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    		
	    		// Normal screens use the same sizes as large ones.
	    		ViewGroup.LayoutParams params1 = btn_deal.getLayoutParams();
	            params1.height = 72;
	    		params1.width = 105;
	    		btn_deal.setLayoutParams(params1);
	    		
	    		ViewGroup.LayoutParams params2 = btn_dispansary_list.getLayoutParams();
	            params2.height = 72;
	    		params2.width = 125;
	    		btn_dispansary_list.setLayoutParams(params2);
	    		
	    		ViewGroup.LayoutParams params3 = btn_strains.getLayoutParams();
	            params3.height = 72;
	    		params3.width = 105;
	    		btn_strains.setLayoutParams(params3);
	    		
	    		ViewGroup.LayoutParams params4 = btn_search.getLayoutParams();
	            params4.height = 72;
	    		params4.width = 105;
	    		btn_search.setLayoutParams(params4);
	    		
	    		ViewGroup.LayoutParams params5 = btn_doctors.getLayoutParams();
	            params5.height = 72;
	    		params5.width = 105;
	    		btn_doctors.setLayoutParams(params5);
	    		
    		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    		
	    		
	    		// Small screens: 56 px high, 80 px wide, dispensary tab 105 px.
	    		ViewGroup.LayoutParams params1 = btn_deal.getLayoutParams();
	            params1.height = 56;
	    		params1.width = 80;
	    		btn_deal.setLayoutParams(params1);
	    		
	    		ViewGroup.LayoutParams params2 = btn_dispansary_list.getLayoutParams();
	            params2.height = 56;
	    		params2.width = 105;
	    		btn_dispansary_list.setLayoutParams(params2);
	    		
	    		ViewGroup.LayoutParams params3 = btn_strains.getLayoutParams();
	            params3.height = 56;
	    		params3.width = 80;
	    		btn_strains.setLayoutParams(params3);
	    		
	    		ViewGroup.LayoutParams params4 = btn_search.getLayoutParams();
	            params4.height = 56;
	    		params4.width = 80;
	    		btn_search.setLayoutParams(params4);
	    		
	    		ViewGroup.LayoutParams params5 = btn_doctors.getLayoutParams();
	            params5.height = 56;
	    		params5.width = 80;
	    		btn_doctors.setLayoutParams(params5);
				}else{
	    		
	    		// Any other size bucket, such as xlarge or undefined: 56 px high, 75 px wide,
	    		// dispensary tab 80 px.
	    		ViewGroup.LayoutParams params1 = btn_deal.getLayoutParams();
	            params1.height = 56;
	    		params1.width = 75;
	    		btn_deal.setLayoutParams(params1);
	    		
	    		ViewGroup.LayoutParams params2 = btn_dispansary_list.getLayoutParams();
	            params2.height = 56;
	    		params2.width = 80;
	    		btn_dispansary_list.setLayoutParams(params2);
	    		
	    		ViewGroup.LayoutParams params3 = btn_strains.getLayoutParams();
	            params3.height = 56;
	    		params3.width = 75;
	    		btn_strains.setLayoutParams(params3);
	    		
	    		ViewGroup.LayoutParams params4 = btn_search.getLayoutParams();
	            params4.height = 56;
	    		params4.width = 75;
	    		btn_search.setLayoutParams(params4);
	    		
	    		ViewGroup.LayoutParams params5 = btn_doctors.getLayoutParams();
	            params5.height = 56;
	    		params5.width = 75;
	    		btn_doctors.setLayoutParams(params5);
			}
		}catch (ParseException e) {
		}
		catch (Exception e) {
		}
		catch (Throwable e) {
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && requestCode == 2){	
			finish();
		}
	}
	
	/**
	 * onPause and onResume each only ask the runtime for a garbage collection after the usual
	 * lifecycle call.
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
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab writes its own value to DispensaryConstant.global_flag (dispensary 0, search 2,
		// doctors 3, strains 4, deals 5), then starts its screen with FLAG_ACTIVITY_CLEAR_TOP and
		// closes this one.
		case R.id.d_btn_deals: {			
			DispensaryConstant.global_flag = 5;
			Intent intent4 = new Intent(LoginActivity.this,Dispensary_Deal.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			startActivity(intent4);
 			System.gc();
 			finish();
			break;
		}
		case R.id.d_btn_search: {
			DispensaryConstant.global_flag = 2;
			Intent intent1 = new Intent(LoginActivity.this,SearchScreen.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			System.gc();
			finish();
			break;
		}
		
		case R.id.d_btn_strains: {			
			DispensaryConstant.global_flag = 4;
			Intent intent3 = new Intent(LoginActivity.this,Dispensary_Strains.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			startActivity(intent3);
 			System.gc();
 			finish();
			break;
		}
		
		case R.id.d_btn_doctors: {
			DispensaryConstant.global_flag = 3;
			Intent intent2 = new Intent(LoginActivity.this,Dispensary_Blog.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			System.gc();
			finish();
			break;
		}	
		case R.id.d_btn_dispansary: {			
			DispensaryConstant.global_flag = 0;
			Intent intent1dis = new Intent(LoginActivity.this,DispensaryListScreen.class);
			intent1dis.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			startActivity(intent1dis);
 			System.gc();
 			finish();
			break;
		}
		case R.id.login_user_uppppp:
			try	{
				// The credentials are copied on the main thread because the worker thread reads
				// only these static strings and not the EditTexts.
				UserTxt = eUsername.getText().toString();
				PassTxt = ePassword.getText().toString();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(eUsername.getWindowToken(), 0);
				// Indeterminate and not cancelable, so the user cannot dismiss it before handler
				// does.
				pd = ProgressDialog.show(LoginActivity.this, "Please wait", "Loading...", true,false);
				// This Activity is the Runnable, so the new thread executes run.
				Thread thread = new Thread(LoginActivity.this);
				thread.start();	
			}catch (Exception e) {
			}
			break;
		case R.id.register_up:
			// The login screen is not finished here, so going back from registration returns to
			// it.
			Intent regLog = new Intent(LoginActivity.this, RegistrationActivity.class);
			startActivity(regLog);
			break;
		case R.id.ano_user:
			
			// Stores whatever UserTxt holds, which is an empty string if no login was tried in
			// this process.
			Constant.setuserName(UserTxt);
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Login");
			builder.setMessage("Login Successfully as Anonymous User");
			builder.setPositiveButton("ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginbtn.setText("LogOut Anonymous");
							// The fixed id "999999" is stored only when OK is pressed. After that,
							// only origins "1" and "2" move on to another screen; any other origin
							// stays here.
							Constant.setUserId("999999");
							
							if(Constant.getcheckFrmWhr().equals("1")){
								Intent disp = new Intent(LoginActivity.this,UserReview.class);
								startActivity(disp);				
								finish();
							}else if(Constant.getcheckFrmWhr().equals("2")){
								Intent disp = new Intent(LoginActivity.this, Strain_Photo_Upload.class);
								startActivity(disp);				
								finish();
							}
						}
					});
			builder.show();
			break;
			
		}

	}

	/**
	 * Runs on the worker thread. It builds the request, calls the service, parses the reply and
	 * posts to handler, or to handler1 when offline or when an uncaught error reaches the outer
	 * catch.
	 */
	@Override
	public void run() {
		WifiManager systemService = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		try {
			
			// No network, or any error while checking, takes the "Connection not available" path
			// without a request.
			if(isOline(this))	{
				
				try{  
            		Calendar c = Calendar.getInstance(); 
        		   System.out.println("Current time => "+c.getTime());

        		   SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        		   
        		   String formatedDate = df.format(c.getTime());
        		   System.out.println("formattedDate1111111 :" + formatedDate);
    			    
    			   // Both credentials pass through escapeXml, so characters such as < or & in a
    			   // password cannot break the XML body.
    			   Enveloped = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
            				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            				+ "xmlns:urn=\"urn:quote5\"> <soapenv:Header/><soapenv:Body><urn:user_login soapenv:encodingStyle=\""
            				+ "http://schemas.xmlsoap.org/soap/encoding/\"><username xsi:type=\"xsd:string\">" + escapeXml(UserTxt) + "</username><password xsi:type=\"xsd:string\">" + escapeXml(PassTxt) + "</password>   </urn:user_login> </soapenv:Body></soapenv:Envelope>";
    			    CallwebService call = new CallwebService();
    			    StrResp = call.CallWebService(URL, SOAP_ACTION, Enveloped);
    			    System.out.println("Sstem.out.println"+StrResp);
    				
    				
    			    // An empty reply marks a failure and posts to handler right away.
    			    if("".equals(StrResp)){
    			    	System.out.println("Enter When StResp is Blank");
    			    	flag = true;
    			    	handler.sendEmptyMessage(0);
    				}
    					
    		 		// The reply is read as one JSON object per line. For example,
    		 		// {"status":"true","message":"ok","userid":"42"} stores 42 as the user id, and
    		 		// a later line overwrites stats and message.
    		 		InputStream is = new ByteArrayInputStream(StrResp.getBytes());
    			    
    				BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
    				loginData = new ArrayList<Login>();
    				 
    				String abc;	
    				JSONObject jo;
    				
				 while ((abc = bfr.readLine()) != null) {
						
						jo = new JSONObject(abc);
						Login login = new Login();
						
						stats = jo.getString("status");
						message = jo.getString("message");
						// Only the exact string "true" stores a user id; any other status leaves
						// the stored id unchanged.
						if(stats.equals("true")){
							userId = jo.getString("userid");
							Constant.setUserId(userId);
						}
				    }
				 }catch(HttpHostConnectException e){			 			
						// Every caught failure type here only sets flag; the text the user sees is
						// chosen later in handler.
						flag = true;
				 }
	    		 catch (MalformedURLException e) {
	    			 flag = true;
	    		 }catch (IOException e) {
	    			flag = true;
	    		 }catch (org.apache.http.ParseException e) {
	    		 	flag = true;
	    		 }catch (NullPointerException e) {			
	    		 	flag = true;
	    		 }catch (Exception e) {			
	                flag = true;
	    		 } catch (Throwable e) {
	                 flag = true;
	 			}
				// Posts once parsing ends or a failure is caught; handler then reads flag, stats
				// and message.
				handler.sendEmptyMessage(0);
			}else{
				
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				try {
					builder = new AlertDialog.Builder(this);
					builder.setTitle("Connection Support");
					builder.setMessage("Connection not available");
					builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					// The builder is only prepared on this thread; handler1 creates and shows the
					// dialog on the main thread.
					handler1.sendEmptyMessage(0);
				} catch (Exception e) {
				}
			}

		} catch (ParseException e) {
			flag = true;
		} catch (Exception e) {
			// Any exception that reaches here is reported with the same offline dialog through
			// handler1.
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Connection Support");
			builder.setMessage("Connection not available");
			builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			handler1.sendEmptyMessage(0);
		}		
		
	}

	// Escapes user input before it is placed into the SOAP envelope.
	private static String escapeXml(String text) {
		// Null becomes an empty element. & is replaced first so that the entities added for the
		// other characters are not escaped again; for example a<b becomes a&lt;b and not
		// a&amp;lt;b.
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Created when the Activity is built on the main thread, so it runs there; it shows whatever
	 * builder the worker thread last prepared.
	 */
	private Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			AlertDialog alert=builder.create();
			alert.show();
		}	
	};
	/**
	 * Also bound to the main thread; it turns the worker thread's results into one dialog and then
	 * clears the progress dialog.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
				// A failure takes priority over any status that was parsed before it happened.
				if(flag){
					builder = new AlertDialog.Builder(LoginActivity.this);
					builder.setTitle("Connection Support");
					 builder.setMessage("Server Not supporting,try later");
					 builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
     					 @Override
     					 public void onClick(DialogInterface dialog, int which) {
     							dialog.cancel();
						}
				   });
				  builder.show();
				}else{
					// The server's own message is shown only for the status "false"; every other
					// status counts as success.
					if(stats.equals("false")){
						builder = new AlertDialog.Builder(LoginActivity.this);
						builder.setTitle("Login Problem");
						builder.setMessage(message);
						builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.show();
					}else{
						// The typed name is saved as the user name before the success dialog
						// appears.
						Constant.setuserName(UserTxt);
						builder = new AlertDialog.Builder(LoginActivity.this);
						builder.setTitle("Login");
						builder.setMessage("Login Successfully");
						builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loginbtn.setText("LogOut");
								// Origin "1" goes to UserReview, "2" to Strain_Photo_Upload, "3"
								// to ListingReview, and anything else to the dispensary list; each
								// then closes the login screen.
								if(Constant.getcheckFrmWhr().equals("1")){
									Intent disp = new Intent(LoginActivity.this,UserReview.class);
									startActivity(disp);				
									finish();
								}else if(Constant.getcheckFrmWhr().equals("2")){
									Intent disp = new Intent(LoginActivity.this, Strain_Photo_Upload.class);
									startActivity(disp);				
									finish();
								}
								else if(Constant.getcheckFrmWhr().equals("3")){
									Intent disp = new Intent(LoginActivity.this,ListingReview.class);
									startActivity(disp);				
									finish();
								}
								else{
									Intent disp = new Intent(LoginActivity.this,DispensaryListScreen.class);
									startActivity(disp);
									finish();
								}
								}
						});
						builder.show();
						}
			}
				// Runs after every branch, so the progress dialog is dismissed and released once
				// per finished request.
				if(pd != null && pd.isShowing()){
					pd.dismiss();
					pd = null;
				}
		}
	};
	/**
	 * Returns true when the active network is connected or connecting. It returns false when there
	 * is no connectivity service, no active network, or when the check throws.
	 */
	private boolean isOline(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null)
					connected = ni.isConnectedOrConnecting();

			}

		} catch (Exception e) {
		}
		return connected;

	}
}
