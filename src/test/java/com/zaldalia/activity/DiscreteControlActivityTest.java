/*
 * Drives the discrete controller screen with Robolectric, talking to the test server through the
 * AppTestBase helpers. Requests run behind a progress dialog, so click and open wait on busy,
 * while toast counts shown toasts to catch the message that follows a click. The first test binds
 * two controllers, selects them, sends switch states, gets through a refused and an unreachable
 * send, edits a name and follows the timer, alarm and setting links. The second covers bind
 * refusals, the expiry reminder and an expired controller.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import com.zaldalia.utils.ConstantsUtil;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class DiscreteControlActivityTest extends AppTestBase {

	@Test
	public void bindSelectSwitchEditAndOpenTimers() {
		registerAndLogin();
		Activity a = open().get();
		// With no controller bound, opening the screen toasts a prompt and shows the add dialog.
		assertEquals("请先添加设备！", ShadowToast.getTextOfLatestToast());
		Dialog add = ShadowDialog.getLatestDialog();
		fill(add, "3001", "14700000001", "一号塘");
		((CheckBox) add.findViewById(R.id.discrete_cb_3)).setChecked(false);
		click(add.findViewById(R.id.positiveButton));
		waitFor(() -> controller(a, 0) != null);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isShowing());
		assertEquals("一号塘", controller(a, 0).getText());
		// Each label joins the channel name with the state from the server: channel 1 open, pump
		// closed, feeder open. The feeder's open state also swaps its background.
		assertEquals("1开", text(a, R.id.discrete_button1));
		assertEquals("水泵关", text(a, R.id.discrete_button11));
		assertEquals("投料开", text(a, R.id.discrete_button12));
		assertEquals(R.drawable.checkbox_long_open_bg, background(a, R.id.discrete_button12));
		assertEquals(View.GONE, a.findViewById(R.id.discrete_button3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.discrete_set_btn3).getVisibility());
		// No reminder dialog appears for 3001, unlike 3004 in the second test.
		assertNull(reminder());

		// a second controller through the add button, then select it: its fault text from positions 13-25
		a.findViewById(R.id.discrete_add_btn).performClick();
		add = ShadowDialog.getLatestDialog();
		fill(add, "3002", "14700000002", "二号塘");
		click(add.findViewById(R.id.positiveButton));
		waitFor(() -> controller(a, 1) != null);
		// Selecting a controller reloads its states. The fault text is set from the reply, so the
		// test polls for it.
		click(controller(a, 1));
		waitFor(() -> "2号增氧机缺相；停电故障".equals(text(a, R.id.discrete_error_tv)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.discrete_button3).getVisibility());
		// a send the controller refuses leaves nothing selected behind it, and its fault text
		check(a, R.id.discrete_button1);
		assertEquals("电源出现问题！", toast(a.findViewById(R.id.discrete_all_open)));
		waitFor(() -> !((CheckBox) a.findViewById(R.id.discrete_button1)).isChecked());
		assertEquals("电源出现问题", text(a, R.id.discrete_error_tv));
		assertEquals("请先选择机器！", toast(a.findViewById(R.id.discrete_all_open)));
		// Selecting 3001 again clears the fault text to an empty string.
		click(controller(a, 0));
		waitFor(() -> "".equals(text(a, R.id.discrete_error_tv)));

		// tick channel 2 and the pump: "全开" sends the new port string and redraws
		check(a, R.id.discrete_button2);
		check(a, R.id.discrete_button11);
		assertEquals("机器已开启!", toast(a.findViewById(R.id.discrete_all_open)));
		assertEquals("2开", text(a, R.id.discrete_button2));
		assertEquals("水泵开", text(a, R.id.discrete_button11));
		// After the send, the port string the server keeps for 3001 begins with these twelve
		// characters.
		assertTrue(post("Discrete/getPort", "mid", "3001").startsWith("111000000011"));
		check(a, R.id.discrete_button1);
		assertEquals("机器已关闭!", toast(a.findViewById(R.id.discrete_all_close)));
		assertEquals("1关", text(a, R.id.discrete_button1));
		assertEquals("请先选择机器！", toast(a.findViewById(R.id.discrete_all_close)));
		// nor does a send that fails with no network: the states are asked for again, and fail too
		String real = ConstantsUtil.serverIp;
		ConstantsUtil.serverIp = "http://127.0.0.1:" + freePort();
		check(a, R.id.discrete_button1);
		int shown = ShadowToast.shownToastCount();
		a.findViewById(R.id.discrete_all_open).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
		ConstantsUtil.serverIp = real;
		((CheckBox) a.findViewById(R.id.discrete_button1)).setChecked(false);
		assertEquals("请先选择机器！", toast(a.findViewById(R.id.discrete_all_open)));

		// the refresh button reloads the selected controller
		post("Discrete/send", "mid", "3001", "port", "000000000000", "type", "0");
		a.findViewById(R.id.button_refresh_discrete).performClick();
		waitFor(() -> "2关".equals(text(a, R.id.discrete_button2)));

		// tapping the selected controller opens the edit dialog pre-filled; it saves with Bind/update
		controller(a, 0).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("3001", text(edit, R.id.discrete_id_et));
		assertEquals("14700000001", text(edit, R.id.discrete_sim_et));
		// The edit dialog keeps channel 3 unticked, as it was set at bind time.
		assertFalse(((CheckBox) edit.findViewById(R.id.discrete_cb_3)).isChecked());
		((EditText) edit.findViewById(R.id.discrete_name_et)).setText("新塘");
		click(edit.findViewById(R.id.positiveButton));
		waitFor(() -> "新塘".equals(controller(a, 0).getText().toString()));

		// set_btn12 opens the timer screen for channel 12 of the selected controller. The alarm
		// and setting screens get midType 2 from this screen.
		a.findViewById(R.id.discrete_set_btn12).performClick();
		Intent timers = shadowOf(a).getNextStartedActivity();
		assertEquals(SetTimesActivity.class.getName(), timers.getComponent().getClassName());
		assertEquals("12", timers.getStringExtra("number"));
		assertEquals("3001", timers.getStringExtra("mid"));
		a.findViewById(R.id.discrete_error_btn).performClick();
		Intent alarms = shadowOf(a).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), alarms.getComponent().getClassName());
		assertEquals("2", alarms.getStringExtra("midType"));
		a.findViewById(R.id.discrete_goto_setting_btn).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("3001", settings.getStringExtra("mid"));
		assertEquals("2", settings.getStringExtra("midType"));
	}

	@Test
	public void bindRefusalsExpiryAndOvertime() throws Exception {
		registerAndLogin("13800000002");
		// Binds 3001 and SIM 14700000001 under another account, so both are taken for the main
		// account.
		assertEquals("SUCCESS", post("Bind/bind", "mid", "3001", "name", "他的塘", "sim", "14700000001", "action", "discrete", "cbs", "111111111111"));
		registerAndLogin();

		// with no controller the add dialog is forced, also after leaving the app: cancel closes the screen
		ActivityController<DiscreteControlActivity> first = open();
		leaveAndReturn(first);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(first.get().isFinishing());
		Activity b = open().get();
		Dialog add = ShadowDialog.getLatestDialog();
		View ok = add.findViewById(R.id.positiveButton);
		// toast clicks ok each time and returns the toast that follows. The dialog stays open
		// through every refusal.
		assertEquals("请输入ID和名称！", toast(ok));
		fill(add, "9999", "", "塘");
		assertEquals("ID不存在！", toast(ok));
		fill(add, "3001", "", "塘");
		assertEquals("ID已被他人使用！", toast(ok));
		fill(add, "3004", "14799999999", "塘");
		assertEquals("SIM不存在！", toast(ok));
		fill(add, "3004", "14700000001", "塘");
		assertEquals("SIM已被使用！", toast(ok));
		assertTrue(add.isShowing());

		// the reminder shows in the last month before the end date
		fill(add, "3004", "14700000002", "塘");
		click(ok);
		// The reminder is the alert dialog found by reminder(), and for 3004 its date is ten days
		// from today.
		waitFor(() -> reminder() != null);
		assertEquals("您的分立控制器于" + LocalDate.now().plusDays(10) + "到期，请及时续费，以免影响您的正常使用！", reminder());

		// past its end date: sending answers OVERTIME; an update needs a SIM that exists
		b.findViewById(R.id.discrete_add_btn).performClick();
		add = ShadowDialog.getLatestDialog();
		fill(add, "3003", "", "旧塘");
		click(add.findViewById(R.id.positiveButton));
		// Here 3003, bound after 3004, is listed at index 0, and 3004 moves to index 1.
		waitFor(() -> controller(b, 1) != null);
		assertEquals("旧塘", controller(b, 0).getText());
		// Sending for the expired 3003 is refused with the renewal toast.
		check(b, R.id.discrete_button1);
		assertEquals("您的独立控制器已过期，请续费！", toast(b.findViewById(R.id.discrete_all_open)));
		controller(b, 0).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		// Saving with an empty SIM, then with an unknown SIM, is refused. The reopened dialog
		// shows an empty SIM, so the refused value is not kept.
		assertEquals("请输入sim！", toast(edit.findViewById(R.id.positiveButton)));
		((EditText) edit.findViewById(R.id.discrete_sim_et)).setText("14799999999");
		assertEquals("SIM不存在！", toast(edit.findViewById(R.id.positiveButton)));
		edit.dismiss();
		controller(b, 0).performClick();
		assertEquals("", text(ShadowDialog.getLatestDialog(), R.id.discrete_sim_et));
	}

	/** The screen for TEL, once its first reply has arrived. */
	static ActivityController<DiscreteControlActivity> open() {
		// commit writes TEL into the LOGIN_INFOS preferences synchronously, so it is stored before
		// setup runs the activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_INFOS", 0).edit().putString("TEL", TEL).commit();
		ActivityController<DiscreteControlActivity> c = Robolectric.buildActivity(DiscreteControlActivity.class).setup();
		// setup takes the activity through create, start and resume. The wait ends once no
		// progress dialog is showing.
		waitFor(() -> !busy());
		return c;
	}

	private static void fill(Dialog d, String mid, String sim, String name) {
		((EditText) d.findViewById(R.id.discrete_id_et)).setText(mid);
		((EditText) d.findViewById(R.id.discrete_sim_et)).setText(sim);
		((EditText) d.findViewById(R.id.discrete_name_et)).setText(name);
	}

	/** Clicks and waits for the request it starts to finish. */
	private static void click(View v) {
		v.performClick();
		waitFor(() -> !busy());
	}

	/** The message of the last dialog shown that is no progress dialog, or null. */
	private static String reminder() {
		String message = null;
		// message is overwritten on each match, so the last matching dialog wins. ProgressDialog
		// is a subclass of AlertDialog, hence the second check.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				message = shadowOf((AlertDialog) d).getMessage().toString();
			}
		}
		return message;
	}

	static boolean busy() {
		// Only the latest dialog is checked, so a progress dialog covered by a later dialog counts
		// as not busy.
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	/** Clicks and returns the toast that follows. */
	static String toast(View v) {
		// Counting toasts instead of reading the latest text still tells two identical messages in
		// a row apart.
		int n = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * setChecked ticks the box without a click, so any click listener on it does not run.
	 */
	private static void check(Activity a, int id) {
		((CheckBox) a.findViewById(id)).setChecked(true);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
