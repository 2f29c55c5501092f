/*
 * Changes the phone number bound to an account in two steps. Tapping the countdown button sends
 * the old number to request a verification code. The save button then posts the new number, the
 * code and mid. mid comes only from setMid, so it must be set before saving. The countdown button
 * gets the fragment's Bundle in onCreateView and is released in onDestroy. A successful change or
 * a "LOGIN" reply opens a dialog whose two buttons both start LoginActivity and call
 * MyApplication's exit.
 */
package com.zaldalia.fragment;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.zaldalia.activity.LoginActivity;
import com.zaldalia.activity.R;
import com.zaldalia.app.MyApplication;
import com.zaldalia.layout.CommonMessageDialog;
import com.zaldalia.utils.ConstantsUtil;
import com.zaldalia.utils.TimerButtonUtil;

/**
 * The fragment is the click listener for the code button only. Save has its own anonymous
 * listener.
 */
public class ChangeTelFragment extends AbFragment implements View.OnClickListener {
	private Button saveBtn;
	private EditText oldTelEditText;
	private EditText newTelEditText;
	private EditText codeEditText;
	/**
	 * A countdown button whose lifecycle calls are forwarded from onCreateView and onDestroy.
	 */
	private TimerButtonUtil getCodeBtn;

	private AbHttpUtil mAbHttpUtil = null;

