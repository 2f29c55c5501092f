/*
 * Shows three notice toggles, fills them from the server once the view is built, and posts each
 * toggle's new state when the user taps it. onCreateView binds the toggles, attaches a click
 * listener to each that calls change with an action name and "1" or "0", then calls
 * initSwitchButton to load the current status. The HTTP helper and the toggle fields are set in
 * onCreateView before either request can start, so both response listeners can use them.
 */
package com.zaldalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldalia.activity.R;
import com.zaldalia.model.NoticeModel;
import com.zaldalia.utils.ConstantsUtil;

import java.lang.reflect.Type;

public class AlarmNoticeFragment extends AbFragment {

	/**
	 * Assigned in onCreateView before initSwitchButton runs and before any click can reach change.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	private ToggleButton errorBtn;
	private ToggleButton onLineBtn;
	private ToggleButton resumeBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_notice, container, false);
		
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());

		errorBtn=(ToggleButton) rootView.findViewById(R.id.mTogBtn1_1);
		onLineBtn=(ToggleButton) rootView.findViewById(R.id.mTogBtn1_2);
		resumeBtn=(ToggleButton) rootView.findViewById(R.id.mTogBtn1_3);
		
		errorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ToggleButton flips its own state before the click listener runs, so isChecked
				// is the new state: checked posts "1", unchecked posts "0".
				if(errorBtn.isChecked()){
					change("error","1");
				}else{
					change("error","0");
				}
			}
		});
		// This toggle posts the action "exit", not "online".
		onLineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onLineBtn.isChecked()){
					change("exit","1");
				}else{
					change("exit","0");
				}
			}
		});
		resumeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(resumeBtn.isChecked()){
					change("resume","1");
				}else{
					change("resume","0");
				}
			}
		});
		
		// Runs after the listeners are attached. setChecked on the toggles does not call their
		// click listeners, so loading the stored state posts nothing back.
		initSwitchButton();

		return rootView;
	}
	
	/**
	 * Any reply other than the exact strings "ERROR" and "LOGIN" is parsed as NoticeModel JSON; an
	 * empty one leaves the toggles as they are.
	 */
	private void initSwitchButton() {
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(ConstantsUtil.serverIp
				+ "/zkhtgl/App/Setting/getNoticeStatus", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String result) {
						if (!"ERROR".equals(result) && !"LOGIN".equals(result)) {
								Type listType = new TypeToken<NoticeModel>() {
								}.getType();
								NoticeModel model = new Gson().fromJson(
										result, listType);
								if (model == null) {
									return;
								}
								// Only the exact string "0" unchecks a toggle. Any other value,
								// including a missing field that reads as null, checks it. For
								// example, "1" or null both check it.
								if("0".equals(model.getIserror())){
									errorBtn.setChecked(false);
								}else{
									errorBtn.setChecked(true);
								}
								onLineBtn.setChecked(!"0".equals(model.getIsexit()));
								if("0".equals(model.getIsresume())){
									resumeBtn.setChecked(false);
								}else{
									resumeBtn.setChecked(true);
								}
						}
					}

					// A failed load is ignored, so the toggles keep the state the layout gives
					// them.
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

				});

	}

	/**
	 * Sends one action/status pair, for example action "resume" with status "1". The toggle is not
	 * reverted if the request fails or the reply is not "SUCCESS".
	 */
	public void change(String action, String status) {
		AbRequestParams params = new AbRequestParams();
		params.put("action", action);
		params.put("status", status);
		mAbHttpUtil.post(ConstantsUtil.serverIp
				+ "/zkhtgl/App/Setting/changeNotice", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						// The progress dialog is shown in onStart and removed in onFinish, so it
						// covers the whole request.
						AbDialogUtil.showProgressDialog(getActivity(), 0, "正在执行...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(getActivity());
					}

					@Override
					public void onSuccess(int statusCode, String result) {
						// Only the exact reply "SUCCESS" gives feedback. Any other reply, such as
						// "ERROR", shows nothing.
						if ("SUCCESS".equals(result)) {
							Toast.makeText(getActivity(), "设置成功！", Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Shown when the request itself fails. The toggle keeps the state the user
						// gave it.
						Toast.makeText(getActivity(), "网络异常，请稍后重试！",
								Toast.LENGTH_LONG).show();
					}

				});

	}
}
