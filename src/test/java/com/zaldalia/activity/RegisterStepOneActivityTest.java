/*
 * Checks the first registration step. Tapping the picture code draws a new image. An SMS code is
 * sent only when the phone number and the matching picture code are both given, and then the
 * activity passes the number on to RegisterActivity and closes.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RegisterStepOneActivityTest extends AppTestBase {

	@Test
	public void pictureCodeGuardsTheSmsCode() {
		RegisterStepOneActivity activity = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
		ImageView picture = (ImageView) activity.findViewById(R.id.register_code_imageview);
		BitmapDrawable shown = (BitmapDrawable) picture.getDrawable();
		picture.performClick();
		// A tap makes a different bitmap, not just a redraw of the same one.
		assertNotSame(shown.getBitmap(), ((BitmapDrawable) picture.getDrawable()).getBitmap());
		// The code is shown only as a picture, so the test reads the private field, which holds
		// four digits.
		String picCode = ReflectionHelpers.getField(activity, "picCode");
		assertTrue(picCode.matches("\\d{4}"));

		getCode(activity, "", picCode);
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
		getCode(activity, TEL, "");
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		// Appending a digit gives a wrong picture code.
		getCode(activity, TEL, picCode + "1");
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		// None of the three rejected attempts sent an SMS code.
		assertNull(server.lastCode(TEL));

		getCode(activity, TEL, picCode);
		waitFor(activity::isFinishing);
		assertEquals("验证码已发送！", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TEL, next.getStringExtra("tel"));
		// The server now holds a six-digit SMS code for the number.
		assertTrue(server.lastCode(TEL).matches("\\d{6}"));
	}

	/**
	 * Does not wait, because the rejections above are checked right after the tap; only the
	 * success path is waited on.
	 */
	private static void getCode(RegisterStepOneActivity activity, String tel, String picCode) {
		((EditText) activity.findViewById(R.id.register_tel_et)).setText(tel);
		((EditText) activity.findViewById(R.id.register_piccode_et)).setText(picCode);
		activity.findViewById(R.id.register_getcode_btn).performClick();
	}
}
