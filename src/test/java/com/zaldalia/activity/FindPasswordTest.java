/*
 * Drives the two password-recovery screens with Robolectric against the test server, whose last
 * sent code and code lifetime the test reads and sets. Step one is checked for the 60-second
 * resend countdown, the unregistered number, and the code checks in order. Step two is checked for
 * the missing verified code, the length and match rules, and a success dialog that finishes both
 * screens and changes the stored password. tap and submit reset toasts first, so a null result
 * means the step moved on instead of toasting.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zaldalia.layout.CommonMessageDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordTest extends AppTestBase {

	@Test
	public void stepOneCountsDownAndChecksTheCode() {
		registerAndLogin();
		FindPasswordStepOneActivity activity = Robolectric.buildActivity(FindPasswordStepOneActivity.class).setup().get();
		Button getCode = (Button) activity.findViewById(R.id.findpassword_getcode_btn);
		assertEquals("获取验证码", getCode.getText().toString());
		// Even the empty-number refusal starts the countdown: the button stays disabled, showing
		// 60 seconds, until the main looper idles for 60 seconds.
		assertEquals("请输入手机号码！", tap(activity, R.id.findpassword_getcode_btn));
		assertFalse(getCode.isEnabled());
		assertEquals("60秒后重新获取", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		((EditText) activity.findViewById(R.id.findpassword_tel_et)).setText("13900000009");
		assertEquals("您输入的手机号码未注册！", tap(activity, R.id.findpassword_getcode_btn));
		// The unregistered number also starts a countdown, so another 60 seconds pass before the
		// button works again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		((EditText) activity.findViewById(R.id.findpassword_tel_et)).setText(TEL);
		assertEquals("验证码发送成功！", tap(activity, R.id.findpassword_getcode_btn));
		// server.lastCode gives the code just sent to TEL, and prefixing 0 makes a wrong one.
		String code = server.lastCode(TEL);
		assertEquals("请输入验证码！", tap(activity, R.id.findpassword_next_btn));
		((EditText) activity.findViewById(R.id.findpassword_telcode_et)).setText("0" + code);
		assertEquals("验证码错误！", tap(activity, R.id.findpassword_next_btn));
		((EditText) activity.findViewById(R.id.findpassword_telcode_et)).setText(code);
		// codeLife -1 makes the stored code count as expired, and the next line sets it back so
		// the code is live again.
		server.codeLife = -1;
		assertEquals("验证码已过期！", tap(activity, R.id.findpassword_next_btn));
		server.codeLife = 60000;
		// A right, live code toasts nothing and starts step two, so tap returns null.
		assertNull(tap(activity, R.id.findpassword_next_btn));
		assertEquals(FindPasswordStepTwoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void stepTwoChangesThePasswordAndLeaves() {
		registerAndLogin();
		Activity stepOne = Robolectric.buildActivity(FindPasswordStepOneActivity.class).setup().get();
		FindPasswordStepTwoActivity activity = Robolectric.buildActivity(FindPasswordStepTwoActivity.class).setup().get();
		// Without a verified code the submit is refused. The posts then send and verify a code on
		// the server.
		assertEquals("验证码已失效，请重新获取！", submit(activity, "secret2", "secret2"));
		assertEquals("SUCCESS", post("FindPassword/sendCode", "tel", TEL));
		assertEquals("RIGHT", post("FindPassword/next", "code", server.lastCode(TEL)));
		// Five characters fall below the 6 to 12 limit.
		assertEquals("密码请输入6-12个字符！", submit(activity, "12345", "12345"));
		assertEquals("您两次输入的密码不一致！", submit(activity, "secret2", "secret3"));
		// Success toasts nothing but shows the message dialog. Confirming it finishes step two and
		// the step one screen built above.
		assertNull(submit(activity, "secret2", "secret2"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		assertTrue(stepOne.isFinishing());
		// The old password is now refused and the new one accepted.
		assertEquals("PASSWORDERROR", post("Login/login", "tel", TEL, "password", PASSWORD));
		assertEquals("SUCCESS", post("Login/login", "tel", TEL, "password", "secret2"));
	}

	/** Taps the button and gives the toast it leads to. */
	private static String tap(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		// Waits for either a toast or a started activity. peek leaves the intent in place for the
		// test to read.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String submit(FindPasswordStepTwoActivity activity, String password, String confirm) {
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.findpassword_newpassword_et)).setText(password);
		((EditText) activity.findViewById(R.id.findpassword_confirm_et)).setText(confirm);
		activity.findViewById(R.id.findpassword_submit_btn).performClick();
		// The wait ends on a toast or on the success dialog.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() instanceof CommonMessageDialog);
		return ShadowToast.getTextOfLatestToast();
	}
}
