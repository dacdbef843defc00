package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

/**
 * Writing a review of a dispensary: a title, the text, and ratings for knowledge, location,
 * price, quality, atmosphere and overall. Reached from a reviews tab once the user is logged in
 * (after login through checkFrmWhr "3"). The dispensary is the one whose reviews were shown last.
 */
public class ListingReview extends Activity implements View.OnClickListener {

	/** The dispensary being reviewed, set by the reviews tab before it opens this screen or the login. */
	public static String dispensary_id = "", dispensary_name = "";

	private String titleStr, reviewStr;
	private int know, loc, price, qua, bat, overall;
	private EditText title_edit, review_edit;
	private RatingBar know_rating, loc_rating, price_rating, qua_rating, bat_rating, overall_rating;
	private Button submit_rev;
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_update_listing);

		((TextView) findViewById(R.id.dl_title)).setText(dispensary_name);
		title_edit = (EditText) findViewById(R.id.titl_edit);
		review_edit = (EditText) findViewById(R.id.descr_edit);
		know_rating = (RatingBar) findViewById(R.id.know_rating);
		loc_rating = (RatingBar) findViewById(R.id.loc_rating);
		price_rating = (RatingBar) findViewById(R.id.price_rating);
		qua_rating = (RatingBar) findViewById(R.id.qua_rating);
		bat_rating = (RatingBar) findViewById(R.id.bat_rating);
		overall_rating = (RatingBar) findViewById(R.id.overall_rating);
		submit_rev = (Button) findViewById(R.id.submit_review);
		btn_back = (ImageButton) findViewById(R.id.rl_btn_back);

		submit_rev.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		TabBar.listen(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	private SoapSubmit submit = new SoapSubmit(this, "Review Update ", "Review Update Fail ") {
		String url() {
			return DispensaryConstant.LISTING_REVIEW_URL;
		}

		String action() {
			return DispensaryConstant.LISTING_REVIEW_ACTION;
		}

		String envelope() {
			// the title and text are user input, so they are escaped before they go into the XML
			return "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:quote5\"><soapenv:Header/><soapenv:Body><urn:review_dispensary soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
					+ "<userid xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(Constant.getUserId()) + "</userid>"
					+ "<dispensary_id xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(dispensary_id) + "</dispensary_id>"
					+ "<title xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(titleStr) + "</title>"
					+ "<review xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(reviewStr) + "</review>"
					+ "<know_rating xsi:type=\"xsd:string\">" + know + "</know_rating>"
					+ "<loc_rating xsi:type=\"xsd:string\">" + loc + "</loc_rating>"
					+ "<price_rating xsi:type=\"xsd:string\">" + price + "</price_rating>"
					+ "<qua_rating xsi:type=\"xsd:string\">" + qua + "</qua_rating>"
					+ "<bat_rating xsi:type=\"xsd:string\">" + bat + "</bat_rating>"
					+ "<overall_rating xsi:type=\"xsd:string\">" + overall + "</overall_rating>"
					+ "</urn:review_dispensary></soapenv:Body></soapenv:Envelope>";
		}
	};

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit_review:
			if (Constant.getUserId().equals("")) {
				SoapSubmit.askLogin(this, "3");
			} else {
				titleStr = title_edit.getText().toString();
				reviewStr = review_edit.getText().toString();
				know = (int) know_rating.getRating();
				loc = (int) loc_rating.getRating();
				price = (int) price_rating.getRating();
				qua = (int) qua_rating.getRating();
				bat = (int) bat_rating.getRating();
				overall = (int) overall_rating.getRating();
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(review_edit.getWindowToken(), 0);
				submit.start("Loading...");
			}
			break;
		case R.id.rl_btn_back:
			finish();
			break;
		default:
			TabBar.open(this, view.getId());
			break;
		}
	}
}
