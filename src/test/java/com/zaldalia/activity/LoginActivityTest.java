/*
 * Checks how the login screen validates input, how a successful login moves to the main screen,
 * that the phone number and password are remembered, and how the logo layout changes with the page
 * height. The package's launch intent must resolve to LoginActivity. A second instance built after
 * the first is destroyed must show the saved phone number and password.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void logInRemembersTelAndPassword() {
		registerAndLogin();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zaldalia.activity");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launch).setup();
		LoginActivity activity = controller.get();
		// An empty phone number is rejected with a toast before any dialog is shown.
		login(activity, "", PASSWORD);
		assertEquals("请输入手机号或密码！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// A known phone number with the wrong password, then an unknown number with the right one,
		// each gives its own message.
		login(activity, TEL, "wrong1");
		assertEquals("密码不正确！", ShadowToast.getTextOfLatestToast());
		login(activity, "13900000009", PASSWORD);
		assertEquals("手机号码不正确！", ShadowToast.getTextOfLatestToast());
		// Success starts MainActivity and finishes the login screen.
		login(activity, TEL, PASSWORD);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Destroying the first instance ensures the second reads the credentials back rather than
		// keeping them in fields.
		controller.pause().stop().destroy();

		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(TEL, ((EditText) activity.findViewById(R.id.tel_et)).getText().toString());
		assertEquals(PASSWORD, ((EditText) activity.findViewById(R.id.password_et)).getText().toString());
		// the keyboard takes half the screen, then goes
		View page = activity.findViewById(R.id.loginpage);
		// Halving the page height mimics the keyboard taking half the screen: the horizontal logo
		// layout shows and the vertical one hides. Restoring the full height swaps them back.
		int w = page.getWidth(), h = page.getHeight();
		page.layout(0, 0, w, h / 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_logo_layout_h).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.login_logo_layout_v).getVisibility());
		page.layout(0, 0, w, h);
		assertEquals(View.GONE, activity.findViewById(R.id.login_logo_layout_h).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_logo_layout_v).getVisibility());
	}

	/**
	 * Resets the toast first, so the wait below ends only on this attempt's toast or on the
	 * activity finishing, which is the success case.
	 */
	private static void login(Activity activity, String tel, String password) {
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.tel_et)).setText(tel);
		((EditText) activity.findViewById(R.id.password_et)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
	}
}
