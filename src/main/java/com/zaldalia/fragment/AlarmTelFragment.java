/*
 * Loads the alarm phone numbers into a form and saves the two assistant numbers back to the
 * server. onCreateView binds the fields, attaches the save listener, then calls initTel. initTel
 * writes the main number only as the hint of its field, and writes the two assistant numbers as
 * text. Saving posts only tel2 and tel3, so the main field's content is never sent. Both requests
 * show the same progress dialog while they run.
 */
package com.zaldalia.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldalia.activity.R;
import com.zaldalia.model.TelModel;
import com.zaldalia.utils.ConstantsUtil;

import java.lang.reflect.Type;

public class AlarmTelFragment extends AbFragment {
	private Button saveBtn;
	private EditText mainTelEditText;
	private EditText assist1TelEditText;
	private EditText assist2TelEditText;
	/**
	 * Set in onCreateView before initTel is called, and before the save button can be tapped.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_alarm, container,
				false);
		
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());

		saveBtn = (Button) rootView
				.findViewById(R.id.setting_alarm_save_btn);
		mainTelEditText=(EditText) rootView.findViewById(R.id.setting_alarm_tel_main_et);
		assist1TelEditText = (EditText) rootView
				.findViewById(R.id.setting_alarm_tel_assist1_et);
		assist2TelEditText = (EditText) rootView
				.findViewById(R.id.setting_alarm_tel_assist2_et);
		
		// Reads only the two assistant fields, trimmed. Empty fields are sent as empty strings.
		saveBtn.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String tel2=assist1TelEditText.getText().toString().trim();
				String tel3=assist2TelEditText.getText().toString().trim();
				
				AbRequestParams params = new AbRequestParams();
				params.put("tel2", tel2);
				params.put("tel3", tel3);
				mAbHttpUtil
						.post(ConstantsUtil.serverIp
								+ "/zkhtgl/App/Setting/saveAlarmTel", params,
								new AbStringHttpResponseListener() {
									@Override
									public void onStart() {
										AbDialogUtil.showProgressDialog(getActivity(), 0, "正在执行...");
									}

									@Override
									public void onFinish() {
										AbDialogUtil.removeDialog(getActivity());
									}

									@Override
									public void onSuccess(int statusCode,
											String result) {
										Log.e("resutl", result);
										// Only the exact "SUCCESS" shows a toast. "ERROR" and any
										// other reply are silent.
										if (!"ERROR".equals(result)) {
											if ("SUCCESS".equals(result)) {
												Toast.makeText(getActivity(), "设置成功！",
														Toast.LENGTH_LONG).show();
											}
										}
									}
									
									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										// Shown when the request fails at the network level. The
										// fields keep what the user typed.
										Toast.makeText(getActivity(), "网络异常，请稍后重试！",
												Toast.LENGTH_LONG).show();
									}

								});
			}
		});
		
		// Runs after the save listener is attached. A save tapped before the reply arrives sends
		// whatever the fields hold at that moment.
		initTel();
		
		return rootView;
	}
	
	/**
	 * Any reply except "LOGIN" and the plain "ERROR" is parsed as TelModel JSON.
	 */
	public void initTel(){
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil
				.post(ConstantsUtil.serverIp
						+ "/zkhtgl/App/Setting/getAlarmTel", params,
						new AbStringHttpResponseListener() {
							@Override
							public void onStart() {
								// The same dialog pair as the save request, so loading also blocks
								// with a progress dialog until onFinish.
								AbDialogUtil.showProgressDialog(getActivity(), 0, "正在执行...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(getActivity());
							}

							@Override
							public void onSuccess(int statusCode,
									String result) {
								Log.e("resutl", result);
								if (!"LOGIN".equals(result) && !"ERROR".equals(result)) {
										Type listType = new TypeToken<TelModel>() {
										}.getType();
										TelModel model = new Gson().fromJson(
												result, listType);
										
										// The main number is shown only as a hint with a suffix.
										// It is visible only while the field is empty, and the
										// field's text is never read.
										mainTelEditText.setHint(model.getTel()+"（主）");
										// An empty or null assistant number leaves its field
										// unchanged, so text already in the field stays.
										if(!"".equals(model.getTel2()) && model.getTel2()!=null){
											assist1TelEditText.setText(model.getTel2());
										}
										if(!"".equals(model.getTel3()) && model.getTel3()!=null){
											assist2TelEditText.setText(model.getTel3());
										}
								}
							}
							
							// A failed load is silent and leaves the form empty.
							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {

							}

						});
	}
}
