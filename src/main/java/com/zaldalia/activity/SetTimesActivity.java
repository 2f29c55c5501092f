/*
 * Screen that edits up to four daily on/off time pairs for the item identified by the "number" and
 * "mid" extras it is started with. onCreate sets up the title bar, reads those extras and calls
 * init, which posts them to the get endpoint and copies four returned entries into the start and
 * close fields. btnClick is the one click handler for the bound views: delete buttons blank a row,
 * tapping a time field opens a 24-hour picker seeded from its current text, and the submit button
 * checks the filled rows for overlapping spans before posting them to the set endpoint. The fields
 * hold times as zero-padded "HH:MM:SS" text, and the overlap checks depend on that by comparing
 * the times as plain strings.
 */
package com.zaldalia.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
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
import com.zaldalia.model.SetTimeModel1;
import com.zaldalia.model.SetTimeModel10;
import com.zaldalia.model.SetTimeModel11;
import com.zaldalia.model.SetTimeModel12;
import com.zaldalia.model.SetTimeModel2;
import com.zaldalia.model.SetTimeModel3;
import com.zaldalia.model.SetTimeModel4;
import com.zaldalia.model.SetTimeModel5;
import com.zaldalia.model.SetTimeModel6;
import com.zaldalia.model.SetTimeModel7;
import com.zaldalia.model.SetTimeModel8;
import com.zaldalia.model.SetTimeModel9;
import com.zaldalia.utils.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 离散控制定时设置界面
 */
public class SetTimesActivity extends AbActivity{
	//服务器URL请求工具
	private AbHttpUtil mAbHttpUtil = null;
	
	//按钮部分
	@AbIocView(id = R.id.settime_delete_btn_1, click =  "btnClick")
	private Button deleteBtn1;
	
	/**
	 * Each delete button blanks both times of its row in btnClick, and a blank row counts as
	 * unused at submit. The click attribute refers to btnClick by name, so that method's name and
	 * View parameter must stay as they are.
	 */
	@AbIocView(id = R.id.settime_delete_btn_2, click =  "btnClick")
	private Button deleteBtn2;
	
	@AbIocView(id = R.id.settime_delete_btn_3, click =  "btnClick")
	private Button deleteBtn3;
	
	@AbIocView(id = R.id.settime_delete_btn_4, click =  "btnClick")
	private Button deleteBtn4;
	
	/**
	 * Starts validation and the set request; until it is pressed, picked times exist only in the
	 * fields.
	 */
	@AbIocView(id = R.id.settime_submit_btn, click =  "btnClick")
	private Button sumbitBtn;
	
	//开始关闭时间设置
	@AbIocView(id = R.id.settime_closetime1, click =  "btnClick")
	private EditText closeTime1;
	
	/**
	 * Clicking a close or start field opens a time picker in btnClick, which writes the chosen
	 * time back as "HH:MM:SS".
	 */
	@AbIocView(id = R.id.settime_closetime2, click =  "btnClick")
	private EditText closeTime2;
	
	@AbIocView(id = R.id.settime_closetime3, click =  "btnClick")
	private EditText closeTime3;
	
	@AbIocView(id = R.id.settime_closetime4, click =  "btnClick")
	private EditText closeTime4;
	
	/**
	 * Start fields pair with the close fields of the same number; a row counts only when both of
	 * its fields are non-empty.
	 */
	@AbIocView(id = R.id.settime_starttime1, click =  "btnClick")
	private EditText startTime1;
	
	@AbIocView(id = R.id.settime_starttime2, click =  "btnClick")
	private EditText startTime2;
	
	@AbIocView(id = R.id.settime_starttime3, click =  "btnClick")
	private EditText startTime3;
	
	@AbIocView(id = R.id.settime_starttime4, click =  "btnClick")
	private EditText startTime4;
	
	//接收从上一页传来的mid
	private String mid;
	
	//接收从上一页传来的编号
	private String number;
	
	/**
	 * 1 when row 1 had both times at the last submit, else 0. The overlap checks skip any row
	 * whose flag is 0.
	 */
	private int n1 = 0;
	
	/**
	 * Same 0/1 flag for row 2.
	 */
	private int n2 = 0;
	
	/**
	 * Same 0/1 flag for row 3.
	 */
	private int n3 = 0;
	
