package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DispensaryConstant;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.dispensary.DispensaryServer;

/**
 * Runs the app's screens in Robolectric against the stand-in web service, which listens on
 * 127.0.0.1:80 and 443; the app's *.example hosts reach it through -Djdk.net.hosts.file, and its
 * certificate is trusted through -Djavax.net.ssl.trustStore (pom argLine).
 */
@RunWith(ServerTestBase.Runner.class)
// without Conscrypt: put first among the security providers, it stops the JDK's TLS, which the
// stand-in serves port 443 with in this JVM
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ServerTestBase {

	/** Where the tests stand: downtown Los Angeles (the app's own fallback fix). */
	static final String LAT = "34.067876", LON = "-118.243961";

	static DispensaryServer server;

	/**
	 * Robolectric, with the org.apache.http classes taken from httpclient (pom: before android-all),
	 * not from android-all, whose copies of a few of them can't open httpclient's https connections.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = DispensaryServer.start(80);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetAppState() {
		DispensaryConstant.latitude = LAT;
		DispensaryConstant.longitude = LON;
		DispensaryConstant.global_flag = 0;
		Constant.setUserId("");
		Constant.setcheckFrmWhr("");
	}

	/** Runs the main looper until the condition holds (the screens load on worker threads). */
	static void waitFor(String what, BooleanSupplier condition) {
		// counted in steps, since Robolectric's clock stands still between looper runs; each step
		// lets one frame pass, so the screens are laid out and drawn as on a device
		for (int step = 0; step < 1000; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The message of the newest alert dialog shown, or "". */
	static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}

	/** Waits for an alert with this message and presses its positive button. */
	static void confirmAlert(String message) {
		waitFor("alert \"" + message + "\"", () -> message.equals(alertMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the screen started (null if none). */
	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps a view as a user would: one that is shown on the screen. */
	static void tap(View v) {
		assertTrue("the view tapped is not shown", v.isShown());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list view as a user would. */
	static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
