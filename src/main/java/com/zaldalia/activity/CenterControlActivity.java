/*
 * Android screen for a central controller: it lists the controllers tied to the phone number saved
 * at login, shows 40 switches in 8 groups of 5 for the selected one, and lets the user open or
 * close the checked switches, bind a new controller or edit the selected one. onCreate collects
 * the 40 checkboxes, and initArray collects the 8 group rows and then asks the server for the full
 * list. Its JSON reply fills model, builds one menu button per controller and draws the first
 * controller. Picking another button, the refresh button, onRestart and failed sends reload one
 * controller's state through the getPort call. All drawing and sending works from currentProt, and
 * currentBtnId is used as the model list index, the menu button id and the buttonMap key.
 */
package com.zaldalia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldalia.app.MyApplication;
import com.zaldalia.layout.CenterAddDialog;
import com.zaldalia.model.ButtonModel;
import com.zaldalia.model.IndependentGsonModel;
import com.zaldalia.utils.ConstantsUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener only for the generated controller menu buttons. The fixed buttons
 * name btnClick in their AbIocView annotations, and the refresh button has its own listener.
 */
public class CenterControlActivity extends AbActivity implements OnClickListener {

	/**
	 * Shared HTTP helper, set up in onCreate with a 30000 ms timeout. Every request here goes
	 * through it as a POST to ConstantsUtil.serverIp.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Starts empty so ref can check getLIST before initArray has loaded anything. It is replaced
	 * as a whole by the Gson result and changed in place on rename and SIM update.
	 */
	private IndependentGsonModel model = new IndependentGsonModel();
	/**
	 * The 40 checkboxes in row order, filled once by addSwitch. Index i is group i / 5 + 1, box i
	 * % 5 + 1. For example, index 7 is group 2, box 3, and its label starts with "3".
	 */
	private List<CheckBox> switchList = new ArrayList<CheckBox>();
	/**
	 * The 8 group rows, filled by initArray. Entry k - 1 is group k, and it is shown only when k
	 * is no greater than currentCbs.
	 */
	private List<LinearLayout> buttonGroupList = new ArrayList<LinearLayout>();
	private boolean isCheck = false;
	/**
	 * Rebuilt by switchOnChange on each send: the 40 switch digits joined in index order.
	 */
	private String sendPort = "";
	private String msg = "";
	private SharedPreferences settings;
	/**
	 * Index of the selected controller. addMenuBtn gives each button the id of its list position,
	 * so the same number also selects the model entry and the buttonMap key (as a string). It is
	 * set to 0 whenever the menu is rebuilt.
	 */
	private int currentBtnId;
	/**
	 * Number of visible switch groups for the selected controller. It comes from CBS in the list
	 * reply or from the second field of a getPort reply, and it is passed into the edit dialog.
	 */
	private int currentCbs;
	/**
	 * Scratch reference to a menu button from buttonMap. It is set just before each use and holds
	 * nothing between calls.
	 */
	private Button currentBtn;
	/**
	 * Button菜单添加处
	 */
	private LinearLayout mBtnRoot;

	/**
	 * 存储Button
	 */
	private HashMap<String, Button> buttonMap;

	/**
	 * 按钮数据
	 */
	private ArrayList<ButtonModel> buttonArray;
	/**
	 * Rows holding each group's five switches, bound by id. Their visibility follows currentCbs.
	 */
	@AbIocView(id = R.id.center_buttonGroup_1)
	private LinearLayout buttonGroup_1;
	@AbIocView(id = R.id.center_buttonGroup_2)
	private LinearLayout buttonGroup_2;
	@AbIocView(id = R.id.center_buttonGroup_3)
	private LinearLayout buttonGroup_3;
	@AbIocView(id = R.id.center_buttonGroup_4)
	private LinearLayout buttonGroup_4;
	@AbIocView(id = R.id.center_buttonGroup_5)
	private LinearLayout buttonGroup_5;
	@AbIocView(id = R.id.center_buttonGroup_6)
	private LinearLayout buttonGroup_6;
	@AbIocView(id = R.id.center_buttonGroup_7)
	private LinearLayout buttonGroup_7;
	@AbIocView(id = R.id.center_buttonGroup_8)
	private LinearLayout buttonGroup_8;

