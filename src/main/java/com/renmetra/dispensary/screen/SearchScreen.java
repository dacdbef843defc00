package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

/**
 * Search tab: a dispensary name or zip code; the results open in From_Main_Search.
 */
public class SearchScreen extends Activity implements View.OnClickListener {

	private Button btn_go;
	private EditText keyword_edit;
	private AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		btn_go = (Button) findViewById(R.id.s_btn_search);
		keyword_edit = (EditText) findViewById(R.id.s_title);

		TabBar.listen(this, this);
		btn_go.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.s_btn_search:
			String keyword = keyword_edit.getText().toString().trim();
			if (keyword.length() == 0) {
				builder = new AlertDialog.Builder(SearchScreen.this);
				builder.setTitle("Search");
				builder.setMessage("Please enter a dispensary name or zip code");
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyword_edit.getWindowToken(), 0);
				i = new Intent(this, From_Main_Search.class);
				i.putExtra("keyword", keyword);
				startActivity(i);
			}
			break;
		case R.id.d_btn_search:
			DispensaryConstant.global_flag = 2;
			keyword_edit.setText("");
			break;
		default:
			TabBar.open(this, v.getId());
			break;
		}
	}
}
