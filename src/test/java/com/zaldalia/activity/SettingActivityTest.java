/*
 * Tests the settings screen of controller 1001 across its four tabs: alarm numbers, notice
 * toggles, renewal, which leaves for the payment screen, and phone number change with its SMS
 * code. Tab waits for each fragment's view before it is used. Tap idles the main looper 60 seconds
 * first, so a resend countdown left from a previous tap has ended and the button is enabled again.
 * The second test starts without a session to reach the timeout dialog, then logs in and walks the
 * phone change checks in order.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zaldalia.layout.CommonMessageDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestBase {
	/**
	 * The number the login moves to; it must be registered before the change can succeed.
	 */
	private static final String TEL2 = "13800000002";

	@Test
	public void alarmNumbersNoticesRenewalAndPhoneChange() {
		registerAndLogin();
		bind1001();
		SettingActivity activity = open();
		EditText main = activity.findViewById(R.id.setting_alarm_tel_main_et);
		// Once loaded, the main alarm field hints the login phone marked as the main one.
		waitFor(() -> (TEL + "（主）").equals(String.valueOf(main.getHint())));
		((EditText) activity.findViewById(R.id.setting_alarm_tel_assist1_et)).setText("13900000001");
		((EditText) activity.findViewById(R.id.setting_alarm_tel_assist2_et)).setText("13900000002");
		assertEquals("设置成功！", tap(activity, R.id.setting_alarm_save_btn));

		tab(activity, R.id.tv_tab2);
		View line = activity.findViewById(R.id.tabLine);
		// The tab line moves by its own width, one tab step, to sit under tab 2.
		assertEquals(line.getLayoutParams().width, line.getTranslationX(), 0);
		assertEquals(activity.getColor(R.color.tab_text_selected), ((TextView) activity.findViewById(R.id.tv_tab2)).getCurrentTextColor());
		// Toggle 1_2 loads checked, and tapping it saves it as off.
		waitFor(() -> toggle(activity, R.id.mTogBtn1_2).isChecked());
		assertEquals("设置成功！", tap(activity, R.id.mTogBtn1_2));
		tab(activity, R.id.tv_tab1);
		// Returning to tab 1 reloads the assist numbers, which proves they were saved.
		waitFor(() -> "13900000002".equals(text(activity, R.id.setting_alarm_tel_assist2_et)));
		assertEquals("13900000001", text(activity, R.id.setting_alarm_tel_assist1_et));
		tab(activity, R.id.tv_tab2);
		waitFor(() -> toggle(activity, R.id.mTogBtn1_1).isChecked() && toggle(activity, R.id.mTogBtn1_3).isChecked());
		// Only toggle 1_2 reloads off, while 1_1 and 1_3 stay on.
		assertFalse(toggle(activity, R.id.mTogBtn1_2).isChecked());

		// Tab 4 opens PayOneActivity instead of showing a fragment.
		activity.findViewById(R.id.tv_tab4).performClick();
		assertEquals(PayOneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tab(activity, R.id.tv_tab3);
		((EditText) activity.findViewById(R.id.setting_oldtel_et)).setText(TEL);
		assertEquals("验证码发送成功！", tap(activity, R.id.setting_getcode_btn));
		// Right after sending, the button shows the 60-second countdown.
		assertEquals("60秒后重新获取", text(activity, R.id.setting_getcode_btn));
		register(TEL2);
		// A successful change shows a CommonMessageDialog and no toast, so change returns null.
		assertNull(change(activity, TEL2, server.lastCode(TEL)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("变更成功，请用新手机号重新登录！", ((TextView) dialog.findViewById(R.id.common_msg_text)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// After the change, 1001 is listed for the new number.
		assertTrue(post("Independent/main", "tel", TEL2).contains("\"MID\":\"1001\""));
	}

	@Test
	public void phoneChangeChecks() {
		SettingActivity activity = open();
		tab(activity, R.id.tv_tab3);
		((EditText) activity.findViewById(R.id.setting_oldtel_et)).setText(TEL);
		// With no session, the code request shows the timeout dialog instead of a toast.
		assertNull(tap(activity, R.id.setting_getcode_btn));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登录超时，请重新登录！", ((TextView) dialog.findViewById(R.id.common_msg_text)).getText().toString());
		// The negative button also leads back to login.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		registerAndLogin();
		bind1001();
		activity = open();
		tab(activity, R.id.tv_tab3);
		assertEquals("请输入手机号码！", tap(activity, R.id.setting_getcode_btn));
		((EditText) activity.findViewById(R.id.setting_oldtel_et)).setText(TEL2);
		assertEquals("您输入的手机号与登录的手机号不一致！", tap(activity, R.id.setting_getcode_btn));
		((EditText) activity.findViewById(R.id.setting_oldtel_et)).setText(TEL);
		assertEquals("验证码发送成功！", tap(activity, R.id.setting_getcode_btn));
		String code = server.lastCode(TEL);
		// A ten-digit number fails the format check.
		assertEquals("请输入正确的手机号码！", change(activity, "1380000000", code));
		assertEquals("验证码不正确！", change(activity, TEL2, "0" + code));
		// The code is right, but TEL2 is not registered in this test, so the change is refused.
		assertEquals(TEL2 + "未注册，请先注册！", change(activity, TEL2, code));
		// Setting codeLife to -1 makes the same code expired.
		server.codeLife = -1;
		assertEquals("验证码已过期！", change(activity, TEL2, code));
	}

	private void bind1001() {
		assertEquals("SUCCESS", post("Bind/bind", "mid", "1001", "name", "一号塘", "sim", "14700000001", "action", "independent", "cbs", "11111"));
	}

	/**
	 * midType "1" marks 1001 as an independent controller.
	 */
	private static SettingActivity open() {
		Intent intent = new Intent().putExtra("mid", "1001").putExtra("midType", "1");
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	/** Taps a tab and waits until its fragment shows. */
	private static void tab(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Chooses a view found only in the fragment of that tab: the alarm save button for tab 1,
		// the first toggle for tab 2, and the change save button for any other tab.
		int view = id == R.id.tv_tab1 ? R.id.setting_alarm_save_btn : id == R.id.tv_tab2 ? R.id.mTogBtn1_1 : R.id.setting_change_save_btn;
		waitFor(() -> activity.findViewById(view) != null);
	}

	/** Enters the new number and code, taps 保存 and gives the toast it leads to (null if none). */
	private static String change(Activity activity, String newTel, String code) {
		((EditText) activity.findViewById(R.id.setting_newtel_et)).setText(newTel);
		((EditText) activity.findViewById(R.id.setting_code_et)).setText(code);
		return tap(activity, R.id.setting_change_save_btn);
	}

	/** Taps the view (once a countdown on it has run out) and gives the toast it leads to, or null once a message dialog shows instead. */
	private static String tap(Activity activity, int id) {
		// Both resets make the wait end only on this tap's result. The assert then confirms that
		// the countdown has released the button.
		ShadowToast.reset();
		ShadowDialog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(activity.findViewById(id).isEnabled());
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() instanceof CommonMessageDialog);
		return ShadowToast.getTextOfLatestToast();
	}

	private static ToggleButton toggle(Activity activity, int id) {
		return activity.findViewById(id);
	}
}
