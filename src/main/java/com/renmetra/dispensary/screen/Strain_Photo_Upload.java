package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.dispensary.common.Constant;
import com.valberen.dispensary.screen.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adding a photo to the strain in Constant: the photo is taken with the camera or picked from
 * the gallery, cropped by a crop application (several are offered as CropOptions), and sent to
 * the web service. The user is logged in first (checkFrmWhr "2").
 */
public class Strain_Photo_Upload extends Activity implements View.OnClickListener {

	public static String URL = "https://reviews.example/ws_new.php#";
	public static String SOAP_ACTION = "urn:quote5#upload_strain_photo";

	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;

	private Uri mImageCaptureUri;
	private boolean mFromCamera;
	private Bitmap photo;
	private ImageView photo_view;
	private Button btn_choose, btn_upload;
	private ImageButton btn_back;
	private AlertDialog.Builder builder;
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strain_photo_uploade);

		((TextView) findViewById(R.id.dl_title)).setText(Constant.getStrainName());
		photo_view = (ImageView) findViewById(R.id.uploadeimg);
		btn_choose = (Button) findViewById(R.id.photo_up);
		btn_upload = (Button) findViewById(R.id.d_btn_imageupdate);
		btn_back = (ImageButton) findViewById(R.id.rl_btn_back);

		btn_choose.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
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

	/** Offers the camera or the gallery as the source of the photo. */
	private void choosePhoto() {
		final String[] items = new String[] { "Take from camera", "Select from gallery" };
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Image");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					mFromCamera = true;
					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_strain_"
							+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					try {
						startActivityForResult(intent, PICK_FROM_CAMERA);
					} catch (Exception e) {
						Toast.makeText(Strain_Photo_Upload.this, "Can not find camera app", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					mFromCamera = false;
					startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			deleteCameraFile();
			return;
		}
		switch (requestCode) {
		case PICK_FROM_CAMERA:
			doCrop();
			break;
		case PICK_FROM_FILE:
			mImageCaptureUri = data.getData();
			doCrop();
			break;
		case CROP_FROM_CAMERA:
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				photo_view.setImageBitmap(photo);
			}
			deleteCameraFile();
			break;
		default:
			break;
		}
	}

	private void deleteCameraFile() {
		if (mFromCamera && mImageCaptureUri != null && "file".equals(mImageCaptureUri.getScheme())) {
			File f = new File(mImageCaptureUri.getPath());
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * Hands the photo to a crop application: the only one directly, or the user's choice when
	 * several can crop.
	 */
	private void doCrop() {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
		int size = list.size();
		if (size == 0) {
			Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
			deleteCameraFile();
			return;
		}
		intent.setData(mImageCaptureUri);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		if (size == 1) {
			Intent i = new Intent(intent);
			ResolveInfo res = list.get(0);
			i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			startActivityForResult(i, CROP_FROM_CAMERA);
		} else {
			for (ResolveInfo res : list) {
				final CropOption co = new CropOption();
				co.title = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
				co.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
				co.appIntent = new Intent(intent);
				co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				cropOptions.add(co);
			}
			CropOptionAdapter adapter = new CropOptionAdapter(getApplicationContext(), cropOptions);
			AlertDialog.Builder cropBuilder = new AlertDialog.Builder(this);
			cropBuilder.setTitle("Choose Crop App");
			cropBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
				}
			});
			cropBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					deleteCameraFile();
				}
			});
			cropBuilder.create().show();
		}
	}

	/** Rows of the crop-application choice (layout crop_selector): icon and name. */
	private static class CropOptionAdapter extends ArrayAdapter<CropOption> {
		private ArrayList<CropOption> mOptions;
		private LayoutInflater mInflater;

		CropOptionAdapter(Context context, ArrayList<CropOption> options) {
			super(context, R.layout.crop_selector, options);
			mOptions = options;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.crop_selector, group, false);
			}
			CropOption item = mOptions.get(position);
			if (item != null) {
				((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
			}
			return convertView;
		}
	}

	private SoapSubmit upload = new SoapSubmit(this, "Photo Upload", "Photo Upload Fail") {
		String url() {
			return URL;
		}

		String action() {
			return SOAP_ACTION;
		}

		String envelope() {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			String image = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
			return "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:quote5\"><soapenv:Header/><soapenv:Body><urn:upload_strain_photo soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
					+ "<userid xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(Constant.getUserId()) + "</userid>"
					+ "<strainid xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(Constant.getStrainID()) + "</strainid>"
					+ "<strainname xsi:type=\"xsd:string\">" + TextUtils.htmlEncode(Constant.getStrainName()) + "</strainname>"
					+ "<image xsi:type=\"xsd:string\">" + image + "</image>"
					+ "</urn:upload_strain_photo></soapenv:Body></soapenv:Envelope>";
		}

		void read(JSONObject jo) {
			imageUrl = jo.optString("image", null);
		}

		void accepted() {
			if (imageUrl != null && imageUrl.length() > 0) {
				Constant.setStrainImguppp(imageUrl);
			}
		}
	};

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.photo_up:
			choosePhoto();
			break;
		case R.id.d_btn_imageupdate:
			if (Constant.getUserId().equals("")) {
				SoapSubmit.askLogin(this, "2");
			} else if (photo == null) {
				Toast.makeText(this, "Please select a photo first", Toast.LENGTH_SHORT).show();
			} else {
				upload.start("Uploading...");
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
