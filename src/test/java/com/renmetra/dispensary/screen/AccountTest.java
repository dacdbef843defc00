package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.renmetra.dispensary.common.Constant;
import com.valberen.dispensary.screen.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in and registering through the app's SOAP calls to the stand-in. */
public class AccountTest extends ServerTestBase {

	@Test
	public void loginRefusesAWrongPasswordAndAcceptsTheRightOne() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(a, "mary", "bluedream");
		waitFor("the refusal", () -> "Invalid username or password".equals(alertMessage()));
		assertEquals("", Constant.getUserId());

		login(a, "mary", "greenleaf");
		confirmAlert("Login Successfully");
		assertEquals("1", Constant.getUserId());
		assertEquals(DispensaryListScreen.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void registeredUserCanLogIn() {
		RegistrationActivity r = registration("kim", "purple7", "kim@mail.example", "90026");
		r.findViewById(R.id.registr_user).performClick();
		confirmAlert("Registration Successfully");
		String newId = Constant.getUserId();
		assertEquals(DispensaryListScreen.class.getName(), started(r).getComponent().getClassName());
		assertNotNull(server.data().find("account", "username", "kim"));

		Constant.setUserId("");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(a, "kim", "purple7");
		confirmAlert("Login Successfully");
		assertEquals(newId, Constant.getUserId());
		assertFalse("the password went over plain HTTP", server.askedInClear("ws_new.php"));
	}

	@Test
	public void registrationSendsTheNewsletterChoiceAndTheBirthDate() {
		RegistrationActivity r = registration("lee", "orange3", "lee@mail.example", "90012");
		// born 30 September 1975: day, month and year are picked in their own spinners
		((Spinner) r.findViewById(R.id.spinner2)).setSelection(29);
		((Spinner) r.findViewById(R.id.spinner1)).setSelection(8);
		((Spinner) r.findViewById(R.id.spinner3)).setSelection(24);
		shadowOf(Looper.getMainLooper()).idle();
		// the newsletter wanted, then the terms accepted
		tap(r.findViewById(R.id.btncheck));
		tap(r.findViewById(R.id.btncheck_sec));
		tap(r.findViewById(R.id.registr_user));
		confirmAlert("Registration Successfully");

		Map<String, String> account = server.data().find("account", "username", "lee");
		assertEquals("1", account.get("newsletter"));
		assertEquals("1975-9-30", account.get("dob"));
	}

	@Test
	public void anonymousLoginGoesOnToTheStrainReview() {
		Constant.setcheckFrmWhr("1");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.ano_user).performClick();
		confirmAlert("Login Successfully as Anonymous User");
		assertEquals("999999", Constant.getUserId());
		assertEquals(UserReview.class.getName(), started(a).getComponent().getClassName());
	}

	/** The registration form, with the user name, the password twice, the email and the zip typed in. */
	private static RegistrationActivity registration(String user, String password, String email, String zip) {
		RegistrationActivity r = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((TextView) r.findViewById(R.id.username_edit)).setText(user);
		((TextView) r.findViewById(R.id.password_edit)).setText(password);
		((TextView) r.findViewById(R.id.verifypassword_edit)).setText(password);
		((TextView) r.findViewById(R.id.email_edit)).setText(email);
		((TextView) r.findViewById(R.id.zip_edit)).setText(zip);
		return r;
	}

	private static void login(LoginActivity a, String user, String password) {
		((TextView) a.findViewById(R.id.username_edit)).setText(user);
		((TextView) a.findViewById(R.id.password_edit)).setText(password);
		a.findViewById(R.id.login_user_uppppp).performClick();
	}
}
