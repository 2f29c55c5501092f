/*
 * Drives the centre controller screen under Robolectric through the AppTestBase helpers. Each test
 * logs in, opens the screen, works the add and edit dialogs, then checks toasts, switch labels,
 * group visibility and the server state read back with post. The first test binds two controllers
 * and covers group counts, opening and closing by group, a wireless fault, a server-side rename
 * that refresh picks up, and the links to the alarm and setting screens. The second test walks the
 * bind refusals in the order they are checked, then fault marks, a refused SIM edit and an expired
 * controller. Switches are reached by a flat index through sw.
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
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CenterControlActivityTest extends AppTestBase {

	@Test
	public void bindsSwitchesGroupsEditsAndRefreshesControllers() {
		registerAndLogin();
		CenterControlActivity activity = open(CenterControlActivity.class);
		// With no controller bound, the screen opens the add dialog by itself with 8 groups ticked
		// by default. Picking rb_3 binds 3 groups, so group 3 shows and group 4 is hidden.
		Dialog add = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) add.findViewById(R.id.center_rb_8)).isChecked());
		add.findViewById(R.id.center_rb_3).performClick();
		fill(add, "2001", "14700000001", "中央一");
		clickFor(add.findViewById(R.id.positiveButton), "绑定成功！");
		waitFor(() -> count(activity) == 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.center_buttonGroup_3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.center_buttonGroup_4).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.center_error_llayout).getVisibility());
		// latestAlert carries no expiry notice for 2001, unlike 2003 in the second test.
		assertFalse(latestAlert().contains("到期"));
		// Index 1 is center_button1_2 and index 2 is center_button1_3. The digit is the position
		// within the group and the suffix is the state the server reports.
		assertEquals("2开", sw(activity, 1).getText().toString());
		assertEquals("3关", sw(activity, 2).getText().toString());

		// Index 7 is center_button2_3. After the group open its label reads open but the box is
		// unticked again, so a tick marks a pending selection rather than the machine state.
		sw(activity, 7).performClick();
		clickFor(activity.findViewById(R.id.center_all_open), "增氧机已开启!");
		assertEquals("3开", sw(activity, 7).getText().toString());
		assertFalse(sw(activity, 7).isChecked());
		sw(activity, 0).performClick();
		clickFor(activity.findViewById(R.id.center_all_close), "增氧机已关闭!");
		assertEquals("1关", sw(activity, 0).getText().toString());
		// The port string stored for 2001 starts with one character per switch. It has ones at
		// indices 1 and 7, the two switches left open, and zeros elsewhere, including index 0,
		// which was just closed.
		assertTrue(post("Center/getPort", "mid", "2001").startsWith("0100000100" + "0".repeat(30) + "00,3,"));
		// Nothing is ticked any more, so a further group open is refused with the select-a-machine
		// toast.
		clickFor(activity.findViewById(R.id.center_all_open), "请先选择机器！");

		// 2002: wireless fault, all 8 groups (the dialog's default)
		activity.findViewById(R.id.center_add_btn).performClick();
		add = ShadowDialog.getLatestDialog();
		fill(add, "2002", "14700000002", "中央二");
		clickFor(add.findViewById(R.id.positiveButton), "绑定成功！");
		waitFor(() -> count(activity) == 2);
		// Tapping the second bound controller selects it and loads its state. The fault text
		// arrives with the reply, hence the wait.
		controller(activity, 1).performClick();
		TextView errorTv = activity.findViewById(R.id.center_error_tv);
		waitFor(() -> "无线通信故障".equals(errorTv.getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.center_error_llayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.center_buttonGroup_8).getVisibility());
		// Index 39 is the last switch, center_button8_5. Opening it on a controller in wireless
		// fault is refused, and the toast names the fault.
		sw(activity, 39).performClick();
		clickFor(activity.findViewById(R.id.center_all_open), "无线通信故障！开启");

		// Tapping the controller that is already selected opens the edit dialog instead of
		// reloading it. The dialog is pre-filled, with the ID field locked against focus and the
		// current count of 8 groups ticked.
		controller(activity, 1).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText id = edit.findViewById(R.id.center_id_et);
		assertEquals("2002", id.getText().toString());
		assertFalse(id.isFocusable());
		assertTrue(((RadioButton) edit.findViewById(R.id.center_rb_8)).isChecked());
		// Saving with 5 groups hides group 6 and shows group 5 once the reply is applied.
		edit.findViewById(R.id.center_rb_5).performClick();
		clickFor(edit.findViewById(R.id.positiveButton), "设置成功！");
		waitFor(() -> activity.findViewById(R.id.center_buttonGroup_6).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.center_buttonGroup_5).getVisibility());

		// The rename and the count of 8 groups are written straight to the server, so only the
		// refresh button brings them onto the screen.
		assertEquals("SUCCESS", post("Bind/update", "mid", "2002", "name", "中央三", "sim", "14700000002",
				"action", "center", "cbs", "8", "updateType", "1"));
		activity.findViewById(R.id.button_refresh_center).performClick();
		waitFor(() -> "中央三".equals(controller(activity, 1).getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.center_buttonGroup_8).getVisibility());

		// Both buttons start their screen for the selected controller, 2002, with midType 0 as
		// passed by this screen.
		activity.findViewById(R.id.center_error_btn).performClick();
		Intent error = shadowOf(activity).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("0", error.getStringExtra("midType"));
		activity.findViewById(R.id.center_goto_setting_btn).performClick();
		Intent setting = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals("2002", setting.getStringExtra("mid"));
		assertEquals("0", setting.getStringExtra("midType"));
	}

	@Test
	public void refusesBadBindsAndShowsFaults() throws Exception {
		// 2003: aerator fault in group 3, ends in 10 days; 2004: expired
		registerAndLogin("13800000002");
		// Binds 2001 and SIM 14700000001 under a second account, so both count as taken for the
		// main account logged in next.
		assertEquals("SUCCESS", post("Bind/bind", "mid", "2001", "name", "他的", "sim", "14700000001",
				"action", "center", "cbs", "8"));
		registerAndLogin();

		// leaving the app while the add dialog is forced, then coming back
		ActivityController<CenterControlActivity> first = launch(CenterControlActivity.class);
		// The forced add dialog survives leaving and returning. Cancelling it finishes the screen,
		// since no controller exists.
		leaveAndReturn(first);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(first.get().isFinishing());

		CenterControlActivity activity = open(CenterControlActivity.class);
		Dialog add = ShadowDialog.getLatestDialog();
		// Each fill replaces all three fields. The refusals come in order: empty ID and name,
		// unknown ID, ID bound by another user, unknown SIM, SIM in use. Only then does a bind
		// with an empty SIM succeed.
		fill(add, "", "", "");
		clickFor(add.findViewById(R.id.positiveButton), "请输入ID和名称！");
		fill(add, "9999", "", "中央一");
		clickFor(add.findViewById(R.id.positiveButton), "ID不存在！");
		fill(add, "2001", "", "中央一");
		clickFor(add.findViewById(R.id.positiveButton), "ID已被他人使用！");
		fill(add, "2003", "14700000009", "中央一");
		clickFor(add.findViewById(R.id.positiveButton), "SIM不存在！");
		fill(add, "2003", "14700000001", "中央一");
		clickFor(add.findViewById(R.id.positiveButton), "SIM已被使用！");
		fill(add, "2003", "", "故障塘");
		clickFor(add.findViewById(R.id.positiveButton), "绑定成功！");
		waitFor(() -> count(activity) == 1);
		// 2003 shows an expiry notice and an aerator fault. Only group 3 gets the error
		// background, while group 2 keeps the normal one.
		assertTrue(latestAlert().contains("到期"));
		assertEquals("增氧机出错", ((TextView) activity.findViewById(R.id.center_error_tv)).getText().toString());
		assertEquals(R.drawable.center_munber_error_bg, background(activity, R.id.center_zyj_group_3));
		assertEquals(R.drawable.center_munber_bg, background(activity, R.id.center_zyj_group_2));
		// Opening a switch on a faulted controller is refused and its tick is cleared, so the next
		// group open finds nothing selected.
		sw(activity, 0).performClick();
		clickFor(activity.findViewById(R.id.center_all_open), "增氧机出错！开启");
		waitFor(() -> !sw(activity, 0).isChecked());
		clickFor(activity.findViewById(R.id.center_all_open), "请先选择机器！");

		// Here the SIM field is focusable, unlike the ID field. Saving with it empty and then with
		// an unknown SIM is refused, and reopening after dismiss shows an empty SIM, so a refused
		// edit is not kept.
		controller(activity, 0).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertTrue(edit.findViewById(R.id.center_sim_et).isFocusable());
		clickFor(edit.findViewById(R.id.positiveButton), "请输入sim！");
		((EditText) edit.findViewById(R.id.center_sim_et)).setText("14700000009");
		clickFor(edit.findViewById(R.id.positiveButton), "SIM不存在！");
		edit.dismiss();
		controller(activity, 0).performClick();
		edit = ShadowDialog.getLatestDialog();
		assertEquals("", ((EditText) edit.findViewById(R.id.center_sim_et)).getText().toString());
		edit.dismiss();

		activity.findViewById(R.id.center_add_btn).performClick();
		fill(ShadowDialog.getLatestDialog(), "2004", "14700000002", "过期塘");
		clickFor(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton), "绑定成功！");
		waitFor(() -> count(activity) == 2);
		// Selecting the expired 2004 hides the fault row, yet a group open is still refused with
		// the renewal toast.
		controller(activity, 1).performClick();
		waitFor(() -> activity.findViewById(R.id.center_error_llayout).getVisibility() == View.GONE);
		sw(activity, 0).performClick();
		clickFor(activity.findViewById(R.id.center_all_open), "您的独立控制器已过期，请续费！");
	}

	/**
	 * Sets ID, SIM and name in an add or edit dialog; an empty string leaves that field blank.
	 */
	private static void fill(Dialog d, String mid, String sim, String name) {
		((EditText) d.findViewById(R.id.center_id_et)).setText(mid);
		((EditText) d.findViewById(R.id.center_sim_et)).setText(sim);
		((EditText) d.findViewById(R.id.center_name_et)).setText(name);
	}

	/** Switch i of 40: group i / 5 + 1, position i % 5 + 1. */
	private static CheckBox sw(Activity a, int i) {
		// For example, i = 39 gives center_button8_5 and i = 7 gives center_button2_3. Ids are
		// looked up by name at run time, so an index past 39 finds no id and the lookup returns
		// null.
		return a.findViewById(a.getResources().getIdentifier("center_button" + (i / 5 + 1) + "_" + (i % 5 + 1),
				"id", a.getPackageName()));
	}
}
