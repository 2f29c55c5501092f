/*
 * Drives the independent-controller screen in Robolectric by tapping its dialogs, switches and
 * buttons. It checks the toast each action raises, the switch labels and visibility, and the
 * intents the screen starts. The latest dialog right after opening is the bind form, so both tests
 * fill it straight away. The first test binds, switches, edits and refreshes two controllers. The
 * second feeds the bind and edit forms one bad input at a time, then checks the fault text that
 * follows the selected controller.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class IndependentControlActivityTest extends AppTestBase {

	@Test
	public void bindsSwitchesEditsAndRefreshesControllers() {
		registerAndLogin();
		IndependentControlActivity activity = open(IndependentControlActivity.class);
		Dialog add = ShadowDialog.getLatestDialog();
		// Binding 1001 with its SIM succeeds; waitFor then polls until the list shows one
		// controller, because the bind result arrives asynchronously.
		fill(add, "1001", "14700000001", "一号塘");
		clickFor(add.findViewById(R.id.positiveButton), "绑定成功！");
		waitFor(() -> count(activity) == 1);
		assertFalse(add.isShowing());
		// A newly bound 1001 raises no expiry reminder, unlike 1004 and 1003 later.
		assertFalse(latestAlert().contains("到期"));
		// A switch label is its port number plus its state, so for 1001 port 1 starts open and
		// port 2 closed.
		assertEquals("1开", sw(activity, 0).getText().toString());
		assertEquals("2关", sw(activity, 1).getText().toString());

		// Checking switch 2 selects it for the all-open command. Afterwards its label reads open
		// and its check clears, so each command leaves nothing selected.
		sw(activity, 1).performClick();
		clickFor(activity.findViewById(R.id.independent_all_open), "增氧机已开启!");
		assertEquals("2开", sw(activity, 1).getText().toString());
		assertFalse(sw(activity, 1).isChecked());
		sw(activity, 0).performClick();
		clickFor(activity.findViewById(R.id.independent_all_close), "增氧机已关闭!");
		assertEquals("1关", sw(activity, 0).getText().toString());
		// After opening port 2 and closing port 1, the stored port string starts with 0 then 1,
		// one digit per port in order.
		assertTrue(post("Independent/getPort", "mid", "1001").startsWith("010000,"));
		// With every check cleared by the commands above, all-open only asks for a machine to be
		// chosen.
		clickFor(activity.findViewById(R.id.independent_all_open), "请先选择机器！");

		// 1004 ends in 10 days, shows only switches 1, 2, 4, 5 and reminds of its renewal
		activity.findViewById(R.id.indenpendent_add_btn).performClick();
		add = ShadowDialog.getLatestDialog();
		((CheckBox) add.findViewById(R.id.independent_cb_3)).setChecked(false);
		fill(add, "1004", "14700000002", "二号塘");
		clickFor(add.findViewById(R.id.positiveButton), "绑定成功！");
		waitFor(() -> count(activity) == 2);
		// Tapping an unselected controller selects it and rebuilds the switch row from its enabled
		// ports: index 2 (port 3) goes GONE.
		controller(activity, 1).performClick();
		waitFor(() -> sw(activity, 2).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, sw(activity, 3).getVisibility());
		assertTrue(latestAlert().contains("到期"));

		// Tapping the controller that is already selected opens its edit dialog instead, prefilled
		// from the stored binding.
		controller(activity, 1).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText id = edit.findViewById(R.id.independent_id_et);
		assertEquals("1004", id.getText().toString());
		// The ID cannot be changed in edit mode.
		assertFalse(id.isFocusable());
		assertEquals("14700000002", ((EditText) edit.findViewById(R.id.independent_sim_et)).getText().toString());
		assertFalse(((CheckBox) edit.findViewById(R.id.independent_cb_3)).isChecked());
		assertTrue(((CheckBox) edit.findViewById(R.id.independent_cb_4)).isChecked());
		((EditText) edit.findViewById(R.id.independent_name_et)).setText("三号塘");
		clickFor(edit.findViewById(R.id.positiveButton), "设置成功！");
		waitFor(() -> "三号塘".equals(controller(activity, 1).getText().toString()));

		// The rename and the enabling of all five ports go straight to the server. The refresh
		// button must then reload both the name and the visibility of switch 3.
		assertEquals("SUCCESS", post("Bind/update", "mid", "1004", "name", "四号塘", "sim", "14700000002",
				"action", "independent", "cbs", "11111", "updateType", "1"));
		activity.findViewById(R.id.button_refresh).performClick();
		waitFor(() -> "四号塘".equals(controller(activity, 1).getText().toString()));
		assertEquals(View.VISIBLE, sw(activity, 2).getVisibility());

		activity.findViewById(R.id.independent_error_btn).performClick();
		Intent error = shadowOf(activity).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		// midType "1" is the type value for an independent controller, matching the "action" of
		// "independent" used in the binds.
		assertEquals("1", error.getStringExtra("midType"));
		activity.findViewById(R.id.independent_goto_setting_btn).performClick();
		Intent setting = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		// The settings screen receives the mid of the selected controller, 1004 here.
		assertEquals("1004", setting.getStringExtra("mid"));
		assertEquals("1", setting.getStringExtra("midType"));
	}

	@Test
	public void refusesBadBindsAndShowsFaults() {
		// Another phone number binds 1001 first, so for the default user that ID belongs to
		// someone else and its SIM is taken.
		registerAndLogin("13800000002");
		assertEquals("SUCCESS", post("Bind/bind", "mid", "1001", "name", "他的", "sim", "14700000001",
				"action", "independent", "cbs", "11111"));
		registerAndLogin();

		// leaving the app while the add dialog is forced, then coming back
		ActivityController<IndependentControlActivity> first = launch(IndependentControlActivity.class);
		leaveAndReturn(first);
		// Cancelling the forced add dialog after returning to the app finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(first.get().isFinishing());

		IndependentControlActivity activity = open(IndependentControlActivity.class);
		Dialog add = ShadowDialog.getLatestDialog();
		// Each fill fixes one fault, so the checks come in this order: missing ID or name, unknown
		// ID, ID owned by another user, unknown SIM, then SIM in use. An empty SIM is accepted at
		// bind time.
		fill(add, "", "", "");
		clickFor(add.findViewById(R.id.positiveButton), "请输入ID和名称！");
		fill(add, "9999", "", "一号塘");
		clickFor(add.findViewById(R.id.positiveButton), "ID不存在！");
		fill(add, "1001", "", "一号塘");
		clickFor(add.findViewById(R.id.positiveButton), "ID已被他人使用！");
		fill(add, "1003", "14700000009", "一号塘");
		clickFor(add.findViewById(R.id.positiveButton), "SIM不存在！");
		fill(add, "1003", "14700000001", "一号塘");
		clickFor(add.findViewById(R.id.positiveButton), "SIM已被使用！");
		fill(add, "1003", "", "过期塘");
		clickFor(add.findViewById(R.id.positiveButton), "绑定成功！");
		waitFor(() -> count(activity) == 1);
		// 1003 has expired, so it raises the reminder at once and refuses the all-open command
		// with the renewal message.
		assertTrue(latestAlert().contains("到期"));
		sw(activity, 0).performClick();
		clickFor(activity.findViewById(R.id.independent_all_open), "您的独立控制器已过期，请续费！");

		controller(activity, 0).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		// Unlike the ID field in edit mode, the SIM field stays editable.
		assertTrue(edit.findViewById(R.id.independent_sim_et).isFocusable());
		// Editing demands a SIM even though binding allowed an empty one.
		clickFor(edit.findViewById(R.id.positiveButton), "请输入sim！");
		((EditText) edit.findViewById(R.id.independent_sim_et)).setText("14700000009");
		clickFor(edit.findViewById(R.id.positiveButton), "SIM不存在！");
		edit.dismiss();
		controller(activity, 0).performClick();
		edit = ShadowDialog.getLatestDialog();
		// Reopening after the failed edit shows the stored empty SIM, not the rejected text.
		assertEquals("", ((EditText) edit.findViewById(R.id.independent_sim_et)).getText().toString());
		edit.dismiss();

		activity.findViewById(R.id.indenpendent_add_btn).performClick();
		fill(ShadowDialog.getLatestDialog(), "1002", "14700000002", "故障塘");
		clickFor(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton), "绑定成功！");
		waitFor(() -> count(activity) == 2);
		TextView errorTv = activity.findViewById(R.id.independent_error_tv);
		// 1002 reports a fault, so the error line shows it, clears it when 1003 is selected and
		// shows it again when 1002 is selected.
		assertEquals("增氧机出错", errorTv.getText().toString());
		controller(activity, 1).performClick();
		waitFor(() -> "".equals(errorTv.getText().toString()));
		controller(activity, 0).performClick();
		waitFor(() -> "增氧机出错".equals(errorTv.getText().toString()));
		sw(activity, 1).performClick();
		// A command on the faulted controller gives the fault toast and still clears the
		// selection, so a second tap asks for a machine.
		clickFor(activity.findViewById(R.id.independent_all_open), "增氧机出错！");
		waitFor(() -> !sw(activity, 1).isChecked());
		clickFor(activity.findViewById(R.id.independent_all_open), "请先选择机器！");
	}

	/**
	 * Sets all three bind or edit fields; an empty string clears a field.
	 */
	private static void fill(Dialog d, String mid, String sim, String name) {
		((EditText) d.findViewById(R.id.independent_id_et)).setText(mid);
		((EditText) d.findViewById(R.id.independent_sim_et)).setText(sim);
		((EditText) d.findViewById(R.id.independent_name_et)).setText(name);
	}

	/**
	 * Maps index 0 to 4 onto the five switch check boxes; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static CheckBox sw(Activity a, int i) {
		int[] ids = {R.id.independent_button1, R.id.independent_button2, R.id.independent_button3,
				R.id.independent_button4, R.id.independent_button5};
		return a.findViewById(ids[i]);
	}
}
