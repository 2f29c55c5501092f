package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void launcherFromManifestIsLoginScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zaldalia.activity");
		assertNotNull(launch);
		Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertNotNull(activity.findViewById(R.id.tel_et));
		assertNotNull(activity.findViewById(R.id.password_et));
		assertNotNull(activity.findViewById(R.id.login_btn));
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
	}
}
