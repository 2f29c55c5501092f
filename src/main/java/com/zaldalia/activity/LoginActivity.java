/*
 * Shows a login form prefilled from the "LOGIN_INFOS" preferences and posts the trimmed phone
 * number and password to the server's login endpoint, opening MainActivity when the reply is
 * "SUCCESS". onStop writes both fields back to the same preferences, so the last typed values
 * reappear on the next onCreate. The root layout reports size changes through onSizeChange, which
 * switches between a compact state (horizontal logo, animated form, links hidden) and the full
 * state (vertical logo, register and forgot-password links shown). The register and
 * forgot-password buttons open their first-step screens.
 */
package com.zaldalia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.zaldalia.layout.InputMethodRelativeLayout;
import com.zaldalia.utils.ConstantsUtil;

/**
 * Implements the layout's size listener so the layout registered in onCreate can call onSizeChange
 * on this activity.
 */
public class LoginActivity extends AbActivity implements InputMethodRelativeLayout.OnSizeChangedListenner {
	private InputMethodRelativeLayout layout;
	private LinearLayout login_logo_layout_v;
	private LinearLayout login_logo_layout_h;
	private LinearLayout login_container;
	private LinearLayout boot;
	
	/**
	 * Annotated fields are looked up by view id; the click attribute names btnClick as the handler
	 * for the three buttons.
	 */
	@AbIocView(id = R.id.tel_et)
	private EditText telEditText;
	@AbIocView(id = R.id.password_et)
	private EditText passwordEditText;

	@AbIocView(id = R.id.login_btn, click = "btnClick")
	private Button loginBtn;
	@AbIocView(id = R.id.findpassword_btn, click = "btnClick")
	private Button findPasswordBtn;
	@AbIocView(id = R.id.register_btn, click = "btnClick")
	private Button registerBtn;
	
	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById below, or every lookup would return
		// null.
		setContentView(R.layout.activity_login);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		layout = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
		// Registers this activity so later size changes of the root layout reach onSizeChange.
		layout.setOnSizeChangedListenner(this);
		login_logo_layout_v = (LinearLayout) findViewById(R.id.login_logo_layout_v);
		login_logo_layout_h = (LinearLayout) findViewById(R.id.login_logo_layout_h);
		login_container=(LinearLayout) findViewById(R.id.login_container);
		boot = (LinearLayout) findViewById(R.id.reg_and_forget_password_layout);
		// 读取登录信息
		SharedPreferences settings = getSharedPreferences("LOGIN_INFOS", MODE_PRIVATE);
		// Keys "TEL" and "PASSWORD" are written in onStop; on a first run the "" defaults leave
		// both fields empty.
		telEditText.setText(settings.getString("TEL", ""));
		passwordEditText.setText(settings.getString("PASSWORD",""));
	}

	@Override
	public void onSizeChange(boolean flag, int w, int h) {
		// With flag true, the form plays login_anim with fillAfter so it stays at the animation's
		// end position, and the links and the vertical logo are hidden in favour of the horizontal
		// logo.
		if (flag) {
			Animation anim = AnimationUtils.loadAnimation(LoginActivity.this,R.anim.login_anim);
			anim.setFillAfter(true);
			login_container.startAnimation(anim);
			boot.setVisibility(View.GONE);
			login_logo_layout_v.setVisibility(View.GONE);
			login_logo_layout_h.setVisibility(View.VISIBLE);
		} else {
			// With flag false, padding is reset and the full layout with the vertical logo and the
			// links is shown again.
			layout.setPadding(0, 0, 0, 0);
			boot.setVisibility(View.VISIBLE);
			login_logo_layout_v.setVisibility(View.VISIBLE);
			login_logo_layout_h.setVisibility(View.GONE);
		}
	}	
	
	public void btnClick(View v){
		Intent intent =  new Intent();
		switch(v.getId()){
		case R.id.login_btn:
			final String tel = telEditText.getText().toString().trim();
			final String password = passwordEditText.getText().toString().trim();
			// Values are trimmed before the check, so whitespace-only input also counts as empty
			// and gets a toast instead of a request.
			if("".equals(tel) || tel==null || "".equals(password) || password==null){
				Toast.makeText(this, "请输入手机号或密码！", Toast.LENGTH_LONG).show();
			}else{
				AbRequestParams params = new AbRequestParams();
				params.put("tel", tel);
				params.put("password", password);
				// The server answers with a plain status string rather than JSON.
				mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Login/login", params, new AbStringHttpResponseListener(){
					@Override
					public void onSuccess(int statusCode, String result) {
						Log.e("resutl",result);
						// On success the login screen finishes, so Back from MainActivity does not
						// return here.
						if("SUCCESS".equals(result)){
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this, MainActivity.class);
							startActivity(intent); 
							finish();
						}else if("PASSWORDERROR".equals(result)){
							Toast.makeText(LoginActivity.this, "密码不正确！", Toast.LENGTH_LONG).show();
						}else if("PASSWORDNOTEXIST".equals(result)){
							Toast.makeText(LoginActivity.this,"手机号码不正确！",Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onStart() {
						// The progress dialog shown here is removed in onFinish.
						AbDialogUtil.showProgressDialog(LoginActivity.this, 0,"正在执行...");
					}
	
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						Toast.makeText(LoginActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
	
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(LoginActivity.this);					
					}
				});				
			}
			break;
		// The register and find-password screens open on top of this one, which stays in the back
		// stack.
		case R.id.register_btn:
			intent.setClass(this, RegisterStepOneActivity.class);
			startActivity(intent);
			break;
		case R.id.findpassword_btn:
			intent.setClass(this, FindPasswordStepOneActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Runs every time the activity stops, including right after finish on a successful login,
		// and commit writes synchronously.
		SharedPreferences settings = 
				getSharedPreferences("LOGIN_INFOS", MODE_PRIVATE);
		settings.edit().putString("TEL",
				telEditText.getText().toString().trim()).putString("PASSWORD",
				passwordEditText.getText().toString().trim()).commit();
	}
	
}
