/*
 * Shows the strings passed in the "array" extra in a Gallery through LazyAdapterPhotoGallary,
 * scrolled to the position given by the "id" extra, with a close image and a back button that both
 * end the activity. All setup runs in onCreate inside one try block. Any failure is only printed,
 * and the finally block takes down the loading dialog.
 */
package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renmetra.dispensary.LazyAdapter.LazyAdapterPhotoGallary;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;

public class Dispensary_Gallary_Scroll extends Activity implements
		View.OnClickListener {
	private ImageView close_btn;
	private ImageButton back_btn;
	ProgressDialog pd = null;
	private ArrayList<String> gallaryAry;
	int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate 5555");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dispensary_gallary_scroll);
		try {

			// The dialog is shown before any extras are read and is dismissed once the
			// adapter exists or setup fails.
			pd = ProgressDialog.show(this, "Please wait", "Loading...", true,
					false);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey("array")) {
					gallaryAry = bundle.getStringArrayList("array");
				}
				if (bundle.containsKey("id")) {
					// the photo tapped; index stays 0 (the first photo) when "id" is absent
					index = bundle.getInt("id");
				}
			}

			System.out.println("index = " + index);
			close_btn = (ImageView) findViewById(R.id.title12);
			back_btn = (ImageButton) findViewById(R.id.d_btn_back);
			close_btn.setOnClickListener(this);
			back_btn.setOnClickListener(this);

			Gallery gallery = (Gallery) findViewById(R.id.gallery);

			LazyAdapterPhotoGallary localListMenuAdapter = new LazyAdapterPhotoGallary(
					this, gallaryAry);
			// The dialog is dismissed here on success. The finally block checks isShowing again,
			// so its dismiss only acts when an exception skipped this line.
			if (pd != null && pd.isShowing())
				pd.dismiss();

			gallery.setAdapter(localListMenuAdapter);
			// setSelection treats index as a position among the adapter's items, so "id" must
			// carry a position in the array rather than an identifier.
			gallery.setSelection(index);
		}
		catch(android.net.ParseException  ex)
		{
			ex.printStackTrace();
			
		}
		catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();

		} finally {
			if (pd != null && pd.isShowing())
				pd.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The close image and the back button take the same action: finish returns to the screen
		// below.
		switch (v.getId()) {
		case R.id.title12:
			finish();
			break;
		case R.id.d_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
