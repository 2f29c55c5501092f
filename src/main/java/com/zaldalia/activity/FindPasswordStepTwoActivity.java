/*
 * Second step of password recovery. The user types a new password twice, and submit posts it to
 * updatePassword. The input is checked locally first: at least six characters after trimming, and
 * both fields equal. A "SUCCESS" reply opens a dialog whose "去登录" button calls MyApplication's
 * exit(); "ERROR" and "OVERDUE" show toasts. The request sends only the password.
 */
package com.zaldalia.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.zaldalia.app.MyApplication;
import com.zaldalia.layout.CommonMessageDialog;
import com.zaldalia.utils.ConstantsUtil;

public class FindPasswordStepTwoActivity extends AbActivity{

	private AbHttpUtil mAbHttpUtil = null;
	@AbIocView(id = R.id.findpassword_newpassword_et)
	private EditText passwordEditText;
	@AbIocView(id = R.id.findpassword_confirm_et)
	private EditText confirmEditText;
	/**
	 * click="btnClick" sends this button's taps to btnClick.
	 */
	@AbIocView(id = R.id.findpassword_submit_btn,click="btnClick")
	 private Button submitButton;

	/** 
     * 找回密码第二步界面的初始化方法
     * @param savedInstanceState
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//这儿填布局文件
		setAbContentView(R.layout.activity_findpassword_step2);
		//添加该Activity到MyApplication 方便以后一次性销毁
		MyApplication.getInstance().addActivity(this);				
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		//自定义titlebar
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("找回密码");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10,0,0,0);
		mAbTitleBar.setLogoLine(R.drawable.line);
	}

	//自定义的点击事件
    public void btnClick(View v){
        // Only the submit button id is handled; other ids fall to default.
        switch (v.getId())
        {
            case R.id.findpassword_submit_btn:
            // Both fields are trimmed before the checks, so "abc123 " and "abc123" match.
            String password = passwordEditText.getText().toString().trim();
            String confirm = confirmEditText.getText().toString().trim();
            // Length is checked before equality. For example, "abc12" (five characters) stops here
            // even when the confirm field matches.
            if(password.length()<6){
            	Toast.makeText(this, "密码请输入6-12个字符！", Toast.LENGTH_LONG).show();
            }else if(!password.equals(confirm)){
            	Toast.makeText(this, "您两次输入的密码不一致！", Toast.LENGTH_LONG).show();
            }else{
            	AbRequestParams params = new AbRequestParams();
          	 	params.put("password", password);        	 
          	 	mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/FindPassword/updatePassword", params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String result) {
							// Each reply body is logged first. Bodies other than the three handled
							// below give the user no message.
							Log.e("resutl",result);
							if("SUCCESS".equals(result)){
								CommonMessageDialog.Builder builder = new CommonMessageDialog.Builder(FindPasswordStepTwoActivity.this);
				      		    builder.setMessage("密码修改成功！");
				      		    builder.setTitle("恭喜你！");
				      		    builder.setPositiveButton("去登录", 
				      		    		new DialogInterface.OnClickListener() {
				      		        @Override
				      		        public void onClick(DialogInterface dialog, int which) {
				      		        	dialog.dismiss();				      		        	
				                		// Every screen in this flow registered itself with
				                		// addActivity in onCreate; this button passes control to
				                		// MyApplication's exit().
				                		MyApplication.getInstance().exit();
				      		        }
				      		    });
				      		    builder.setNegativeButton("取消", 
				      		    		new DialogInterface.OnClickListener() {
				      		        @Override
				      		        public void onClick(DialogInterface dialog, int which) {
				      		            // "取消" only closes the dialog and leaves the user on this
				      		            // screen.
				      		            dialog.dismiss();
				      		        }
				      		    });
				      		    builder.create().show();
							}else if("ERROR".equals(result)){
								Toast.makeText(FindPasswordStepTwoActivity.this, "密码修改不成功，请稍后重试！", Toast.LENGTH_LONG).show();
							}else if("OVERDUE".equals(result)){
								Toast.makeText(FindPasswordStepTwoActivity.this, "验证码已失效，请重新获取！", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onStart() {
							// The progress dialog is removed in onFinish.
							AbDialogUtil.showProgressDialog(FindPasswordStepTwoActivity.this, 0,
									"正在执行...");
						}
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {						
							Toast.makeText(FindPasswordStepTwoActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
						}
						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(FindPasswordStepTwoActivity.this);
						}
					});
            }
            break;
            default:
            	break;
        }
    }
}