	/**
	 * The 40 switch checkboxes, named by group and position. A checked box means "include in the
	 * next open or close", not the switch's state; the state is shown by background and text.
	 */
	@AbIocView(id = R.id.center_button1_1)
	private CheckBox btn1_1;
	@AbIocView(id = R.id.center_button1_2)
	private CheckBox btn1_2;
	@AbIocView(id = R.id.center_button1_3)
	private CheckBox btn1_3;
	@AbIocView(id = R.id.center_button1_4)
	private CheckBox btn1_4;
	@AbIocView(id = R.id.center_button1_5)
	private CheckBox btn1_5;
	@AbIocView(id = R.id.center_button2_1)
	private CheckBox btn2_1;
	@AbIocView(id = R.id.center_button2_2)
	private CheckBox btn2_2;
	@AbIocView(id = R.id.center_button2_3)
	private CheckBox btn2_3;
	@AbIocView(id = R.id.center_button2_4)
	private CheckBox btn2_4;
	@AbIocView(id = R.id.center_button2_5)
	private CheckBox btn2_5;
	@AbIocView(id = R.id.center_button3_1)
	private CheckBox btn3_1;
	@AbIocView(id = R.id.center_button3_2)
	private CheckBox btn3_2;
	@AbIocView(id = R.id.center_button3_3)
	private CheckBox btn3_3;
	@AbIocView(id = R.id.center_button3_4)
	private CheckBox btn3_4;
	@AbIocView(id = R.id.center_button3_5)
	private CheckBox btn3_5;
	@AbIocView(id = R.id.center_button4_1)
	private CheckBox btn4_1;
	@AbIocView(id = R.id.center_button4_2)
	private CheckBox btn4_2;
	@AbIocView(id = R.id.center_button4_3)
	private CheckBox btn4_3;
	@AbIocView(id = R.id.center_button4_4)
	private CheckBox btn4_4;
	@AbIocView(id = R.id.center_button4_5)
	private CheckBox btn4_5;
	@AbIocView(id = R.id.center_button5_1)
	private CheckBox btn5_1;
	@AbIocView(id = R.id.center_button5_2)
	private CheckBox btn5_2;
	@AbIocView(id = R.id.center_button5_3)
	private CheckBox btn5_3;
	@AbIocView(id = R.id.center_button5_4)
	private CheckBox btn5_4;
	@AbIocView(id = R.id.center_button5_5)
	private CheckBox btn5_5;
	@AbIocView(id = R.id.center_button6_1)
	private CheckBox btn6_1;
	@AbIocView(id = R.id.center_button6_2)
	private CheckBox btn6_2;
	@AbIocView(id = R.id.center_button6_3)
	private CheckBox btn6_3;
	@AbIocView(id = R.id.center_button6_4)
	private CheckBox btn6_4;
	@AbIocView(id = R.id.center_button6_5)
	private CheckBox btn6_5;
	@AbIocView(id = R.id.center_button7_1)
	private CheckBox btn7_1;
	@AbIocView(id = R.id.center_button7_2)
	private CheckBox btn7_2;
	@AbIocView(id = R.id.center_button7_3)
	private CheckBox btn7_3;
	@AbIocView(id = R.id.center_button7_4)
	private CheckBox btn7_4;
	@AbIocView(id = R.id.center_button7_5)
	private CheckBox btn7_5;
	@AbIocView(id = R.id.center_button8_1)
	private CheckBox btn8_1;
	@AbIocView(id = R.id.center_button8_2)
	private CheckBox btn8_2;
	@AbIocView(id = R.id.center_button8_3)
	private CheckBox btn8_3;
	@AbIocView(id = R.id.center_button8_4)
	private CheckBox btn8_4;
	@AbIocView(id = R.id.center_button8_5)
	private CheckBox btn8_5;
	/**
	 * The annotation's click attribute routes these buttons to btnClick, switched on by view id.
	 */
	@AbIocView(click = "btnClick", id = R.id.center_add_btn)
	private Button addBtn;
	@AbIocView(click = "btnClick", id = R.id.center_all_open)
	private Button openBtn;
	@AbIocView(click = "btnClick", id = R.id.center_all_close)
	private Button closeBtn;
	@AbIocView(click = "btnClick", id = R.id.center_goto_setting_btn)
	private Button gotoSettingBtn;
	/**
	 * Error bar and its text. It is shown for every non-zero status digit and hidden only for
	 * status 0.
	 */
	@AbIocView(id = R.id.center_error_llayout)
	private LinearLayout errorLy;
	@AbIocView(id = R.id.center_error_tv)
	private TextView errorTv;
	@AbIocView(click = "btnClick", id = R.id.center_error_btn)
	private Button errorBtn;

	/**
	 * Group number buttons. One gets the error background when status 1 names its group, and
	 * changeGroupBg restores all eight.
	 */
	@AbIocView(id = R.id.center_zyj_group_1)
	private Button group_1;
	@AbIocView(id = R.id.center_zyj_group_2)
	private Button group_2;
	@AbIocView(id = R.id.center_zyj_group_3)
	private Button group_3;
	@AbIocView(id = R.id.center_zyj_group_4)
	private Button group_4;
	@AbIocView(id = R.id.center_zyj_group_5)
	private Button group_5;
	@AbIocView(id = R.id.center_zyj_group_6)
	private Button group_6;
	@AbIocView(id = R.id.center_zyj_group_7)
	private Button group_7;
	@AbIocView(id = R.id.center_zyj_group_8)
	private Button group_8;
	private int bgResource;
	/**
	 * Digits parsed from the port string with an empty entry at index 0. Indices 1..40 are the
	 * switches, 41 is the status code and 42 is the group number used with status 1. The open and
	 * close buttons change it before sending.
	 */
	private String[] currentProt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content must be set before the fields with annotations are used, since addSwitch and
		// initArray below read them.
		setAbContentView(R.layout.activity_center);
		MyApplication.getInstance().addActivity(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Thirty seconds, in milliseconds, for every request made with this helper.
		mAbHttpUtil.setTimeout(30000);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("中央控制器");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);
		// Holds the login data. TEL from it is the key initArray sends to list this user's
		// controllers.
		settings = getSharedPreferences("LOGIN_INFOS", MODE_PRIVATE);