	/**
	 * Same 0/1 flag for row 4.
	 */
	private int n4 = 0;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_discrete_settimes);
		// Shared client used by both the load in init and the submit request.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("定时设置");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);
		
		//接收传来的参数
		Intent intent = this.getIntent();
		// number chooses which model class and getter pair init uses (1 to 12), and it is sent
		// with both requests alongside mid.
		number = intent.getStringExtra("number");
		mid = intent.getStringExtra("mid");
		
		// Called after number and mid are read, because init sends them as request parameters.
		init();
	}

	/**
	 * Loads the saved times for this item. The fields are filled from the listener's onSuccess,
	 * not by init itself, so their contents are not yet set when init returns.
	 */
	public void init() {
		AbRequestParams params =new AbRequestParams();
		params.put("number", number);
		params.put("mid", mid);
		// Posts number and mid as form parameters to the get path under ConstantsUtil.serverIp.
		mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/SetTimes/get",params, new AbStringHttpResponseListener() {
			
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// For value k of number, the body is read as a list of SetTimeModelk, and its
				// STARTTIME_k/ENDTIME_k getters supply the texts. Entries 0 to 3 map in order to
				// rows 1 to 4, so the reply must hold at least four entries. number must parse as
				// an int; values outside 1 to 12 fall to default and leave the fields as they are.
				switch (Integer.parseInt(number)) {
				case 1:
					// The TypeToken keeps the List element type, so Gson builds SetTimeModel1
					// objects rather than generic maps.
					Type listType1 = new TypeToken<List<SetTimeModel1>>() {}.getType();
					List<SetTimeModel1> listM1 = new Gson().fromJson(content, listType1);
					startTime1.setText(listM1.get(0).getSTARTTIME_1());
					closeTime1.setText(listM1.get(0).getENDTIME_1());
					startTime2.setText(listM1.get(1).getSTARTTIME_1());
					closeTime2.setText(listM1.get(1).getENDTIME_1());
					startTime3.setText(listM1.get(2).getSTARTTIME_1());
					closeTime3.setText(listM1.get(2).getENDTIME_1());
					startTime4.setText(listM1.get(3).getSTARTTIME_1());
					closeTime4.setText(listM1.get(3).getENDTIME_1());
					break;
				// Cases 2 to 12 repeat case 1 with the matching model class and getters; any new
				// value of number needs its own case here.
				case 2:
					Type listType2 = new TypeToken<List<SetTimeModel2>>() {}.getType();
					List<SetTimeModel2> listM2 = new Gson().fromJson(content, listType2);
					startTime1.setText(listM2.get(0).getSTARTTIME_2());
					closeTime1.setText(listM2.get(0).getENDTIME_2());
					startTime2.setText(listM2.get(1).getSTARTTIME_2());
					closeTime2.setText(listM2.get(1).getENDTIME_2());
					startTime3.setText(listM2.get(2).getSTARTTIME_2());
					closeTime3.setText(listM2.get(2).getENDTIME_2());
					startTime4.setText(listM2.get(3).getSTARTTIME_2());
					closeTime4.setText(listM2.get(3).getENDTIME_2());
					break;
				case 3:
					Type listType3 = new TypeToken<List<SetTimeModel3>>() {}.getType();
					List<SetTimeModel3> listM3 = new Gson().fromJson(content, listType3);
					startTime1.setText(listM3.get(0).getSTARTTIME_3());
					closeTime1.setText(listM3.get(0).getENDTIME_3());
					startTime2.setText(listM3.get(1).getSTARTTIME_3());
					closeTime2.setText(listM3.get(1).getENDTIME_3());
					startTime3.setText(listM3.get(2).getSTARTTIME_3());
					closeTime3.setText(listM3.get(2).getENDTIME_3());
					startTime4.setText(listM3.get(3).getSTARTTIME_3());
					closeTime4.setText(listM3.get(3).getENDTIME_3());
					break;
				case 4:
					Type listType4 = new TypeToken<List<SetTimeModel4>>() {}.getType();
					List<SetTimeModel4> listM4 = new Gson().fromJson(content, listType4);
					startTime1.setText(listM4.get(0).getSTARTTIME_4());
					closeTime1.setText(listM4.get(0).getENDTIME_4());
					startTime2.setText(listM4.get(1).getSTARTTIME_4());
					closeTime2.setText(listM4.get(1).getENDTIME_4());
					startTime3.setText(listM4.get(2).getSTARTTIME_4());
					closeTime3.setText(listM4.get(2).getENDTIME_4());
					startTime4.setText(listM4.get(3).getSTARTTIME_4());
					closeTime4.setText(listM4.get(3).getENDTIME_4());
					break;
				case 5:
					Type listType5 = new TypeToken<List<SetTimeModel5>>() {}.getType();
					List<SetTimeModel5> listM5 = new Gson().fromJson(content, listType5);
					startTime1.setText(listM5.get(0).getSTARTTIME_5());
					closeTime1.setText(listM5.get(0).getENDTIME_5());
					startTime2.setText(listM5.get(1).getSTARTTIME_5());
					closeTime2.setText(listM5.get(1).getENDTIME_5());
					startTime3.setText(listM5.get(2).getSTARTTIME_5());
					closeTime3.setText(listM5.get(2).getENDTIME_5());
					startTime4.setText(listM5.get(3).getSTARTTIME_5());
					closeTime4.setText(listM5.get(3).getENDTIME_5());
					break;
				case 6:
					Type listType6 = new TypeToken<List<SetTimeModel6>>() {}.getType();
					List<SetTimeModel6> listM6 = new Gson().fromJson(content, listType6);
					startTime1.setText(listM6.get(0).getSTARTTIME_6());
					closeTime1.setText(listM6.get(0).getENDTIME_6());
					startTime2.setText(listM6.get(1).getSTARTTIME_6());
					closeTime2.setText(listM6.get(1).getENDTIME_6());
					startTime3.setText(listM6.get(2).getSTARTTIME_6());
					closeTime3.setText(listM6.get(2).getENDTIME_6());
					startTime4.setText(listM6.get(3).getSTARTTIME_6());
					closeTime4.setText(listM6.get(3).getENDTIME_6());
					break;
				case 7:
					Type listType7 = new TypeToken<List<SetTimeModel7>>() {}.getType();
					List<SetTimeModel7> listM7 = new Gson().fromJson(content, listType7);
					startTime1.setText(listM7.get(0).getSTARTTIME_7());
					closeTime1.setText(listM7.get(0).getENDTIME_7());
					startTime2.setText(listM7.get(1).getSTARTTIME_7());
					closeTime2.setText(listM7.get(1).getENDTIME_7());
					startTime3.setText(listM7.get(2).getSTARTTIME_7());
					closeTime3.setText(listM7.get(2).getENDTIME_7());
					startTime4.setText(listM7.get(3).getSTARTTIME_7());
					closeTime4.setText(listM7.get(3).getENDTIME_7());
					break;
				case 8:
					Type listType8 = new TypeToken<List<SetTimeModel8>>() {}.getType();
					List<SetTimeModel8> listM8 = new Gson().fromJson(content, listType8);
					startTime1.setText(listM8.get(0).getSTARTTIME_8());
					closeTime1.setText(listM8.get(0).getENDTIME_8());
					startTime2.setText(listM8.get(1).getSTARTTIME_8());
					closeTime2.setText(listM8.get(1).getENDTIME_8());
					startTime3.setText(listM8.get(2).getSTARTTIME_8());
					closeTime3.setText(listM8.get(2).getENDTIME_8());
					startTime4.setText(listM8.get(3).getSTARTTIME_8());
					closeTime4.setText(listM8.get(3).getENDTIME_8());
					break;
				case 9:
					Type listType9 = new TypeToken<List<SetTimeModel9>>() {}.getType();
					List<SetTimeModel9> listM9 = new Gson().fromJson(content, listType9);
					startTime1.setText(listM9.get(0).getSTARTTIME_9());
					closeTime1.setText(listM9.get(0).getENDTIME_9());
					startTime2.setText(listM9.get(1).getSTARTTIME_9());
					closeTime2.setText(listM9.get(1).getENDTIME_9());
					startTime3.setText(listM9.get(2).getSTARTTIME_9());
					closeTime3.setText(listM9.get(2).getENDTIME_9());
					startTime4.setText(listM9.get(3).getSTARTTIME_9());
					closeTime4.setText(listM9.get(3).getENDTIME_9());
					break;
				case 10:
					Type listType10 = new TypeToken<List<SetTimeModel10>>() {}.getType();
					List<SetTimeModel10> listM10 = new Gson().fromJson(content, listType10);
					startTime1.setText(listM10.get(0).getSTARTTIME_10());
					closeTime1.setText(listM10.get(0).getENDTIME_10());
					startTime2.setText(listM10.get(1).getSTARTTIME_10());
					closeTime2.setText(listM10.get(1).getENDTIME_10());
					startTime3.setText(listM10.get(2).getSTARTTIME_10());
					closeTime3.setText(listM10.get(2).getENDTIME_10());
					startTime4.setText(listM10.get(3).getSTARTTIME_10());
					closeTime4.setText(listM10.get(3).getENDTIME_10());
					break;
				case 11:
					Type listType11 = new TypeToken<List<SetTimeModel11>>() {}.getType();
					List<SetTimeModel11> listM11 = new Gson().fromJson(content, listType11);
					startTime1.setText(listM11.get(0).getSTARTTIME_11());
					closeTime1.setText(listM11.get(0).getENDTIME_11());
					startTime2.setText(listM11.get(1).getSTARTTIME_11());
					closeTime2.setText(listM11.get(1).getENDTIME_11());
					startTime3.setText(listM11.get(2).getSTARTTIME_11());
					closeTime3.setText(listM11.get(2).getENDTIME_11());
					startTime4.setText(listM11.get(3).getSTARTTIME_11());
					closeTime4.setText(listM11.get(3).getENDTIME_11());
					break;
				case 12:
					Type listType12 = new TypeToken<List<SetTimeModel12>>() {}.getType();
					List<SetTimeModel12> listM12 = new Gson().fromJson(content, listType12);
					startTime1.setText(listM12.get(0).getSTARTTIME_12());
					closeTime1.setText(listM12.get(0).getENDTIME_12());
					startTime2.setText(listM12.get(1).getSTARTTIME_12());
					closeTime2.setText(listM12.get(1).getENDTIME_12());
					startTime3.setText(listM12.get(2).getSTARTTIME_12());
					closeTime3.setText(listM12.get(2).getENDTIME_12());
					startTime4.setText(listM12.get(3).getSTARTTIME_12());
					closeTime4.setText(listM12.get(3).getENDTIME_12());
					break;
				default:
					break;
				}
			}

			@Override
			public void onStart() {
				// Shows a progress dialog for the request; onFinish removes it again.
				AbDialogUtil.showProgressDialog(SetTimesActivity.this, 0, "正在执行...");
			}
			
			//请求失败
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure only a toast is shown, and the fields keep whatever they held before.
				Toast.makeText(SetTimesActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
			}
			
			//请求结束执行
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SetTimesActivity.this);
			}
	    });
	}
	
	//清除、选择时间及提交四组定时
	public void btnClick(View v) {
		// Dispatches by view id. Picking or clearing a time only changes a field; nothing is sent
		// to the server until the submit case runs.
		switch (v.getId()) {
		// Blanking both fields makes row 1 count as unused at submit, so it is left out of the
		// request.
		case R.id.settime_delete_btn_1:
			startTime1.setText("");
			closeTime1.setText("");
			break;
		case R.id.settime_starttime1:
			// The current text seeds the picker. Non-empty text must begin "HH:MM", because
			// characters 0-1 are read as hours and 3-4 as minutes; for example "07:05:00" opens
			// the picker at 7 and 5. An empty field opens it at 00:00.
			final String time_s1 = startTime1.getText().toString();
			int time_s1_hh = 0;
			int time_s1_mm = 0;
			if(!"".equals(time_s1)){
				time_s1_hh = Integer.parseInt(time_s1.substring(0, 2));
				time_s1_mm = Integer.parseInt(time_s1.substring(3, 5));
			}
			// The final true asks for a 24-hour picker, matching the 0-23 hours written back into
			// the field.
			new TimePickerDialog(SetTimesActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hour = "";
						String mi = "";
						// Pads hours and minutes to two digits so the text stays "HH:MM:SS": hour
						// 7, minute 5 gives "07:05:00"; hour 14, minute 30 gives "14:30:00". The
						// fixed width is what lets the submit checks order times by string
						// comparison.
						if(hourOfDay > 9){
							hour += hourOfDay;
						}else {
							hour = "0" + hourOfDay;
						}
						if(minute > 9){
							mi += minute;
						}else {
							mi = "0" + minute;
						}
						// Seconds are always written as 00.
						startTime1.setText(hour+":"+mi+":"+"00");
					}
			}, time_s1_hh, time_s1_mm, true).show();
			break;
			case R.id.settime_closetime1:
				// Same flow as the start field above, reading and writing closeTime1.
				final String time_c1 = closeTime1.getText().toString();
				int time_c1_hh = 0;
				int time_c1_mm = 0;
				if(!"".equals(time_c1)){
					time_c1_hh = Integer.parseInt(time_c1.substring(0, 2));
					time_c1_mm = Integer.parseInt(time_c1.substring(3, 5));
				}
			new TimePickerDialog(SetTimesActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hour = "";
						String mi = "";
						if(hourOfDay > 9){
							hour += hourOfDay;
						}else {
							hour = "0" + hourOfDay;
						}
						if(minute > 9){
							mi += minute;
						}else {
							mi = "0" + minute;
						}
						closeTime1.setText(hour+":"+mi+":"+"00");
					}
			}, time_c1_hh, time_c1_mm, true).show();
			break;
		// Clears row 2 the same way as row 1.
		case R.id.settime_delete_btn_2:
			startTime2.setText("");
			closeTime2.setText("");
			break;
		case R.id.settime_starttime2:
			// Picker flow for startTime2, with the same "HH:MM" parsing and padding.
			final String time_s2 = startTime2.getText().toString();
			int time_s2_hh = 0;
			int time_s2_mm = 0;
			if(!"".equals(time_s2)){
				time_s2_hh = Integer.parseInt(time_s2.substring(0, 2));
				time_s2_mm = Integer.parseInt(time_s2.substring(3, 5));
			}
			new TimePickerDialog(SetTimesActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hour = "";
						String mi = "";
						if(hourOfDay > 9){
							hour += hourOfDay;
						}else {
							hour = "0" + hourOfDay;
						}
						if(minute > 9){
							mi += minute;
						}else {
							mi = "0" + minute;
						}
						startTime2.setText(hour+":"+mi+":"+"00");
					}
			}, time_s2_hh, time_s2_mm, true).show();
			break;
			case R.id.settime_closetime2:
				// Picker flow for closeTime2.
				final String time_c2 = closeTime2.getText().toString();
				int time_c2_hh = 0;
				int time_c2_mm = 0;
				if(!"".equals(time_c2)){
					time_c2_hh = Integer.parseInt(time_c2.substring(0, 2));
					time_c2_mm = Integer.parseInt(time_c2.substring(3, 5));
				}
			new TimePickerDialog(SetTimesActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hour = "";
						String mi = "";
						if(hourOfDay > 9){
							hour += hourOfDay;
						}else {
							hour = "0" + hourOfDay;
						}
						if(minute > 9){
							mi += minute;
						}else {
							mi = "0" + minute;
						}
						closeTime2.setText(hour+":"+mi+":"+"00");
					}
			}, time_c2_hh, time_c2_mm, true).show();
			break;
		// Clears row 3.
		case R.id.settime_delete_btn_3:
			startTime3.setText("");
			closeTime3.setText("");
			break;
		case R.id.settime_starttime3:
			// Picker flow for startTime3.
			final String time_s3 = startTime3.getText().toString();
			int time_s3_hh = 0;
			int time_s3_mm = 0;
			if(!"".equals(time_s3)){
				time_s3_hh = Integer.parseInt(time_s3.substring(0, 2));
				time_s3_mm = Integer.parseInt(time_s3.substring(3, 5));
			}
			new TimePickerDialog(SetTimesActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hour = "";
						String mi = "";
						if(hourOfDay > 9){
							hour += hourOfDay;
						}else {
							hour = "0" + hourOfDay;
						}
						if(minute > 9){
							mi += minute;
						}else {
							mi = "0" + minute;
						}
						startTime3.setText(hour+":"+mi+":"+"00");
					}
			}, time_s3_hh, time_s3_mm, true).show();
			break;
			case R.id.settime_closetime3:
				// Picker flow for closeTime3.
				final String time_c3 = closeTime3.getText().toString();
				int time_c3_hh = 0;
				int time_c3_mm = 0;
				if(!"".equals(time_c3)){
					time_c3_hh = Integer.parseInt(time_c3.substring(0, 2));
					time_c3_mm = Integer.parseInt(time_c3.substring(3, 5));
				}
			new TimePickerDialog(SetTimesActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hour = "";
						String mi = "";
						if(hourOfDay > 9){
							hour += hourOfDay;
						}else {
							hour = "0" + hourOfDay;
						}
						if(minute > 9){
							mi += minute;
						}else {
							mi = "0" + minute;
						}
						closeTime3.setText(hour+":"+mi+":"+"00");
					}
			}, time_c3_hh, time_c3_mm, true).show();
			break;
		// Clears row 4.
		case R.id.settime_delete_btn_4:
			startTime4.setText("");
			closeTime4.setText("");
			break;
		case R.id.settime_starttime4:
			// Picker flow for startTime4.
			final String time_s4 = startTime4.getText().toString();
			int time_s4_hh = 0;
			int time_s4_mm = 0;
			if(!"".equals(time_s4)){
				time_s4_hh = Integer.parseInt(time_s4.substring(0, 2));
				time_s4_mm = Integer.parseInt(time_s4.substring(3, 5));
			}
			new TimePickerDialog(SetTimesActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hour = "";
						String mi = "";
						if(hourOfDay > 9){
							hour += hourOfDay;
						}else {
							hour = "0" + hourOfDay;
						}
						if(minute > 9){
							mi += minute;
						}else {
							mi = "0"+minute;
						}
						startTime4.setText(hour+":"+mi+":"+"00");
					}
			}, time_s4_hh, time_s4_mm, true).show();
			break;
		case R.id.settime_closetime4:
			// Picker flow for closeTime4.
			final String time_c4 = closeTime4.getText().toString();
			int time_c4_hh = 0;
			int time_c4_mm = 0;
			if(!"".equals(time_c4)){
				time_c4_hh = Integer.parseInt(time_c4.substring(0, 2));
				time_c4_mm = Integer.parseInt(time_c4.substring(3, 5));
			}
			new TimePickerDialog(SetTimesActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hour = "";
						String mi = "";
						if(hourOfDay > 9){
							hour += hourOfDay;
						}else {
							hour = "0" + hourOfDay;
						}
						if(minute > 9){
							mi += minute;
						}else {
							mi = "0" + minute;
						}
						closeTime4.setText(hour+":"+mi+":"+"00");
					}
				}, time_c4_hh, time_c4_mm, true).show();
			break;
		case R.id.settime_submit_btn:     //提交前的判断
			//获取四个时间段
			String sTime1 = startTime1.getText().toString().trim();
			String sTime2 = startTime2.getText().toString().trim();
			String sTime3 = startTime3.getText().toString().trim();
			String sTime4 = startTime4.getText().toString().trim();
			String cTime1 = closeTime1.getText().toString().trim();
			String cTime2 = closeTime2.getText().toString().trim();
			String cTime3 = closeTime3.getText().toString().trim();
			String cTime4 = closeTime4.getText().toString().trim();
			// Sent as isStart; it becomes "1" as soon as any row is complete.
			String isStart = "0";//定时设置时，默认为不启动定时
			// Only complete rows add their sTimeN/cTimeN pair, so a blank or half-filled row is
			// absent from the request.
			AbRequestParams params =new AbRequestParams();
			//每次提交重新判断各组是否启用
			n1 = 0;
			n2 = 0;
			n3 = 0;
			n4 = 0;
			//第一组
			if(!"".equals(sTime1) && !"".equals(cTime1)){  //判断定时设置第一组是否已启动
				// A row needs both times. A start without a close, or the reverse, leaves the flag
				// at 0 and keeps the row out of the checks and the request.
				n1 = 1;
				isStart = "1";
				params.put("sTime1", sTime1);
				params.put("cTime1", cTime1);
			}
			
			if(!"".equals(sTime2) && !"".equals(cTime2)){  //判断定时设置第二组是否已启动
				n2 = 1;
				isStart = "1";
				params.put("sTime2", sTime2);
				params.put("cTime2", cTime2);
			}
			
			if(!"".equals(sTime3) && !"".equals(cTime3)){  //判断定时设置第三组是否已启动
				n3 = 1;
				isStart = "1";
				params.put("sTime3", sTime3);
				params.put("cTime3", cTime3);
			}
			
			if(!"".equals(sTime4) && !"".equals(cTime4)){  //判断定时设置第四组是否已启动
				n4 = 1;
				isStart = "1";
				params.put("sTime4", sTime4);
				params.put("cTime4", cTime4);
			}
			
			
			
			//第一组与第二、三、四组的时间冲突判断
			if(sTime1.compareTo(cTime1) >= 0 && n1==1){ //第一组 开启时间不早于 关闭时间
				//第二组
				if((sTime2.compareTo(sTime1) >= 0 && sTime2.compareTo("23:59:59") <= 0 && n2==1)
					|| (sTime2.compareTo("00:00") >= 0 && sTime2.compareTo(cTime1) <= 0 && n2==1)){
					// Reached when group 1's start is not earlier than its end, which is read as a
					// span running past midnight (e.g. 22:00:00 to 06:00:00). Equal start and end
					// also land here. Another group clashes if its start falls between group 1's
					// start and "23:59:59", or between "00:00" and group 1's end. Only the other
					// group's start is tested. The reverse case is covered when the block for that
					// other group tests group 1's start.
					Toast.makeText(this, "第二组和第一组时间交叉！", Toast.LENGTH_LONG).show();
					// break leaves the whole switch, so a clash stops the submit before any
					// request is made, and only the first clash found is reported.
					break;
				//第三组	
				}else if((sTime3.compareTo(sTime1) >= 0 && sTime3.compareTo("23:59:59") <= 0 && n3==1)
					|| (sTime3.compareTo("00:00") >= 0 && sTime3.compareTo(cTime1) <= 0 && n3==1)){
					Toast.makeText(this, "第三组和第一组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				//第四组	
				}else if((sTime4.compareTo(sTime1) >= 0 && sTime4.compareTo("23:59:59") <= 0 && n4==1)
					|| (sTime4.compareTo("00:00") >= 0 && sTime4.compareTo(cTime1) <= 0 && n4==1)){
					Toast.makeText(this, "第四组和第一组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}
			}else if(n1==1){
				// Here row 1 runs forward within one day. Another row clashes when its start lies
				// in [sTime1, cTime1] inclusive. Example: row 1 from 08:00:00 to 12:00:00, row 2
				// starting 10:00:00 clashes; starting 13:00:00 passes here, and the row 2 block
				// then tests 08:00:00 against row 2's own span.
				if(sTime2.compareTo(sTime1) >= 0 && sTime2.compareTo(cTime1) <= 0 && n2==1){//第二组 
					Toast.makeText(this, "第二组和第一组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}else if(sTime3.compareTo(sTime1) >= 0 && sTime3.compareTo(cTime1) <= 0 && n3==1){//第三组
					Toast.makeText(this, "第三组和第一组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}else if(sTime4.compareTo(sTime1) >= 0 && sTime4.compareTo(cTime1) <= 0 && n4==1){//第四组
					Toast.makeText(this, "第四组和第一组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			//第二组与第一、三、四组的时间冲突判断
			if(sTime2.compareTo(cTime2) >= 0 && n2==1){ //第二组 开启时间不早于 关闭时间
				//第一组
				if((sTime1.compareTo(sTime2) >= 0 && sTime1.compareTo("23:59:59") <= 0 && n1==1)
					|| (sTime1.compareTo("00:00") >= 0 && sTime1.compareTo(cTime2) <= 0 && n1==1)){
					// Row 2 is the reference here, under the same overnight rule as row 1. Any
					// zero-padded time is at most "23:59:59" and, as a string, at least "00:00",
					// so the test reduces to: the other start is not before sTime2, or not after
					// cTime2. With row 2 from 22:00:00 to 06:00:00, a start of 23:00:00 or
					// 05:00:00 clashes and 12:00:00 passes.
					Toast.makeText(this, "第一组和第二组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				//第三组
				}else if((sTime3.compareTo(sTime2) >= 0 && sTime3.compareTo("23:59:59") <= 0 && n3==1)
					|| (sTime3.compareTo("00:00") >= 0 && sTime3.compareTo(cTime2) <= 0 && n3==1)){
					Toast.makeText(this, "第三组和第二组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				//第四组	
				}else if((sTime4.compareTo(sTime2) >= 0 && sTime4.compareTo("23:59:59")<= 0 && n4==1)
					|| (sTime4.compareTo("00:00") >= 0 && sTime4.compareTo(cTime2) <= 0 && n4==1)){
					Toast.makeText(this, "第四组和第二组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}
			}else if(n2==1){
				// Forward-span test with [sTime2, cTime2] as the span; a row with flag 0 can never
				// match.
				if(sTime1.compareTo(sTime2) >= 0 && sTime1.compareTo(cTime2) <= 0 && n1==1){//第一组
					Toast.makeText(this, "第一组和第二组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}else if(sTime3.compareTo(sTime2) >= 0 && sTime3.compareTo(cTime2) <= 0 && n3==1){//第三组
					Toast.makeText(this, "第三组和第二组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}else if(sTime4.compareTo(sTime2) >= 0 && sTime4.compareTo(cTime2) <= 0 && n4==1){//第四组
					Toast.makeText(this, "第四组和第二组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			//第三组与第一、二、四组的时间冲突判断
			if(sTime3.compareTo(cTime3) >= 0 && n3==1){ //第三组 开启时间不早于 关闭时间
				
				//第一组
				if((sTime1.compareTo(sTime3) >= 0 && sTime1.compareTo("23:59:59") <= 0 && n1==1)
					|| (sTime1.compareTo("00:00") >= 0 && sTime1.compareTo(cTime3) <= 0 && n1==1)){
					// Row 3 as reference under the overnight rule; the messages name the other row
					// first, then the reference row.
					Toast.makeText(this, "第一组和第三组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				//第二组
				}else if((sTime2.compareTo(sTime3) >= 0 && sTime2.compareTo("23:59:59") <= 0 && n2==1)
					|| (sTime2.compareTo("00:00") >= 0 && sTime2.compareTo(cTime3) <= 0 && n2==1)){
					Toast.makeText(this, "第二组和第三组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				//第四组	
				}else if((sTime4.compareTo(sTime3) >= 0 && sTime4.compareTo("23:59:59")<= 0 && n4==1)
					|| (sTime4.compareTo("00:00") >= 0 && sTime4.compareTo(cTime3) <= 0 && n4==1)){
					Toast.makeText(this, "第四组和第三组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}
			}else if(n3==1){
				// Forward-span test with [sTime3, cTime3] as the span.
				if(sTime1.compareTo(sTime3) >= 0 && sTime1.compareTo(cTime3) <= 0 && n1==1){//第一组
					Toast.makeText(this, "第一组和第三组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}else if(sTime2.compareTo(sTime3) >= 0 && sTime2.compareTo(cTime3) <= 0 && n2==1){//第二组
					Toast.makeText(this, "第二组和第三组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}else if(sTime4.compareTo(sTime3) >= 0 && sTime4.compareTo(cTime3) <= 0 && n4==1){//第四组
					Toast.makeText(this, "第四组和第三组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			//第四组与第一、二、三组的时间冲突判断
			if(sTime4.compareTo(cTime4) >= 0 && n4==1){ //第四组 开启时间不早于 关闭时间
				
				//第一组
				if((sTime1.compareTo(sTime4) >= 0 && sTime1.compareTo("23:59:59") <= 0 && n1==1)
					|| (sTime1.compareTo("00:00") >= 0 && sTime1.compareTo(cTime4) <= 0 && n1==1)){
					// Row 4 as reference under the overnight rule, the last of the four reference
					// checks.
					Toast.makeText(this, "第一组和第四组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				//第二组
				}else if((sTime2.compareTo(sTime4) >= 0 && sTime2.compareTo("23:59:59") <= 0 && n2==1)
					|| (sTime2.compareTo("00:00") >= 0 && sTime2.compareTo(cTime4) <= 0 && n2==1)){
					Toast.makeText(this, "第二组和第四组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				//第三组	
				}else if((sTime3.compareTo(sTime4) >= 0 && sTime3.compareTo("23:59:59")<= 0 && n3==1)
					|| (sTime3.compareTo("00:00") >= 0 && sTime3.compareTo(cTime4) <= 0 && n3==1)){
					Toast.makeText(this, "第三组和第四组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}
			}else if(n4==1){
				// Forward-span test with [sTime4, cTime4] as the span; passing it means no clash
				// was found among any complete rows.
				if(sTime1.compareTo(sTime4) >= 0 && sTime1.compareTo(cTime4) <= 0 && n1==1){//第一组
					Toast.makeText(this, "第一组和第四组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}else if(sTime2.compareTo(sTime4) >= 0 && sTime2.compareTo(cTime4) <= 0 && n2==1){//第二组
					Toast.makeText(this, "第二组和第四组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}else if(sTime3.compareTo(sTime4) >= 0 && sTime3.compareTo(cTime4) <= 0 && n3==1){//第三组
					Toast.makeText(this, "第三组和第四组时间交叉！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			// Reached only when no check hit break. isStart, number and mid are sent on every
			// submit; with all rows empty the request carries only these three, with isStart "0".
			params.put("isStart", isStart);
			params.put("number", number);
			params.put("mid", mid);
			//到服务器设置参数
			mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/SetTimes/set",params, new AbStringHttpResponseListener() {
				
				// 获取数据成功会调用这里
				@Override
				public void onSuccess(int statusCode, String content) {
					// The body "SUCCESS" is the only reply taken as success. Any other body is
					// shown inside a message as a time reported as already set.
					if("SUCCESS".equals(content)){
						Toast.makeText(SetTimesActivity.this, "设置成功！", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(SetTimesActivity.this, "时间" + content + "已设置过，请换个时间！", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onStart() {
					// Same progress dialog handling as the load request in init.
					AbDialogUtil.showProgressDialog(SetTimesActivity.this, 0, "正在执行...");
				}
				
				//请求失败
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// Failure leaves the fields as entered, so the same rows can be submitted
					// again.
					Toast.makeText(SetTimesActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
				}
				
				//请求结束执行
				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(SetTimesActivity.this);
				}
		    });
			// Leaves the switch right after posting; the outcome is reported through the listener.
			break;
		// Clicks from any other view id are ignored.
		default:
			break;
		}
	}
}
