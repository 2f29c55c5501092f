/*
 * Walks the last registration form through each of its validation messages, then registers the
 * phone number. It checks that the new account can log in and that the same number cannot register
 * again. The SMS code is read from server.lastCode after it is requested. Setting codeLife to -1
 * makes that code expired, and 60000 makes it valid again.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldalia.layout.CommonMessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

	@Test
	public void registerWithTheSmsCode() {
		// The phone number handed over by the first step prefills the form.
		Intent intent = new Intent().putExtra("tel", TEL);
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		assertEquals(TEL, ((EditText) activity.findViewById(R.id.register_tel_et)).getText().toString());
		activity.findViewById(R.id.register_getcode_btn).performClick();
		waitFor(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		String code = server.lastCode(TEL);

		// Each call completes one more field, so every check after the first is reached only when
		// the ones before it pass.
		assertEquals("请输入您的姓名！", submit(activity, "", "", "", "", ""));
		assertEquals("请输入您的地址！", submit(activity, "张三", "", "", "", ""));
		// Five characters are below the 6 to 12 range.
		assertEquals("密码请输入6-12个字符！", submit(activity, "张三", "湖北", "12345", "12345", ""));
		assertEquals("您两次输入的密码不一致！", submit(activity, "张三", "湖北", PASSWORD, "secret2", ""));
		assertEquals("请输入验证码！", submit(activity, "张三", "湖北", PASSWORD, PASSWORD, ""));
		// Prefixing a digit makes a code that differs from the one sent.
		assertEquals("验证码不正确！", submit(activity, "张三", "湖北", PASSWORD, PASSWORD, "0" + code));
		server.codeLife = -1;
		assertEquals("验证码已过期！", submit(activity, "张三", "湖北", PASSWORD, PASSWORD, code));
		server.codeLife = 60000;
		// Success shows a CommonMessageDialog and no toast, so submit returns null.
		assertNull(submit(activity, "张三", "湖北", PASSWORD, PASSWORD, code));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("注册成功！", ((TextView) dialog.findViewById(R.id.common_msg_text)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		// Confirming the success dialog finishes the form.
		assertTrue(activity.isFinishing());
		assertEquals("SUCCESS", post("Login/login", "tel", TEL, "password", PASSWORD));

		activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// Every field is valid here, so the number already being registered is the only reason for
		// the refusal.
		assertEquals("手机号码已注册！", submit(activity, "李四", "湖南", "secret2", "secret2", code));
	}

	/** Fills the form, taps 注册 and gives the toast it leads to (null if none). */
	private static String submit(RegisterActivity activity, String username, String addr, String password, String confirm,
			String code) {
		// Resets the toast so the result is only this tap's; the wait also ends on the success
		// dialog, and then the toast is null.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.register_username_et)).setText(username);
		((EditText) activity.findViewById(R.id.register_addr_et)).setText(addr);
		((EditText) activity.findViewById(R.id.register_password_et)).setText(password);
		((EditText) activity.findViewById(R.id.register_confirm_et)).setText(confirm);
		((EditText) activity.findViewById(R.id.register_code_et)).setText(code);
		activity.findViewById(R.id.register_submit_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() instanceof CommonMessageDialog);
		return ShadowToast.getTextOfLatestToast();
	}
}