		View refreshView = mInflater.inflate(R.layout.button_refresh_center,
				null);
		mAbTitleBar.addRightView(refreshView);
		// The refresh button lives inside the inflated title bar view, so it is found there and
		// given its own listener instead of an annotation.
		Button reBtn = (Button) refreshView
				.findViewById(R.id.button_refresh_center);
		reBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ref();
			}
		});

		mBtnRoot = (LinearLayout) findViewById(R.id.independent_btn_linearLayout);
		// addSwitch must run before initArray, because the list reply redraws switchList and needs
		// all 40 entries in place.
		addSwitch();
		initArray();

	}

	/**
	 * Reloads one controller's state, the selected one, by its MID, and redraws switches, visible
	 * groups, name and error bar. It is also the recovery path after a send that did not succeed.
	 */
	private void ref() {
		// Refreshes whichever controller is selected, once initArray has filled model; before that
		// there is nothing to reload.
		if (model.getLIST() == null || model.getLIST().isEmpty()) {
			return;
		}
		AbRequestParams params = new AbRequestParams();
		// currentBtnId works as a list index here, which holds because menu button ids are list
		// positions.
		params.put("mid", model.getLIST().get(currentBtnId).getMID());
		mAbHttpUtil.post(ConstantsUtil.serverIp
				+ "/zkhtgl/App/Center/getPort", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String result) {
						Log.e("eeeeeeeeeeee", result);
						// The server answers the literal NULL when it has nothing for this MID;
						// any other reply is read as comma-separated fields.
						if (!"NULL".equals(result)) {
							isCheck = false;
							// Fields used here: s[0] port digits, s[1] visible group count, s[2]
							// controller name. For example, "…,3,Pond" shows groups 1 to 3 and
							// renames the button to Pond.
							String[] s = result.split(",");
							// Putting a comma in front makes split keep an empty leading entry. \B
							// then splits between adjacent digits, so "," + "1001" gives "", "1",
							// "0", "0", "1" and digit k sits at index k.
							currentProt = ("," + s[0]).split(",|\\B");
							// Any digit other than "0" counts as open. Each box is also unchecked,
							// so a redraw clears the previous selection.
							for (int i = 0; i < 40; i++) {
								if ("0".equals(currentProt[i + 1])) {
									switchList.get(i).setBackgroundResource(
											R.drawable.checkbox_close_bg);
									switchList.get(i).setText(
											(i % 5 + 1) + "关");
									switchList.get(i).setChecked(false);
								} else {
									switchList.get(i).setBackgroundResource(
											R.drawable.checkbox_open_bg);
									switchList.get(i).setText(
											(i % 5 + 1) + "开");
									switchList.get(i).setChecked(false);
								}
							}
							// Integer.parseInt throws on a non-numeric count. The two loops then
							// show rows 1..currentCbs and hide the rest up to 8, so a count of 3
							// hides rows 4 to 8.
							currentCbs = Integer.parseInt(s[1]);
							for (int i = 1; i <= currentCbs; i++) {
								buttonGroupList.get(i - 1).setVisibility(
										View.VISIBLE);
							}
							for (int i = currentCbs + 1; i <= 8; i++) {
								buttonGroupList.get(i - 1).setVisibility(
										View.GONE);
							}
							// The name is kept in three places that must agree: buttonArray, the
							// model entry and the visible menu button.
							buttonArray.get(currentBtnId).setName(s[2]);
							currentBtn = buttonMap.get(currentBtnId + "");
							model.getLIST().get(currentBtnId).setNAME(s[2]);
							currentBtn.setText(s[2]);

							// Status digit at index 41: 1, 2, 3 and 4 each set a message and show
							// the bar, and only 1 also reads index 42 to mark one group. 0 hides
							// the bar and resets every group background. Any other value leaves
							// the bar as it was.
							if ("1".equals(currentProt[41])) {
								errorTv.setText("增氧机出错");
								errorLy.setVisibility(View.VISIBLE);
								// Group numbers outside 1 to 8 fall into default and mark nothing.
								int num = Integer.parseInt(currentProt[42]);
								switch (num) {
								case 1:
									group_1.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 2:
									group_2.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 3:
									group_3.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 4:
									group_4.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 5:
									group_5.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 6:
									group_6.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 7:
									group_7.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 8:
									group_8.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								default:
									break;
								}
							} else if ("2".equals(currentProt[41])) {
								errorTv.setText("电源出现问题");
								errorLy.setVisibility(View.VISIBLE);
							} else if ("0".equals(currentProt[41])) {
								errorTv.setText("");
								errorLy.setVisibility(View.GONE);
								changeGroupBg();
							} else if ("3".equals(currentProt[41])) {
								errorTv.setText("控制器离线");
								errorLy.setVisibility(View.VISIBLE);
							} else if ("4".equals(currentProt[41])) {
								errorTv.setText("无线通信故障");
								errorLy.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(CenterControlActivity.this, "meishuju！",
									Toast.LENGTH_LONG).show();
						}
					}

					// Progress dialog shown for the request and removed in onFinish.
					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								CenterControlActivity.this, 0, "正在查询...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(CenterControlActivity.this, "网络异常，请稍后重试！",
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(CenterControlActivity.this);
					}
				});
	}

	/**
	 * 初始化按钮数据
	 */
	private void initArray() {
		// Appends the 8 rows before the request. initArray runs again after a successful bind, and
		// each run appends them again in the same order, so indices 0..7 still name groups 1..8.
		buttonGroupList.add(buttonGroup_1);
		buttonGroupList.add(buttonGroup_2);
		buttonGroupList.add(buttonGroup_3);
		buttonGroupList.add(buttonGroup_4);
		buttonGroupList.add(buttonGroup_5);
		buttonGroupList.add(buttonGroup_6);
		buttonGroupList.add(buttonGroup_7);
		buttonGroupList.add(buttonGroup_8);
		AbRequestParams params = new AbRequestParams();
		// Empty string when no TEL was saved.
		params.put("tel", settings.getString("TEL", ""));
		mAbHttpUtil.post(ConstantsUtil.serverIp
				+ "/zkhtgl/App/Center/main", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String result) {
						// Literal NULL means no controller is bound to this phone number. That
						// branch opens the bind dialog and does not draw any state.
						if (!"NULL".equals(result)) {
							// Gson maps the JSON onto IndependentGsonModel. Its LIST entries
							// supply MID, NAME, SIM, CBS and ENDTIME, and PORT is the digit string
							// drawn first.
							Type listType = new TypeToken<IndependentGsonModel>() {
							}.getType();
							model = new Gson().fromJson(
									result, listType);
							// Rebuilt from scratch so ids match list positions 0..n-1. addMenuBtn
							// uses these ids as view ids, and that makes currentBtnId 0 again.
							buttonArray = new ArrayList<ButtonModel>();
							for (int i = 0; i < model.getLIST().size(); i++) {
								buttonArray.add(new ButtonModel(i, model
										.getLIST().get(i).getNAME()));
							}
							addMenuBtn();
							isCheck = false;
							// Same layout and parsing as in ref. The first controller's state
							// comes from the top-level PORT, not from a getPort call.
							currentProt = ("," + model.getPORT()).split(",|\\B");
							for (int i = 0; i < 40; i++) {
								if ("0".equals(currentProt[i + 1])) {
									switchList.get(i).setBackgroundResource(
											R.drawable.checkbox_close_bg);
									switchList.get(i).setText(
											(i % 5 + 1) + "关");
									switchList.get(i).setChecked(false);
								} else {
									switchList.get(i).setBackgroundResource(
											R.drawable.checkbox_open_bg);
									switchList.get(i).setText(
											(i % 5 + 1) + "开");
									switchList.get(i).setChecked(false);
								}
							}
							// Group count and, below, the expiry date are taken from list entry 0,
							// matching the first button, which addMenuBtn selected.
							currentCbs = Integer.parseInt(model.getLIST()
									.get(0).getCBS());
							for (int i = 1; i <= currentCbs; i++) {
								buttonGroupList.get(i - 1).setVisibility(
										View.VISIBLE);
							}
							for (int i = currentCbs + 1; i <= 8; i++) {
								buttonGroupList.get(i - 1).setVisibility(
										View.GONE);
							}
							if ("1".equals(currentProt[41])) {
								errorTv.setText("增氧机出错");
								errorLy.setVisibility(View.VISIBLE);
								int num = Integer.parseInt(currentProt[42]);
								switch (num) {
								case 1:
									group_1.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 2:
									group_2.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 3:
									group_3.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 4:
									group_4.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 5:
									group_5.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 6:
									group_6.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 7:
									group_7.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								case 8:
									group_8.setBackgroundResource(R.drawable.center_munber_error_bg);
									break;
								default:
									break;
								}
							} else if ("2".equals(currentProt[41])) {
								errorTv.setText("电源出现问题");
								errorLy.setVisibility(View.VISIBLE);
							} else if ("0".equals(currentProt[41])) {
								errorTv.setText("");
								errorLy.setVisibility(View.GONE);
								changeGroupBg();
							} else if ("3".equals(currentProt[41])) {
								errorTv.setText("控制器离线");
								errorLy.setVisibility(View.VISIBLE);
							} else if ("4".equals(currentProt[41])) {
								errorTv.setText("无线通信故障");
								errorLy.setVisibility(View.VISIBLE);
							}
							// Shows a renewal notice when the value derived from the current time
							// is later than the end of the expiry day.
							String endtime = model.getLIST().get(0).getENDTIME();
							Date d = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd kk:mm:ss");
							try {
								// ConstantsUtil.subMonth may throw ParseException, which is only
								// logged below. In that case no notice appears.
								String currentTime = ConstantsUtil
										.subMonth(sdf.format(d));
								// Appending 23:59:59 lets the expiry day itself still count as
								// valid. Comparing strings orders these values by time only while
								// both keep the same fixed-width yyyy-MM-dd layout.
								String overTime = endtime + " 23:59:59";
								if (currentTime.compareTo(overTime) > 0) {
									AlertDialog.Builder normalDialog = new AlertDialog.Builder(
											CenterControlActivity.this);
									normalDialog.setIcon(R.drawable.nk_icon);
									normalDialog.setTitle("提示");
									normalDialog
											.setMessage("您的中央控制器于"
													+ endtime
													+ "到期，请及时续费，以免影响您的正常使用！");
									normalDialog.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
									normalDialog.show();
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else {
							// With no controller bound, the user is sent straight to the bind
							// dialog.
							Toast.makeText(CenterControlActivity.this,
									"请先添加设备！", Toast.LENGTH_LONG).show();
							final CenterAddDialog.Builder builder = new CenterAddDialog.Builder(
									CenterControlActivity.this);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											String mid = builder.getId();
											String name = builder.getName();
											String sim = builder.getSim();
											int cbs = builder
													.getRadioButtonId();
											// Both ID and name must be non-empty to send, while
											// SIM may be empty. Otherwise a toast asks for both
											// and the dialog stays open.
											if (!"".equals(mid)
													&& !"".equals(name)) {
												AbRequestParams params = new AbRequestParams();
												params.put("mid", mid);
												params.put("name", name);
												params.put("sim", sim);
												params.put("action", "center");
												params.put("cbs", cbs);
												mAbHttpUtil
														.post(ConstantsUtil.serverIp
																+ "/zkhtgl/App/Bind/bind",
																params,
																new AbStringHttpResponseListener() {
																	@Override
																	public void onSuccess(
																			int statusCode,
																			String result) {
																		// Each reply literal maps to its own toast. Only
																		// SUCCESS reloads the list and closes the dialog, so
																		// on any other reply the user can correct the input
																		// and retry.
																		if ("SUCCESS"
																				.equals(result)) {
																			Toast.makeText(
																					CenterControlActivity.this,
																					"绑定成功！",
																					Toast.LENGTH_LONG)
																					.show();
																			// Reloading rebuilds the menu and draws the new
																			// controller list from the start.
																			initArray();
																			dialog.dismiss();
																		} else if ("ERROR"
																				.equals(result)) {
																			Toast.makeText(
																					CenterControlActivity.this,
																					"绑定不成功，请重试！",
																					Toast.LENGTH_LONG)
																					.show();
																		} else if ("NOTEXIST"
																				.equals(result)) {
																			Toast.makeText(
																					CenterControlActivity.this,
																					"ID不存在！",
																					Toast.LENGTH_LONG)
																					.show();
																		} else if ("HASBIND"
																				.equals(result)) {
																			Toast.makeText(
																					CenterControlActivity.this,
																					"ID已被他人使用！",
																					Toast.LENGTH_LONG)
																					.show();
																		} else if ("NOTSIM"
																				.equals(result)) {
																			Toast.makeText(
																					CenterControlActivity.this,
																					"SIM不存在！",
																					Toast.LENGTH_LONG)
																					.show();
																		} else if ("SIMBIND"
																				.equals(result)) {
																			Toast.makeText(
																					CenterControlActivity.this,
																					"SIM已被使用！",
																					Toast.LENGTH_LONG)
																					.show();
																		}
																	}

																	@Override
																	public void onStart() {
																		AbDialogUtil
																				.showProgressDialog(
																						CenterControlActivity.this,
																						0,
																						"正在执行...");
																	}

																	@Override
																	public void onFailure(
																			int statusCode,
																			String content,
																			Throwable error) {
																		Toast.makeText(
																						CenterControlActivity.this,
																						"网络异常，请稍后重试！",
																						Toast.LENGTH_LONG)
																				.show();

																	}

																	@Override
																	public void onFinish() {
																		AbDialogUtil
																				.removeDialog(CenterControlActivity.this);
																	}
																});
											} else {
												Toast.makeText(
														CenterControlActivity.this,
														"请输入ID和名称！",
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Cancelling here also closes the screen, because
											// there is nothing to control without a bound
											// controller.
											finish();
										}
									});
							CenterAddDialog dialog = builder.create();
							// Not cancelable, so back or an outside touch cannot leave the user on
							// an empty screen. The key listener below also swallows the search
							// key.
							dialog.setCancelable(false);
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									// 屏蔽搜索键
									return keyCode == KeyEvent.KEYCODE_SEARCH;
								}
							});
							dialog.show();
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								CenterControlActivity.this, 0, "正在查询...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(CenterControlActivity.this,
								"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(CenterControlActivity.this);
					}
				});

	}

	/**
	 * 加载Button
	 */
	private void addMenuBtn() {
		// Runs only after a list reply has filled buttonArray.
		if (buttonArray != null) {
			buttonMap = new HashMap<String, Button>();
			// Old buttons are removed so a reload does not add a second set.
			mBtnRoot.removeAllViews();

			for (int i = 0; i < buttonArray.size(); i++) {
				// Each button is wrapped in its own layout to carry the margins: 10 left, top and
				// bottom, 20 right.
				LinearLayout linearLayout = new LinearLayout(
						getApplicationContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 20, 10);
				linearLayout.setLayoutParams(lp);
				Button button = new Button(getApplicationContext());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The view id is the list position. onClick compares this id with currentBtnId and
				// uses it as an index into model.
				button.setId(buttonArray.get(i).getId());
				button.setLayoutParams(layoutParams);
				button.setText(buttonArray.get(i).getName());
				// The first button starts selected and currentBtnId follows it, so every later
				// lookup starts at entry 0.
				if (i == 0) {
					button.setBackgroundResource(R.drawable.inde_button_selector_bg);
					currentBtnId = buttonArray.get(i).getId();
				} else {
					button.setBackgroundResource(R.drawable.inde_button_bg);
				}
				button.setOnClickListener(this);
				// Keys are ids as strings, for example "2" for the third controller.
				buttonMap.put(buttonArray.get(i).getId() + "", button);
				linearLayout.addView(button);
				mBtnRoot.addView(linearLayout);
			}
		}
	}

	/**
	 * Order matters: position i must match digit i + 1 of the port string, so rows go 1 to 8 and
	 * boxes 1 to 5 within each row.
	 */
	private void addSwitch() {
		switchList.add(btn1_1);
		switchList.add(btn1_2);
		switchList.add(btn1_3);
		switchList.add(btn1_4);
		switchList.add(btn1_5);
		switchList.add(btn2_1);
		switchList.add(btn2_2);
		switchList.add(btn2_3);
		switchList.add(btn2_4);
		switchList.add(btn2_5);
		switchList.add(btn3_1);
		switchList.add(btn3_2);
		switchList.add(btn3_3);
		switchList.add(btn3_4);
		switchList.add(btn3_5);
		switchList.add(btn4_1);
		switchList.add(btn4_2);
		switchList.add(btn4_3);
		switchList.add(btn4_4);
		switchList.add(btn4_5);
		switchList.add(btn5_1);
		switchList.add(btn5_2);
		switchList.add(btn5_3);
		switchList.add(btn5_4);
		switchList.add(btn5_5);
		switchList.add(btn6_1);
		switchList.add(btn6_2);
		switchList.add(btn6_3);
		switchList.add(btn6_4);
		switchList.add(btn6_5);
		switchList.add(btn7_1);
		switchList.add(btn7_2);
		switchList.add(btn7_3);
		switchList.add(btn7_4);
		switchList.add(btn7_5);
		switchList.add(btn8_1);
		switchList.add(btn8_2);
		switchList.add(btn8_3);
		switchList.add(btn8_4);
		switchList.add(btn8_5);
	}

	@Override
	public void onClick(View v) {
		// Tapping the button that is already selected opens the edit dialog, filled with that
		// controller's MID, SIM, name and group count. Tapping another button selects it and loads
		// its state.
		if (currentBtnId == v.getId()) {
			final CenterAddDialog.Builder builder = new CenterAddDialog.Builder(
					this, model.getLIST().get(currentBtnId).getMID(), model
							.getLIST().get(currentBtnId).getSIM(), model
							.getLIST().get(currentBtnId).getNAME(), currentCbs);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String mid = builder.getId();
							final String name = builder.getName();
							final String sim = builder.getSim();
							// The update type comes from the dialog and is passed through to the
							// server unchanged, together with the chosen group count.
							String updateType = builder.getUpdateType();
							int cbs = builder.getRadioButtonId();
							// Only SIM is checked here. ID and name are sent as the dialog returns
							// them.
							if ("".equals(sim)) {
								Toast.makeText(CenterControlActivity.this,
										"请输入sim！", Toast.LENGTH_LONG).show();
							} else {
								AbRequestParams params = new AbRequestParams();
								params.put("mid", mid);
								params.put("name", name);
								params.put("sim", sim);
								params.put("action", "center");
								params.put("updateType", updateType);
								params.put("cbs", cbs);
								mAbHttpUtil.post(ConstantsUtil.serverIp
										+ "/zkhtgl/App/Bind/update", params,
										new AbStringHttpResponseListener() {
											@Override
											public void onSuccess(
													int statusCode, String result) {
												// The new SIM is written into the model entry by
												// hand. ref then reloads name, groups and switches
												// from the server.
												if ("SUCCESS".equals(result)) {
													model.getLIST().get(currentBtnId).setSIM(sim);
													Toast.makeText(
															CenterControlActivity.this,
															"设置成功！",
															Toast.LENGTH_LONG)
															.show();
													ref();
													dialog.dismiss();
												} else if ("ERROR"
														.equals(result)) {
													Toast.makeText(
															CenterControlActivity.this,
															"设置不成功，请重试！",
															Toast.LENGTH_LONG)
															.show();
												} else if ("NOTSIM"
														.equals(result)) {
													Toast.makeText(
															CenterControlActivity.this,
															"SIM不存在！",
															Toast.LENGTH_LONG)
															.show();
												} else if ("SIMBIND"
														.equals(result)) {
													Toast.makeText(
															CenterControlActivity.this,
															"SIM已被使用！",
															Toast.LENGTH_LONG)
															.show();
												} else if ("NULL"
														.equals(result)) {
													// A NULL reply only removes the progress dialog and
													// leaves the edit dialog open.
													AbDialogUtil
															.removeDialog(CenterControlActivity.this);
												}
											}

											@Override
											public void onStart() {
												AbDialogUtil
														.showProgressDialog(
																CenterControlActivity.this,
																0, "正在执行...");
											}

											@Override
											public void onFailure(
													int statusCode,
													String content,
													Throwable error) {
												Toast.makeText(
														CenterControlActivity.this,
														"网络异常，请稍后重试！",
														Toast.LENGTH_LONG).show();

											}

											@Override
											public void onFinish() {
												AbDialogUtil
														.removeDialog(CenterControlActivity.this);
											}
										});

							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			CenterAddDialog dialog = builder.create();
			// Called on the builder after create.
			builder.setFocusable();
			dialog.show();
		} else {
			// The old button's highlight is removed before currentBtnId changes, because the key
			// must still point to the old button.
			currentBtn = buttonMap.get(currentBtnId + "");
			currentBtn.setBackgroundResource(R.drawable.inde_button_bg);
			currentBtnId = v.getId();
			currentBtn = buttonMap.get(currentBtnId + "");
			currentBtn.setBackgroundResource(R.drawable.inde_button_selector_bg);

			AbRequestParams params = new AbRequestParams();
			// Same getPort call as ref, but this reply also reads the expiry date from s[3].
			params.put("mid", model.getLIST().get(currentBtnId).getMID());
			mAbHttpUtil.post(ConstantsUtil.serverIp
					+ "/zkhtgl/App/Center/getPort", params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String result) {
							if (!"NULL".equals(result)) {
								isCheck = false;
								String[] s = result.split(",");
								currentProt = ("," + s[0]).split(",|\\B");
								for (int i = 0; i < 40; i++) {
									if ("0".equals(currentProt[i + 1])) {
										switchList.get(i).setBackgroundResource(
												R.drawable.checkbox_close_bg);
										switchList
												.get(i)
												.setText((i % 5 + 1) + "关");
										switchList.get(i).setChecked(false);
									} else {
										switchList.get(i).setBackgroundResource(
												R.drawable.checkbox_open_bg);
										switchList
												.get(i)
												.setText((i % 5 + 1) + "开");
										switchList.get(i).setChecked(false);
									}
								}
								// Same parsing as ref, so with 3 here rows 1 to 3 are shown and 4
								// to 8 hidden. The name field s[2] is not applied in this path.
								currentCbs = Integer.parseInt(s[1]);
								for (int i = 1; i <= currentCbs; i++) {
									buttonGroupList.get(i - 1).setVisibility(
											View.VISIBLE);
								}
								for (int i = currentCbs + 1; i <= 8; i++) {
									buttonGroupList.get(i - 1).setVisibility(
											View.GONE);
								}
								if ("1".equals(currentProt[41])) {
									errorTv.setText("增氧机出错");
									errorLy.setVisibility(View.VISIBLE);
									int num = Integer.parseInt(currentProt[42]);
									switch (num) {
									case 1:
										group_1.setBackgroundResource(R.drawable.center_munber_error_bg);
										break;
									case 2:
										group_2.setBackgroundResource(R.drawable.center_munber_error_bg);
										break;
									case 3:
										group_3.setBackgroundResource(R.drawable.center_munber_error_bg);
										break;
									case 4:
										group_4.setBackgroundResource(R.drawable.center_munber_error_bg);
										break;
									case 5:
										group_5.setBackgroundResource(R.drawable.center_munber_error_bg);
										break;
									case 6:
										group_6.setBackgroundResource(R.drawable.center_munber_error_bg);
										break;
									case 7:
										group_7.setBackgroundResource(R.drawable.center_munber_error_bg);
										break;
									case 8:
										group_8.setBackgroundResource(R.drawable.center_munber_error_bg);
										break;
									default:
										break;
									}
								} else if ("2".equals(currentProt[41])) {
									errorTv.setText("电源出现问题");
									errorLy.setVisibility(View.VISIBLE);
								} else if ("0".equals(currentProt[41])) {
									errorTv.setText("");
									errorLy.setVisibility(View.GONE);
									changeGroupBg();
								} else if ("3".equals(currentProt[41])) {
									errorTv.setText("控制器离线");
									errorLy.setVisibility(View.VISIBLE);
								} else if ("4".equals(currentProt[41])) {
									errorTv.setText("无线通信故障");
									errorLy.setVisibility(View.VISIBLE);
								}
								// Same expiry notice as the list load, using the fourth reply
								// field.
								String endtime = s[3];
								Date d = new Date();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd kk:mm:ss");
								try {
									String currentTime = ConstantsUtil
											.subMonth(sdf.format(d));
									String overTime = endtime + " 23:59:59";
									if (currentTime.compareTo(overTime) > 0) {
										AlertDialog.Builder normalDialog = new AlertDialog.Builder(
												CenterControlActivity.this);
										normalDialog
												.setIcon(R.drawable.nk_icon);
										normalDialog.setTitle("提示");
										normalDialog
												.setMessage("您的中央控制器于"
														+ endtime
														+ "到期，请及时续费，以免影响您的正常使用！");
										normalDialog.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												});
										normalDialog.show();
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(CenterControlActivity.this,
										"meishuju！", Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onStart() {
							AbDialogUtil.showProgressDialog(
									CenterControlActivity.this, 0, "正在查询...");
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast.makeText(CenterControlActivity.this,
									"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();

						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(CenterControlActivity.this);
						}
					});

		}
	}

	/**
	 * Dispatches the fixed buttons by view id. Open and close only act on checked boxes, and
	 * settings and error screens get midType "0".
	 */
	public void btnClick(final View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Same bind flow as the no-device dialog, except that cancel only closes the dialog and
		// the user stays on this screen.
		case R.id.center_add_btn:
			final CenterAddDialog.Builder builder = new CenterAddDialog.Builder(
					this);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String mid = builder.getId();
					String name = builder.getName();
					String sim = builder.getSim();
					int cbs = builder.getRadioButtonId();
					if (!"".equals(mid) && !"".equals(name)) {
						AbRequestParams params = new AbRequestParams();
						params.put("mid", mid);
						params.put("name", name);
						params.put("sim", sim);
						params.put("action", "center");
						params.put("cbs", cbs);
						mAbHttpUtil.post(
								ConstantsUtil.serverIp
										+ "/zkhtgl/App/Bind/bind", params,
								new AbStringHttpResponseListener() {
									@Override
									public void onSuccess(int statusCode,
											String result) {
										if ("SUCCESS".equals(result)) {
											Toast.makeText(
													CenterControlActivity.this,
													"绑定成功！", Toast.LENGTH_LONG)
													.show();
											// A successful bind reloads the whole list, and the
											// selection returns to the first controller.
											initArray();
											dialog.dismiss();
										} else if ("ERROR".equals(result)) {
											Toast.makeText(
													CenterControlActivity.this,
													"绑定不成功，请重试！",
													Toast.LENGTH_LONG).show();
										} else if ("NOTEXIST".equals(result)) {
											Toast.makeText(
													CenterControlActivity.this,
													"ID不存在！", Toast.LENGTH_LONG)
													.show();
										} else if ("HASBIND".equals(result)) {
											Toast.makeText(
													CenterControlActivity.this,
													"ID已被他人使用！",
													Toast.LENGTH_LONG).show();
										} else if ("NOTSIM".equals(result)) {
											Toast.makeText(
													CenterControlActivity.this,
													"SIM不存在！",
													Toast.LENGTH_LONG).show();
										} else if ("SIMBIND".equals(result)) {
											Toast.makeText(
													CenterControlActivity.this,
													"SIM已被使用！",
													Toast.LENGTH_LONG).show();
										}
									}

									@Override
									public void onStart() {
										AbDialogUtil.showProgressDialog(
												CenterControlActivity.this, 0,
												"正在执行...");
									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										Toast.makeText(
												CenterControlActivity.this,
												"网络异常，请稍后重试！",
												Toast.LENGTH_LONG).show();

									}

									@Override
									public void onFinish() {
										AbDialogUtil
												.removeDialog(CenterControlActivity.this);
									}
								});
					} else {
						Toast.makeText(CenterControlActivity.this,
								"请输入ID和名称！", Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.center_all_open:
			isCheck = false;
			for (int i = 0; i < 40; i++) {
				if (switchList.get(i).isChecked()) {
					// The new state goes into currentProt before the server answers. On SUCCESS
					// the redraw reads these values. On any other reply or a failed request ref()
					// reloads the state from the server.
					currentProt[i + 1] = "1";
					isCheck = true;
				}
			}
			// isCheck becomes true if at least one box is selected. Each press, refreshes and
			// successful sends reset it to false.
			if (isCheck) {
				switchOnChange("开启");
			} else {
				Toast.makeText(this, "请先选择机器！", Toast.LENGTH_LONG).show();
			}
			break;
		// Mirror of open: each checked box's digit becomes "0". Unchecked boxes keep their current
		// digit, so their state is sent back unchanged.
		case R.id.center_all_close:
			isCheck = false;
			for (int i = 0; i < 40; i++) {
				if (switchList.get(i).isChecked()) {
					currentProt[i + 1] = "0";
					isCheck = true;
				}
			}
			if (isCheck) {
				switchOnChange("关闭");
			} else {
				Toast.makeText(this, "请先选择机器！", Toast.LENGTH_LONG).show();
			}
			break;

		// Opens the error screen with midType "0" and no MID.
		case R.id.center_error_btn:
			intent = new Intent();
			intent.putExtra("midType", "0");
			intent.setClass(this, ErrorActivity.class);
			startActivity(intent);
			break;

		case R.id.center_goto_setting_btn:
			intent = new Intent();
			// Passes the selected controller's MID so the settings screen works on that
			// controller.
			intent.putExtra("mid", model.getLIST().get(currentBtnId).getMID());
			intent.putExtra("midType", "0");
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends all 40 digits of currentProt, not just the changed ones. msg is only used in the
	 * toasts, as the action word.
	 */
	public void switchOnChange(final String msg) {
		sendPort = "";
		// Indices 1 to 40 are joined, skipping the empty index 0 and the status digits. With boxes
		// 1 and 6 opened from all closed, the result is "1000010000" followed by 30 zeros.
		for (int i = 1; i < 41; i++) {
			sendPort += currentProt[i];
		}
		AbRequestParams params = new AbRequestParams();
		params.put("mid", model.getLIST().get(currentBtnId).getMID());
		params.put("port", sendPort);
		// Sets the same 30-second timeout again on the shared helper before sending.
		mAbHttpUtil.setTimeout(30000);
		mAbHttpUtil.post(ConstantsUtil.serverIp
				+ "/zkhtgl/App/Center/send", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String result) {
						// On SUCCESS the screen is redrawn from the local currentProt, which
						// already holds the sent digits, without asking the server again.
						if ("SUCCESS".equals(result)) {
							Toast.makeText(CenterControlActivity.this,
									"增氧机已" + msg + "!", Toast.LENGTH_LONG).show();
							isCheck = false;
							// Redraw as in ref: "0" shows closed, anything else shows open, and
							// every box is unchecked so the next command starts from no selection.
							for (int i = 0; i < 40; i++) {
								if ("0".equals(currentProt[i + 1])) {
									switchList.get(i).setBackgroundResource(
											R.drawable.checkbox_close_bg);
									switchList.get(i).setText(
											(i % 5 + 1) + "关");
									switchList.get(i).setChecked(false);
								} else {
									switchList.get(i).setBackgroundResource(
											R.drawable.checkbox_open_bg);
									switchList.get(i).setText(
											(i % 5 + 1) + "开");
									switchList.get(i).setChecked(false);
								}
							}
						} else if ("ERROE1".equals(result)) {
							// ref runs first and is asynchronous, so the error text set below is
							// shown at once and replaced when the refreshed status arrives.
							ref();
							Toast.makeText(CenterControlActivity.this,
									"增氧机出错！" + msg, Toast.LENGTH_LONG).show();
							errorTv.setText("增氧机出错");
							errorLy.setVisibility(View.VISIBLE);
						} else if ("ERROE2".equals(result)) {
							ref();
							Toast.makeText(CenterControlActivity.this,
									"电源出现问题！" + msg, Toast.LENGTH_LONG).show();
							errorTv.setText("电源出现问题");
							errorLy.setVisibility(View.VISIBLE);
						} else if ("ERROE4".equals(result)) {
							ref();
							Toast.makeText(CenterControlActivity.this,
									"无线通信故障！" + msg, Toast.LENGTH_LONG).show();
							errorTv.setText("无线通信故障");
							errorLy.setVisibility(View.VISIBLE);
						} else if ("ERROR".equals(result)) {
							// A plain ERROR or OVERTIME reply also reloads, which undoes the
							// optimistic edits in currentProt. Replies not listed here leave those
							// edits in place.
							ref();
							Toast.makeText(CenterControlActivity.this,
									"操作不成功，请稍后再试！", Toast.LENGTH_LONG).show();
						} else if ("OVERTIME".equals(result)) {
							ref();
							Toast.makeText(CenterControlActivity.this,
									"您的独立控制器已过期，请续费！", Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								CenterControlActivity.this, 0, "正在执行...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// On network failure the local edits are discarded by reloading the server
						// state.
						ref();
						Toast.makeText(CenterControlActivity.this,
								"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(CenterControlActivity.this);
					}
				});
	}

	/**
	 * Returning from the error or settings screen reloads the selected controller, since those
	 * screens may change its state or name.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		ref();
	}

	/**
	 * Puts the normal background back on all eight group buttons. It is called only for status 0,
	 * so a group marked by status 1 stays marked until a status 0 reply arrives.
	 */
	public void changeGroupBg() {
		group_1.setBackgroundResource(R.drawable.center_munber_bg);
		group_2.setBackgroundResource(R.drawable.center_munber_bg);
		group_3.setBackgroundResource(R.drawable.center_munber_bg);
		group_4.setBackgroundResource(R.drawable.center_munber_bg);
		group_5.setBackgroundResource(R.drawable.center_munber_bg);
		group_6.setBackgroundResource(R.drawable.center_munber_bg);
		group_7.setBackgroundResource(R.drawable.center_munber_bg);
		group_8.setBackgroundResource(R.drawable.center_munber_bg);
	}
}