	// 旧手机号
	private String oldTel;
	// 新手机号
	private String newTel;
	/**
	 * Filled only by setMid. If that was never called, null is passed to params.put as "mid".
	 */
	private String mid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_changetel,
				container, false);

		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());

		saveBtn = (Button) rootView.findViewById(R.id.setting_change_save_btn);

		oldTelEditText = (EditText) rootView
				.findViewById(R.id.setting_oldtel_et);
		newTelEditText = (EditText) rootView
				.findViewById(R.id.setting_newtel_et);
		codeEditText = (EditText) rootView.findViewById(R.id.setting_code_et);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in a field rather than a local, so the "NOTTEL" toast in the response
				// listener can quote it.
				newTel = newTelEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();

				// Only the length is checked, so any 11 characters pass. A 10-digit number such as
				// "1380013800" is rejected. The code is not checked and may be sent empty.
				if (newTel.length() != 11) {
					Toast.makeText(getActivity(), "请输入正确的手机号码！",
							Toast.LENGTH_LONG).show();
				} else {
					AbRequestParams params = new AbRequestParams();
					params.put("newTel", newTel);
					params.put("code", code);
					params.put("mid", mid);
					mAbHttpUtil
							.post(ConstantsUtil.serverIp
									+ "/zkhtgl/App/Bind/change", params,
									new AbStringHttpResponseListener() {
										@Override
										public void onStart() {
											AbDialogUtil.showProgressDialog(
													getActivity(), 0, "正在执行...");
										}

										@Override
										public void onFinish() {
											AbDialogUtil
													.removeDialog(getActivity());
										}

										@Override
										public void onSuccess(int statusCode,
												String result) {
											Log.e("resutl", result);
											
											// On success, both dialog buttons do the same thing:
											// dismiss, open LoginActivity, then call exit. Cancel
											// does not keep the user on this screen.
											if ("SUCCESS".equals(result)) {
												CommonMessageDialog.Builder builder = new CommonMessageDialog.Builder(
														getActivity());
												builder.setMessage("变更成功，请用新手机号重新登录！");
												builder.setTitle("恭喜你！");

												builder.setPositiveButton("去登录",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																Intent intent = new Intent();
																intent.setClass(
																		getActivity(),
																		LoginActivity.class);
																getActivity()
																		.startActivity(
																				intent);
																MyApplication
																		.getInstance()
																		.exit();
															}
														});

												builder.setNegativeButton("取消",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {

																dialog.dismiss();
																Intent intent = new Intent();
																intent.setClass(
																		getActivity(),
																		LoginActivity.class);
																getActivity()
																		.startActivity(
																				intent);
																MyApplication
																		.getInstance()
																		.exit();
															}
														});

												builder.create().show();
											} else if ("OVERDUE".equals(result)) {
												Toast.makeText(getActivity(),
														"验证码已过期！",
														Toast.LENGTH_LONG).show();
											} else if ("CODEERROR"
													.equals(result)) {
												Toast.makeText(getActivity(),
														"验证码不正确！",
														Toast.LENGTH_LONG).show();
											} else if ("NOTTEL".equals(result)) {
												Toast.makeText(
														getActivity(),
														newTel + "未注册，请先注册！",
														Toast.LENGTH_LONG)
														.show();
											}
										}

										@Override
										public void onFailure(int statusCode,
												String content, Throwable error) {
											// Shown when the request fails at the network level.
											// The fields keep their input, so save can be tapped
											// again.
											Toast.makeText(getActivity(), "网络异常，请稍后重试！",
													Toast.LENGTH_LONG).show();
										}

									});
				}

			}

		});

		getCodeBtn = (TimerButtonUtil) rootView
				.findViewById(R.id.setting_getcode_btn);
		getCodeBtn.onCreate(savedInstanceState);// 注意此处，把bundle传递
		// Text and length are set before the click listener is attached, so the first tap already
		// uses them.
		getCodeBtn.setTextAfter("秒后重新获取").setTextBefore("获取验证码")
				.setLenght(60000L);

		getCodeBtn.setOnClickListener(this);

		return rootView;
	}
	
	/**
	 * Stores the id used by the change request. It only writes a field, so it may be called before
	 * or after onCreateView, as long as it comes before save is tapped.
	 */
	public void setMid(String mid){
		this.mid=mid;
	}

	@Override
	public void onClick(View v) {
		// Only the old number is sent to request a code. An empty entry shows a prompt instead and
		// sends nothing.
		oldTel = oldTelEditText.getText().toString().trim();
		if (!"".equals(oldTel) && !(oldTel==null)) {
			AbRequestParams params = new AbRequestParams();
			params.put("oldTel", oldTel);
			mAbHttpUtil
					.post(ConstantsUtil.serverIp
							+ "/zkhtgl/App/Bind/sendCode", params,
							new AbStringHttpResponseListener() {
								@Override
								public void onStart() {
									AbDialogUtil.showProgressDialog(
											getActivity(), 0, "正在执行...");
								}

								@Override
								public void onFinish() {
									AbDialogUtil
											.removeDialog(getActivity());
								}

								@Override
								public void onSuccess(int statusCode,
										String result) {
									Log.e("resutl", result);
									
									// "SUCCESS" confirms the code was sent. "LOGIN" opens a login
									// dialog whose two buttons both go to LoginActivity and call
									// exit. "NOTSAME" reports that the old number differs from the
									// logged-in one. Any other reply is silent.
									if ("SUCCESS".equals(result)) {
										Toast.makeText(getActivity(),
												"验证码发送成功！",
												Toast.LENGTH_LONG).show();
									} else if ("LOGIN".equals(result)) {
										CommonMessageDialog.Builder builder = new CommonMessageDialog.Builder(
												getActivity());
										builder.setMessage("登录超时，请重新登录！");
										builder.setTitle("提示！");

										builder.setPositiveButton("去登录",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														Intent intent = new Intent();
														intent.setClass(
																getActivity(),
																LoginActivity.class);
														getActivity()
																.startActivity(
																		intent);
														MyApplication
																.getInstance()
																.exit();
													}
												});

										builder.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														dialog.dismiss();
														Intent intent = new Intent();
														intent.setClass(
																getActivity(),
																LoginActivity.class);
														getActivity()
																.startActivity(
																		intent);
														MyApplication
																.getInstance()
																.exit();
													}
												});

										builder.create().show();
									}else if ("NOTSAME".equals(result)) {
										Toast.makeText(getActivity(),
												"您输入的手机号与登录的手机号不一致！",
												Toast.LENGTH_LONG).show();
									}
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									// The same network-failure toast as the change request.
									Toast.makeText(getActivity(), "网络异常，请稍后重试！",
											Toast.LENGTH_LONG).show();
								}

							});
		} else {
			Toast.makeText(getActivity(), "请输入手机号码！",
					Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onDestroy() {
		// Releases the countdown button before the fragment's own teardown, matching the onCreate
		// call in onCreateView.
		getCodeBtn.onDestroy();
		super.onDestroy();
	}
}
