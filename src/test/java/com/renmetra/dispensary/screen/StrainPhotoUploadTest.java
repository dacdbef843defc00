package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.renmetra.dispensary.common.Constant;
import com.valberen.dispensary.screen.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Uploading a strain photo: pick, crop, send; the strain's photos then include it. */
public class StrainPhotoUploadTest extends ServerTestBase {

	@Test
	public void pickedAndCroppedPhotoIsUploadedToTheStrain() {
		Constant.setUserId("1");
		Constant.setStrainId("5");
		Constant.setStrainName("Green Crack");
		// the device has one crop application
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "com.android.gallery";
		crop.activityInfo.name = "com.android.gallery.CropImage";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);

		Strain_Photo_Upload a = Robolectric.buildActivity(Strain_Photo_Upload.class).setup().get();
		a.findViewById(R.id.photo_up).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/DCIM/strain.jpg")));
		IntentForResult cropping = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", cropping.intent.getAction());
		shadowOf(a).receiveResult(cropping.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

		a.findViewById(R.id.d_btn_imageupdate).performClick();
		waitFor("the upload", () -> "Thank you, your photo has been uploaded".equals(alertMessage()));

		List<Map<String, String>> photos = server.data().all("photo", "strain", "5");
		assertEquals(1, photos.size());
		assertTrue(Constant.StrainImguppp.endsWith(photos.get(0).get("file")));
	}

	@Test
	public void cancellingTheCropChoiceKeepsThePickedPhoto() throws Exception {
		// the device has two crop applications, so the user is asked which one to use
		for (String app : new String[] { "CropImage", "PhotoCrop" }) {
			ResolveInfo crop = new ResolveInfo();
			crop.activityInfo = new ActivityInfo();
			crop.activityInfo.packageName = "com.example." + app.toLowerCase();
			crop.activityInfo.name = "com.example." + app;
			crop.activityInfo.applicationInfo = new ApplicationInfo();
			crop.activityInfo.applicationInfo.packageName = crop.activityInfo.packageName;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
		}
		File picked = File.createTempFile("strain", ".jpg");
		picked.deleteOnExit();

		Strain_Photo_Upload a = Robolectric.buildActivity(Strain_Photo_Upload.class).setup().get();
		a.findViewById(R.id.photo_up).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals("Choose Crop App", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		// the photo is the user's own, not a camera picture made for the upload
		assertTrue(picked.exists());
	}
}
